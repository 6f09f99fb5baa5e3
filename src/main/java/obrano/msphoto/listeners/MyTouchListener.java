/*
 * Starts a drag when a photo ImageView is pressed, unless it shows MainActivity.bitmapVuota. It
 * first hands the view to the shared MyDragListener. It then starts the drag with the view as its
 * local state, which the drag listener reads back on ACTION_DRAG_STARTED.
 */
package obrano.msphoto.listeners;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import obrano.msphoto.mainPackage.MainActivity;

public class MyTouchListener implements View.OnTouchListener {

    MyDragListener myDragListener;

    public MyTouchListener(MyDragListener myDragListener) {
        this.myDragListener = myDragListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            Drawable drawable = ((ImageView)(view)).getDrawable();

            Bitmap imageTouchedView = ((BitmapDrawable) drawable).getBitmap();
            // Compares by reference with the shared bitmap. Returning false here means no drag
            // starts for that view.
            if(imageTouchedView == MainActivity.bitmapVuota)
                return false;

            //passa la view selezionata al MyDragListener, la classe che gestisce lo stato di "TRASCINAMENTO", e avvia il trascinamento
            myDragListener.setTouchedView(view);
            // The clip carries no data, because drop handling uses the local state and
            // MyDragListener's fields instead.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, view, 0);

            // Consumes the down event that started the drag. Every other action is returned as
            // unhandled.
            return true;
        } else {

            return false;
        }
    }
}
