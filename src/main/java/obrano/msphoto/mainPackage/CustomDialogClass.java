/*
 * A dialog, shown over MainActivity, for choosing where images come from: the camera or the
 * gallery. Each button gets a touch listener that inverts its colours while pressed and a click
 * listener. A click closes the dialog and starts an activity for result on MainActivity, using
 * PICK_IMAGE_CAMERA or PICK_IMAGE_GALLERY, so the chosen images reach the activity rather than
 * this dialog.
 */
package obrano.msphoto.mainPackage;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;

import java.io.File;

import obrano.msphoto.R;

public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    public Dialog d;
    public TextView btnPhotoCamera, btnGallery;
    public MainActivity mainActivity;
    public CustomDialogClass(MainActivity a) {
        super(a);
        this.mainActivity = a;
    }

    /**
     * These request codes tell the two results apart when they come back to MainActivity.
     */
    public static final int PICK_IMAGE_CAMERA = 9090;
    public static final int PICK_IMAGE_GALLERY = 9091;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.custom_dialog);

        // On ACTION_DOWN the button takes the background colour with white text, and on ACTION_UP
        // it goes back to white with background-coloured text. Returning false lets the touch go
        // on to the click listener.
        findViewById(R.id.btn_gallery).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.color.colorBackground);
                    ((TextView)v).setTextColor(mainActivity.getResources().getColor(R.color.colorWhite));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.color.colorWhite);
                    ((TextView)v).setTextColor(mainActivity.getResources().getColor(R.color.colorBackground));
                }

                return false;
            }
        });

        // Same pressed-colour swap as the gallery button, for the camera button.
        findViewById(R.id.btn_photo_camera).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.color.colorBackground);
                    ((TextView)v).setTextColor(mainActivity.getResources().getColor(R.color.colorWhite));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.color.colorWhite);
                    ((TextView)v).setTextColor(mainActivity.getResources().getColor(R.color.colorBackground));

                }
                return false;
            }
        });

        btnPhotoCamera = (TextView) findViewById(R.id.btn_photo_camera);
        btnGallery = (TextView) findViewById(R.id.btn_gallery);
        btnPhotoCamera.setOnClickListener(this);
        btnGallery.setOnClickListener(this);

    }

    private File f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_photo_camera:
                dismiss();
                // The fixed name means each capture writes to the same temp.jpg in the app's
                // external Pictures directory, overwriting the previous one.
                String file = "temp";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediafile;
                File storageDir = new ContextWrapper(mainActivity.getApplicationContext()).getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES);
                mediafile = new File(storageDir, file+".jpg");
                // The camera app receives a content URI from FileProvider rather than a file path.
                // The authority string has to match a provider the app declares, or getUriForFile
                // fails.
                Uri fileUri = FileProvider.getUriForFile(
                        mainActivity.getApplicationContext(),
                        "obrano.msphoto.provider",
                        mediafile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                this.mainActivity.startActivityForResult(intent, PICK_IMAGE_CAMERA);
                break;

            case R.id.btn_gallery:
                dismiss();
                Intent picImageIntent = new Intent(mainActivity, AlbumSelectActivity.class);
                // The gallery picker's limit is 8 minus the number of images MainActivity already
                // holds. For example, with 3 images already held it allows 5 more.
                picImageIntent.putExtra("limit", 8-mainActivity.getNumeroImmagini());
                this.mainActivity.startActivityForResult(picImageIntent, PICK_IMAGE_GALLERY);
                break;

            default:
                break;
        }
        dismiss();
    }
}
