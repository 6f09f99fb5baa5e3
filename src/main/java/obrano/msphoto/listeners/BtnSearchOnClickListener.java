/*
 * On a tap with barcode text longer than seven characters, hides the soft keyboard, shows an
 * indeterminate progress bar, and then calls
 * MainActivity.richiediRiempimentoSecondoFrameConDatiArticolo. With shorter text the tap does
 * nothing, which matches the length rule used by the text watcher.
 */
package obrano.msphoto.listeners;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import obrano.msphoto.R;
import obrano.msphoto.mainPackage.MainActivity;

public class BtnSearchOnClickListener implements View.OnClickListener {

    private EditText barcodeText;
    private MainActivity mainActivity;

    public BtnSearchOnClickListener(EditText barcodeText,MainActivity mainActivity) {
        this.barcodeText = barcodeText;
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {

        if(barcodeText.getText().toString().length() > 7){
            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = mainActivity.getCurrentFocus();
            // Skips hiding the keyboard when nothing has focus, since there is no window token to
            // pass.
            if (view != null)
                imm.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Clicks arrive on the UI thread, so runOnUiThread runs this at once and the progress
            // bar is visible before the call below.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressBar mProgressBarSync = (ProgressBar) mainActivity.findViewById(R.id.progressBarGeneric2);
                    mProgressBarSync.setIndeterminate(true);
                    mProgressBarSync.setVisibility(View.VISIBLE);
                }
            });

            mainActivity.richiediRiempimentoSecondoFrameConDatiArticolo();

        }
    }
}
