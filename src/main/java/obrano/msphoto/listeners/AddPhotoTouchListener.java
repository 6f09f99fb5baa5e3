/*
 * Gives the add-photo button a pressed look. On touch down it switches to the clicked shape with
 * background-coloured text, and on touch up it goes back to the normal shape with white text.
 */
package obrano.msphoto.listeners;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import obrano.msphoto.R;

public class AddPhotoTouchListener implements View.OnTouchListener {

    View addPhoto;
    Activity activity;

    public AddPhotoTouchListener(View addPhoto, Activity activity) {
        this.addPhoto = addPhoto;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()== MotionEvent.ACTION_DOWN)
        {
            // addPhoto must be a TextView, or the casts in both branches fail.
            addPhoto.setBackgroundResource(R.drawable.shape3_clicked);
            ((TextView) addPhoto).setTextColor(activity.getResources().getColor(R.color.colorBackground));
        }
        else if(event.getAction()==MotionEvent.ACTION_UP)
        {
            addPhoto.setBackgroundResource(R.drawable.shape3);
            ((TextView) addPhoto).setTextColor(activity.getResources().getColor(R.color.colorWhite));
        }

        // Returning false leaves the touch unconsumed, so the view still handles it and its click
        // listener still fires.
        return false;
    }
}
