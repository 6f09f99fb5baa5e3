/*
 * Supplies the rows of a right-side menu. Each row is inflated from item_menu_right, with the item
 * string as its title and an icon chosen by position alone. Positions 0 to 3 get the main, suite,
 * settings and logout icons, so the order of items must match. The Activity passed to the
 * constructor is not stored.
 */
package obrano.msphoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import obrano.msphoto.R;

public class MenuAdapterRight extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;
    private LayoutInflater inflater;
    private final int idLogout = R.drawable.logouticon_2x;
    private final int idMain = R.drawable.mainicon_2x;
    private final int idSuite = R.drawable.suiteicon_2x;
    private final int idSettings = R.drawable.settingsicon_2x;

    public MenuAdapterRight(Context context, ArrayList<String> items, Activity activity) {
        super();
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Every call inflates a new row and ignores the recycled view. With a null parent, no
        // layout params from the list are applied to the row.
        View outView = inflater.inflate(R.layout.item_menu_right, null);

        TextView textView = (TextView) outView.findViewById(R.id.menu_title);
        ImageView itemIcon = (ImageView) outView.findViewById(R.id.item_icon);

        // Positions above 3 leave currIcon at 0.
        int currIcon = 0;
        if(position == 0)
            currIcon = idMain;
        else if(position == 1)
            currIcon = idSuite;
        else if(position == 2)
            currIcon = idSettings;
        else if(position == 3)
            currIcon = idLogout;

        // Below API 16 the drawable comes from the view's Resources; on API 16 and later it comes
        // through ContextCompat.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
            itemIcon.setImageDrawable(outView.getResources().getDrawable(currIcon));
        else
            itemIcon.setImageDrawable(ContextCompat.getDrawable(itemIcon.getContext(), currIcon));

        textView.setText(getItem(position));

        return outView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }
}
