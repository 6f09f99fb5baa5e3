package obrano.msphoto.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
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
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {//PERMESSO NEGATO
            // On Android M and later the camera permission is requested; on older versions the tap
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        MainActivity.MY_CAMERA_REQUEST_CODE_PERMISSION);
            }
         } else
            activity.openCameraZxing();
    }
}
