/*
 * On a tap, checks the camera, external-storage write and external-storage read permissions. If
 * all three are granted it shows a CustomDialogClass dialog. Otherwise it requests them and leaves
 * the outcome to MainActivity's handling of PERMISSIONS_MULTIPLE_REQUEST. Any exception here ends
 * in a short toast and a printed stack trace. The stored addPhoto view is not used by this class.
 */
package obrano.msphoto.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import obrano.msphoto.mainPackage.CustomDialogClass;
import obrano.msphoto.mainPackage.MainActivity;

public class AddPhotoClickListener implements View.OnClickListener {

    View addPhoto;
    private MainActivity mainActivity;

    public AddPhotoClickListener(View addPhoto, MainActivity mainActivity) {
        this.addPhoto = addPhoto;
        this.mainActivity = mainActivity;
    }


    @Override
    public void onClick(View v) {
        selectImage();
    }

    public void selectImage() //FUNZIONE PRINCIPALE CHE GENERA IL MENU SCATTA E SCEGLI DALLA GALLERIA
    {
        try {
            int hasPermCam = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA);
            int hasPermWrite = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasPermRead = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
            // If any one of the three permissions is missing, all three are requested together.
            // The result arrives as PERMISSIONS_MULTIPLE_REQUEST, and no dialog is shown on this tap.
            if (hasPermCam != PackageManager.PERMISSION_GRANTED || hasPermRead != PackageManager.PERMISSION_GRANTED|| hasPermWrite != PackageManager.PERMISSION_GRANTED)
            {
                // Compares the API level number, not an Android version, with 6.0. For example,
                // level 21 becomes 21.0 and passes, so the request goes out at any API level of 6
                // or higher.
                if(Float.valueOf(Build.VERSION.SDK_INT) >= 6.0) {
                    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.PERMISSIONS_MULTIPLE_REQUEST);
                }
            }else{//HO I PERMESSI SALVATI
                final CustomDialogClass cdc = new CustomDialogClass(mainActivity);
                // Clears the window's default background so that only the dialog layout's own
                // drawing is visible.
                cdc.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                cdc.show();

            }
		} catch (Exception e) {
			// Reached on any exception from the permission checks or from building and showing the
			// dialog.
			Toast.makeText(mainActivity, "Camera Permission error", Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}
    }

}
