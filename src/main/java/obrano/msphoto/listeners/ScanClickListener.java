package obrano.msphoto.listeners;

import android.Manifest;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import obrano.msphoto.mainPackage.MainActivity;

public class ScanClickListener implements View.OnClickListener {
    MainActivity activity;

    public ScanClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // CHECK IF THE USER HAS THE PERMISSION
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == -1) {//PERMESSO NEGATO
            // -1 means the camera permission is denied. On Android M and later it is requested
            // with code 100; on older versions the tap does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        100);
            }
         } else
            activity.openCameraZxing();
    }
}
