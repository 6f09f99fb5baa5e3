package obrano.msphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import obrano.msphoto.mainPackage.LoginActivity;
import obrano.msphoto.mainPackage.MainActivity;
import obrano.msphoto.utils.UtilClass;

/**
 * Steps a user takes: logging in, searching, and waiting for the app's background calls to the
 * photo service while the main thread runs what they post.
 */
public final class Utente {

    private Utente() {
    }

    public static void finche(BooleanSupplier condizione) {
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condizione.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("the condition did not come true within 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Keeps the app's background calls, which run one at a time, waiting until the returned latch
     * is counted down, for 10 s at the most; then it counts down by itself.
     */
    public static CountDownLatch trattieniChiamate() {
        CountDownLatch via = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                via.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            via.countDown();
        });
        return via;
    }

    /** Waits until the background calls started so far have ended, and runs what they posted. */
    public static void attendiChiamate() {
        CountDownLatch fatto = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fatto::countDown);
        finche(() -> fatto.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with stored credentials, as LoginActivity does by itself, and opens what it starts. */
    public static MainActivity principale() {
        UtilClass.saveLoginCredentials(RuntimeEnvironment.getApplication(), "mario", "segreta1", "NEGOZIO");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, avviata(login)).setup().get();
    }

    /** Types the barcode, searches, and waits until the slots show the photos expected. */
    public static void cerca(MainActivity main, String barcode, String foto) {
        ((EditText) main.findViewById(R.id.barcode_text)).setText(barcode);
        main.findViewById(R.id.search_shape).performClick();
        attendiFoto(main, foto);
    }

    /** Waits until the search's answer is shown and the slots show the photos expected. */
    public static void attendiFoto(MainActivity main, String foto) {
        finche(() -> main.findViewById(R.id.progressBarGeneric2).getVisibility() == View.GONE
                && foto(main).equals(foto));
    }

    /**
     * What the eight slots show, one letter each by the colour of the photo's middle: R red, V
     * green, B blue, - empty.
     */
    public static String foto(MainActivity main) {
        StringBuilder slot = new StringBuilder();
        for (int id : SLOT) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable()).getBitmap();
            if (bitmap == MainActivity.bitmapVuota) {
                slot.append('-');
            } else {
                int colore = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                int r = Color.red(colore), v = Color.green(colore), b = Color.blue(colore);
                slot.append(r > v && r > b ? 'R' : v > b ? 'V' : 'B');
            }
        }
        return slot.toString();
    }

    private static final int[] SLOT = {R.id.myimage1, R.id.myimage2, R.id.myimage3, R.id.myimage4,
            R.id.myimage5, R.id.myimage6, R.id.myimage7, R.id.myimage8};

    /** The next activity that the given one starts. */
    public static Intent avviata(Activity activity) {
        AtomicReference<Intent> intent = new AtomicReference<Intent>();
        finche(() -> intent.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && intent.get() != null);
        return intent.get();
    }
}
