/*
 * Robolectric tests, run through MsPhotoTestRunner, that drive MainActivity's article lookup by
 * barcode. Each test types or scans a code, clicks the search shape, and checks which of the two
 * content frames is visible, the article's characteristic rows and the error dialog. Every
 * activity comes from Utente.principale and is driven only through its views, clicks, back
 * presses, and the permission and activity-result hooks that Robolectric's shadows expose. Waiting
 * on asynchronous work goes through Utente.finche and Utente.attendiFoto. The unknown-barcode
 * checks live in cercaSconosciuto, so the phone test and the large-land test run the same
 * assertions.
 */
package obrano.msphoto.mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import obrano.msphoto.MsPhotoTestRunner;
import obrano.msphoto.R;
import obrano.msphoto.Utente;

@RunWith(MsPhotoTestRunner.class)
public class MainActivityRicercaTest {

    /**
     * Casts to TextView, so it works on labels, dialog messages and the EditText barcode field
     * alike, and throws ClassCastException for any other view.
     */
    private static String testo(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void searchShowsTheArticleAndItsPhotos() {
        MainActivity main = Utente.principale();
        EditText barcode = (EditText) main.findViewById(R.id.barcode_text);
        barcode.setText("8000000");
        // Seven digits is one short of the eight-digit codes used elsewhere: the shape must report
        // that it is not clickable, and even a forced performClick must leave the result frame
        // GONE.
        assertFalse(main.findViewById(R.id.search_shape).isClickable());
        main.findViewById(R.id.search_shape).performClick();
        assertEquals(View.GONE, main.content_frame_second_frame.getVisibility());

        Utente.cerca(main, "80000001", "RV------");
        assertEquals(View.VISIBLE, main.content_frame_second_frame.getVisibility());
        LinearLayout caratteristiche = (LinearLayout) main.findViewById(R.id.contenitore_caratteristiche);
        // The container holds label and value views in alternating order, so child 0 is the first
        // label and child 1 its value; a change in that order breaks these indexes.
        assertEquals("Codice Articolo", testo(caratteristiche.getChildAt(0)));
        assertEquals("ART001", testo(caratteristiche.getChildAt(1)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_photo_textview).getVisibility());
    }

    @Test
    public void theArticleShowsWhileItsPhotosAreStillComing() {
        MainActivity main = Utente.principale();
        ((EditText) main.findViewById(R.id.barcode_text)).setText("80000001");
        main.findViewById(R.id.search_shape).performClick();
        // The latch is taken after the click. finche then waits until characteristic rows exist,
        // and a count still at 1 shows nothing released it in the meantime; countDown then lets
        // the held work continue before the photos are awaited.
        CountDownLatch via = Utente.trattieniChiamate();
        LinearLayout caratteristiche = (LinearLayout) main.findViewById(R.id.contenitore_caratteristiche);
        Utente.finche(() -> caratteristiche.getChildCount() > 0);
        assertEquals(1, via.getCount());
        via.countDown();
        Utente.attendiFoto(main, "RV------");
    }

    @Test
    public void aPhotoThatDoesNotComeLeavesTheOthers() {
        // The test asserts nothing itself, so it can fail only inside Utente.principale or
        // Utente.cerca.
        Utente.cerca(Utente.principale(), "80000007", "-V------");
    }

    @Test
    public void unknownBarcodeShowsTheReasonAndTheFirstFrame() {
        cercaSconosciuto(Utente.principale());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletSearchesInItsOwnLayout() {
        MainActivity main = Utente.principale();
        assertTrue(main.content_frame_first_frame == main.findViewById(R.id.content_frame_horizontal_first_page));
        Utente.cerca(main, "80000001", "RV------");
        assertEquals(View.VISIBLE, main.content_frame_second_frame.getVisibility());
        cercaSconosciuto(main);
    }

    private void cercaSconosciuto(MainActivity main) {
        ((EditText) main.findViewById(R.id.barcode_text)).setText("99999999");
        main.findViewById(R.id.search_shape).performClick();
        // The answer to the search comes back asynchronously, so the test waits for a dialog to
        // exist before it reads android.R.id.message, the message view of the latest dialog.
        Utente.finche(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Articolo non trovato", testo(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        // After a failed lookup the first frame must be shown again, even when a previous search
        // had switched to the second frame, as in the tablet test.
        assertEquals(View.VISIBLE, main.content_frame_first_frame.getVisibility());
        assertEquals(View.GONE, main.content_frame_second_frame.getVisibility());
    }

    @Test
    public void scanFillsTheBarcode() {
        MainActivity main = Utente.principale();
        // Granting the camera up front makes the click start the scanner at once;
        // scanAsksForTheCameraFirst covers the path without the grant.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scan).performClick();
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // receiveResult delivers the intent to the activity's result handling as if
        // CaptureActivity had finished with SCAN_RESULT set.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "80000001"));
        assertEquals("80000001", testo(main.findViewById(R.id.barcode_text)));
    }

    @Test
    public void scanAsksForTheCameraFirst() {
        MainActivity main = Utente.principale();
        main.findViewById(R.id.scan).performClick();
        // Without the grant the click only requests the permission, with request code 100.
        // Robolectric shows no prompt, so the test grants the permission and calls
        // onRequestPermissionsResult itself with that code.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesToTheFirstFrameThenCloses() {
        MainActivity main = Utente.principale();
        Utente.cerca(main, "80000001", "RV------");
        // The first back press returns from the result to the first frame and must not finish the
        // activity; only the second one finishes it.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.content_frame_first_frame.getVisibility());
        assertEquals(View.GONE, main.content_frame_second_frame.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
