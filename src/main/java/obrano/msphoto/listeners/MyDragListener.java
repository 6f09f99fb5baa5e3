/*
 * Handles dragging photos between ImageViews and onto a waste view. When a drag starts, it records
 * the dragged view and its bitmap and shows the waste view, which is hidden again when the drag
 * ends. A drop on the waste view passes the dragged view's id to
 * MainActivity.cancellazioneCallback. A drop on another view, where neither bitmap is
 * MainActivity.bitmapVuota, swaps the two bitmaps and reports both ids to invertiCallback.
 * MyTouchListener shares the instance and calls setTouchedView before starting each drag.
 */
package obrano.msphoto.listeners;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import obrano.msphoto.R;
import obrano.msphoto.mainPackage.MainActivity;

public class MyDragListener implements View.OnDragListener {

    private Activity activity;

    View wasteView;
    Bitmap imageTouchedView;
    ImageView touchedView;

    public MyDragListener(Activity activity) {
        this.activity = activity;
        // Looked up once, so the waste view must be in the activity's layout when this object is
        // built.
        wasteView = activity.findViewById(R.id.waste);
    }

    /**
     * Called by MyTouchListener just before startDrag. ACTION_DRAG_STARTED later sets the same two
     * fields again from the drag's local state.
     */
    public void setTouchedView(View touchedView) {
        this.touchedView = (ImageView) touchedView;
        Drawable drawable = ((ImageView) touchedView).getDrawable();

        this.imageTouchedView = ((BitmapDrawable) drawable).getBitmap();

    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        int action = event.getAction();
        switch (action) {

            case DragEvent.ACTION_DRAG_STARTED:

                // The local state is the view that MyTouchListener passed as the third argument of
                // startDrag.
                touchedView = (ImageView) event.getLocalState();

                Drawable drawable = touchedView.getDrawable();
                this.imageTouchedView = ((BitmapDrawable) drawable).getBitmap();

                wasteView.setVisibility(View.VISIBLE);

                break;

            case DragEvent.ACTION_DRAG_ENDED:
                wasteView.setVisibility(View.INVISIBLE);
                break;

            case DragEvent.ACTION_DROP:
                // The drop target is cast and its bitmap read before the checks below, so every
                // target, the waste view included, must be an ImageView holding a BitmapDrawable.
                ImageView currentView = (ImageView) v;
                Drawable currentDrawable = currentView.getDrawable();
                Bitmap imageTemp = ((BitmapDrawable) currentDrawable).getBitmap();

                // checking if the second imageview is null or not
                if (v == touchedView || v == null || touchedView == null || this.imageTouchedView == null)
                    break;
                else {
                    // Compares by reference, so only the exact view found in the constructor
                    // counts as the waste target.
                    if(v == wasteView)// cancella
                    {
                        ((MainActivity)activity).cancellazioneCallback(touchedView.getId());
                    }
                    else if(this.imageTouchedView != MainActivity.bitmapVuota && imageTemp != MainActivity.bitmapVuota) {
                        currentView.setImageBitmap(this.imageTouchedView);
                        this.touchedView.setImageBitmap(imageTemp);

                        ((MainActivity)activity).invertiCallback(this.touchedView.getId(), currentView.getId());
                    }
                }
                break;

            default:
                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps this view receiving
        // the later drop and end events of the drag.
        return true;
    }

}
