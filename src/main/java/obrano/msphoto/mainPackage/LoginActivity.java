/*
 * Login screen that fills the database, username and password fields from saved credentials. When
 * all three are present it posts them straight away to msapp/login through RestFulCall, and a tap
 * on the login button sends the same request. The progress bar is made visible first and passed to
 * RestFulCall. The static RestFulCall.isRunning flag decides whether a new request starts, so a
 * tap while a login is running sends nothing.
 */
package obrano.msphoto.mainPackage;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import obrano.msphoto.R;
import obrano.msphoto.threads.RestFulCall;
import obrano.msphoto.utils.UtilClass;

public class LoginActivity extends AppCompatActivity {



    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait and tablets to landscape, the same rule the splash screen
        // uses.
        if (!UtilClass.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        activity = this;

        setContentView(R.layout.login_activity);

        final EditText database = (EditText) findViewById(R.id.login_database);
        final EditText username = (EditText) findViewById(R.id.login_username);
        final EditText password = (EditText) findViewById(R.id.login_password);

        UtilClass.Credentials cred = UtilClass.getCredentials(activity);

        String usernameString = "";
        String passwordString = "";
        String databaseString = "";
        if (cred != null) {
            usernameString = cred.getUsername();
            passwordString = cred.getPassword();
            databaseString = cred.getDatabase();
        }
        database.setText(databaseString);
        username.setText(usernameString);
        password.setText(passwordString);

        // Automatic login happens only when all three saved values are non-empty. With no saved
        // credentials the fields stay empty and nothing is sent until the user taps.
        if (!usernameString.isEmpty() && !databaseString.isEmpty() && !passwordString.isEmpty()) {
            Map<String, String> mappaJson = new HashMap<String, String>();
            // The request body keys are Database, userName and passWord. The values are read back
            // from the fields, which at this point hold the saved credentials.
            mappaJson.put("Database", database.getText().toString());
            mappaJson.put("userName", username.getText().toString());
            mappaJson.put("passWord", password.getText().toString());
            final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBarLogin);
            // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable right
            // away.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            // Only one login request runs at a time. If another RestFulCall is running, this
            // request is not sent.
            if (!RestFulCall.isRunning) {
                RestFulCall restFulCall = new RestFulCall("msapp/login", this, "POST", mappaJson, progressBar, null);
                restFulCall.execute();
            }
        }

        final ImageView btn = (ImageView) findViewById(R.id.login_button);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The fields are read when the button is tapped, so any edits the user made after
                // the prefill are what get sent.
                Map<String, String> mappaJson = new HashMap<String, String>();
                mappaJson.put("Database", database.getText().toString());
                mappaJson.put("userName", username.getText().toString());
                mappaJson.put("passWord", password.getText().toString());
                final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBarLogin);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                if (!RestFulCall.isRunning) {
                    RestFulCall restFulCall = new RestFulCall("msapp/login", LoginActivity.this, "POST", mappaJson, progressBar, null);
                    restFulCall.execute();
                }
            }
        });
        // Shows the pressed image on ACTION_DOWN and the normal image on ACTION_UP. Returning
        // false lets the click listener above still receive the tap.
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn.setImageResource(R.drawable.login_button_pressed);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn.setImageResource(R.drawable.login_button);
                }
                return false;
            }
        });
    }
}
