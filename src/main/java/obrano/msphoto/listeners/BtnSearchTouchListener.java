/*
 * Shows the pressed background on the search button during a touch, but only while the barcode
 * text is long enough to enable it. It returns false so the click still reaches
 * BtnSearchOnClickListener.
 */
package obrano.msphoto.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import obrano.msphoto.R;

public class BtnSearchTouchListener implements View.OnTouchListener {

    private TextView barcodeText;
    View btnSearch;

    public BtnSearchTouchListener(View btnSearch, TextView barcodeText) {
        this.btnSearch = btnSearch;
        this.barcodeText = barcodeText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // At seven characters or fewer, the disabled background set by BarcodeTextChangeListener
        // is left untouched.
        if(barcodeText.getText().toString().length() > 7) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnSearch.setBackgroundResource(R.drawable.shape_white_border_red_clicked);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                btnSearch.setBackgroundResource(R.drawable.shape_white_border_red);
            }
        }

        return false;
    }

}
