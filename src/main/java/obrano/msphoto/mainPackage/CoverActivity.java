package obrano.msphoto.mainPackage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import obrano.msphoto.R;
import obrano.msphoto.utils.UtilClass;

/**
 * Splash screen that opens LoginActivity after 2000 ms. It uses portrait on phones and landscape
 * on tablets.
 */
public class CoverActivity extends AppCompatActivity {


    public static CoverActivity tempCover;
    Activity thisActivity;


    public boolean isActive = false;
    // The opening of LoginActivity, kept when the delay ends while the splash is in the background.
    private Runnable aperturaRinviata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UtilClass.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_cover);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // isActive turns false in onStop, so leaving before the delay ends does not launch
                // the login screen over whatever is now in front; onStart opens it on return.
                if (CoverActivity.tempCover == null || !isActive) {
                    aperturaRinviata = this;
                    return;
                }
                Intent i = new Intent(CoverActivity.this, LoginActivity.class);
                CoverActivity.this.startActivity(i);
                CoverActivity.this.finish();
            }
        }, 2000);


    }

    @Override
    public void onStart(){
        super.onStart();
        // This static reference is set on every start and never cleared here.
        this.tempCover = this;
        isActive = true;
        if (aperturaRinviata != null) {
            new Handler().post(aperturaRinviata);
            aperturaRinviata = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }
}
