package obrano.msphoto.mainPackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ListView whose rows are reordered by dragging: a long press picks a row up, moving over another
 * row swaps the two in the list given to setCheeseList, and releasing puts it down.
 */
public class DynamicListView extends ListView {

    /**
     * The adapter's own list, so a swap here changes what the adapter shows.
     */
    private ArrayList<String> mCheeseList;
    private int mPosizioneTrascinata = INVALID_POSITION;

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mPosizioneTrascinata = position;
                return true;
            }
        });
    }

    public void setCheeseList(ArrayList<String> cheeseList) {
        this.mCheeseList = cheeseList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPosizioneTrascinata != INVALID_POSITION) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int posizione = pointToPosition((int) event.getX(), (int) event.getY());
                if (posizione != INVALID_POSITION && posizione != mPosizioneTrascinata) {
                    Collections.swap(mCheeseList, mPosizioneTrascinata, posizione);
                    mPosizioneTrascinata = posizione;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mPosizioneTrascinata = INVALID_POSITION;
            }
        }
        return super.onTouchEvent(event);
    }
}
