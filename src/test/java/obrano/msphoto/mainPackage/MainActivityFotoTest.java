/*
 * Checks how MainActivity fills its eight photo slots after a search, using the Utente helpers:
 * taking a camera shot, picking from the gallery, reordering by drag, deleting on the waste view,
 * and the permission request before the photo chooser. Results of the camera and the gallery are
 * faked with receiveResult and single-colour JPEG files. Drags are faked by building DragEvents
 * directly. Each test checks the slots by colour letters through Utente.foto.
 */
package obrano.msphoto.mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import obrano.msphoto.MsPhotoTestRunner;
import obrano.msphoto.R;
import obrano.msphoto.Utente;

@RunWith(MsPhotoTestRunner.class)
public class MainActivityFotoTest {

    /**
     * The camera and storage permissions are granted before add photo is pressed, so the chooser
     * opens at once; addPhotoAsksForThePermissionsFirst covers the path where they are missing.
     */
    private static final String[] PERMESSI = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static CustomDialogClass aggiungiFoto(MainActivity main) {
        shadowOf(main.getApplication()).grantPermissions(PERMESSI);
        main.findViewById(R.id.add_photo_textview).performClick();
        return (CustomDialogClass) ShadowDialog.getLatestDialog();
    }

    /** A real JPEG of one colour, as a camera or the gallery would hold it. */
    private static void jpeg(OutputStream out, int colore) throws Exception {
        // A solid 20 by 20 colour keeps its strongest channel at the middle pixel after JPEG at
        // quality 90, which is the pixel that Utente.foto reads.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colore);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Touches a slot, then drops what it picked up on another view, as the system's drag does. */
    private static void trascina(MainActivity main, int da, int su) {
        View sorgente = main.findViewById(da);
        View destinazione = main.findViewById(su);
        // ACTION_DOWN on the source comes first, as a real drag starts with a touch; the drag
        // events then carry the source as their local state.
        sorgente.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // STARTED is sent before DROP, in the order the system sends them, and both go to the
        // target view.
        destinazione.dispatchDragEvent(evento(DragEvent.ACTION_DRAG_STARTED, sorgente));
        destinazione.dispatchDragEvent(evento(DragEvent.ACTION_DROP, sorgente));
    }

    private static DragEvent evento(int azione, View sorgente) {
        // DragEvent has no public way to build one, so the hidden no-argument obtain is called,
        // and its action and local state are set by field.
        DragEvent evento = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
        ReflectionHelpers.setField(evento, "mAction", azione);
        ReflectionHelpers.setField(evento, "mLocalState", sorgente);
        return evento;
    }

    @Test
    public void cameraPhotoGoesIntoTheNextSlot() throws Exception {
        MainActivity main = Utente.principale();
        // This barcode's search shows one green photo, so the camera shot has to land in the
        // second slot.
        Utente.cerca(main, "80000002", "V-------");
        aggiungiFoto(main).findViewById(R.id.btn_photo_camera).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("obrano.msphoto.provider", uri.getAuthority());
        // The capture writes to temp.jpg through the app's file provider; the test writes that
        // same file in the external Pictures directory.
        assertEquals("temp.jpg", uri.getLastPathSegment());
        // The file has to exist before the result arrives, because the activity reads it when it
        // handles the result.
        jpeg(new FileOutputStream(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg")), Color.BLUE);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Utente.attendiFoto(main, "VB------");

        aggiungiFoto(main).findViewById(R.id.btn_photo_camera).performClick();
        // A cancelled capture must not show the spinner, and once the background calls are done
        // the slots are unchanged.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, main.findViewById(R.id.progressBarGeneric2).getVisibility());
        Utente.attendiChiamate();
        assertEquals("VB------", Utente.foto(main));
    }

    @Test
    public void galleryPicksGoUpInTheirOrder() throws Exception {
        MainActivity main = Utente.principale();
        Utente.cerca(main, "80000003", "V-------");
        aggiungiFoto(main).findViewById(R.id.btn_gallery).performClick();
        Intent galleria = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), galleria.getComponent().getClassName());
        // The picker gets a limit of 7, which is the eight slots less the one photo already shown.
        assertEquals(7, galleria.getIntExtra("limit", 0));
        ArrayList<Image> scelte = new ArrayList<Image>();
        // Blue is picked before red, and the expected VBR shows the slots follow the picking
        // order.
        for (int colore : new int[]{Color.BLUE, Color.RED}) {
            File file = new File(main.getCacheDir(), colore + ".jpg");
            jpeg(new FileOutputStream(file), colore);
            scelte.add(new Image(file.getPath()));
        }
        // The picks come back as Image objects under the images extra, the way the gallery library
        // returns them.
        shadowOf(main).receiveResult(galleria, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", scelte));
        Utente.attendiFoto(main, "VBR-----");
    }

    @Test
    public void addPhotoAsksForThePermissionsFirst() {
        MainActivity main = Utente.principale();
        Utente.cerca(main, "80000001", "RV------");
        main.findViewById(R.id.add_photo_textview).performClick();
        // Without the permissions, pressing add photo requests them with code 176 instead of
        // opening the chooser.
        assertEquals(176, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main.getApplication()).grantPermissions(PERMESSI);
        // The permissions are granted first and the callback is then made by hand, as the system
        // would make it; only then does the chooser dialog appear.
        main.onRequestPermissionsResult(176, PERMESSI, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
    }

    @Test
    public void dragSwapsTwoPhotos() {
        MainActivity main = Utente.principale();
        Utente.cerca(main, "80000004", "RV------");
        // The background executor is held, so the state in the middle of the swap can be seen: the
        // call has not run yet and the spinner is showing.
        CountDownLatch via = Utente.trattieniChiamate();
        trascina(main, R.id.myimage1, R.id.myimage2);
        assertEquals(1, via.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBarGeneric2).getVisibility());
        via.countDown();
        // Once the executor is released, the swap reaches the service and RV becomes VR.
        Utente.attendiFoto(main, "VR------");
    }

    @Test
    public void wasteDeletesOnlyAfterYes() {
        MainActivity main = Utente.principale();
        Utente.cerca(main, "80000005", "R-------");
        trascina(main, R.id.myimage1, R.id.waste);
        // Answering no calls nothing, so the spinner stays hidden and the photo stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.progressBarGeneric2).getVisibility());
        assertEquals("R-------", Utente.foto(main));

        trascina(main, R.id.myimage1, R.id.waste);
        AlertDialog conferma = ShadowAlertDialog.getLatestAlertDialog();
        conferma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Answering yes deletes the photo, which leaves every slot empty.
        Utente.attendiFoto(main, "--------");
    }

    @Test
    public void eightPhotosHideAddPhoto() {
        MainActivity main = Utente.principale();
        // Eight photos fill every slot, so add photo is hidden.
        Utente.cerca(main, "80000006", "RVRVRVRV");
        assertEquals(View.GONE, main.findViewById(R.id.add_photo_textview).getVisibility());
    }
}
