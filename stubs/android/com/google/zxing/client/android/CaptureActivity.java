/*
 * Stand-in for the barcode scanner's CaptureActivity, which reads codes with the camera: here a
 * text field takes the camera's place. OK answers RESULT_OK with the typed code as SCAN_RESULT;
 * back answers RESULT_CANCELED.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText codice = new EditText(this);
        codice.setHint("Barcode");
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", codice.getText().toString()));
                finish();
            }
        });
        layout.addView(codice);
        layout.addView(ok);
        setContentView(layout);
    }
}
