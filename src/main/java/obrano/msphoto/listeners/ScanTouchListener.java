/*
 * Switches the scan button's background to the pressed mipmap on touch down and back to the normal
 * one on touch up. It returns false so the view's own touch handling and click still run.
 */
package obrano.msphoto.listeners;

import android.view.MotionEvent;
import android.view.View;

import obrano.msphoto.R;

public class ScanTouchListener implements View.OnTouchListener {

    private View scan;

    public ScanTouchListener(View scan) {
        this.scan = scan;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
        scan.setBackgroundResource(R.mipmap.scan_pressed);
        }
        else if(event.getAction()==MotionEvent.ACTION_UP) {
            scan.setBackgroundResource(R.mipmap.scan);
        }
        return false;
    }

}
