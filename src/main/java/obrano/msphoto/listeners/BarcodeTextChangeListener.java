/*
 * After every edit, the search button is enabled with the normal shape only when the barcode text
 * is longer than seven characters. Otherwise it is made unclickable and shown with the clicked
 * shape.
 */
package obrano.msphoto.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import obrano.msphoto.R;

public class BarcodeTextChangeListener implements TextWatcher {

    private LinearLayout btnSearch;

    public BarcodeTextChangeListener(LinearLayout btnSearch) {
        this.btnSearch = btnSearch;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Counts every character, spaces included. Eight characters enable the button, and seven
        // disable it.
        if(s.toString().length() > 7) {
            btnSearch.setClickable(true);
            btnSearch.setBackgroundResource(R.drawable.shape_white_border_red);
        }
        else{
            btnSearch.setClickable(false);
            // The clicked shape doubles as the disabled look, which matches what
            // BtnSearchTouchListener shows while pressed.
            btnSearch.setBackgroundResource(R.drawable.shape_white_border_red_clicked);
        }

    }
}
