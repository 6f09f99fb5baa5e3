package obrano.msphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Waits for the app's background calls to the photo service, running what they post to the main
 * thread meanwhile.
 */
public final class Attesa {

    private Attesa() {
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

    /** The next activity that the given one starts. */
    public static Intent avviata(Activity activity) {
        AtomicReference<Intent> intent = new AtomicReference<Intent>();
        finche(() -> intent.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && intent.get() != null);
        return intent.get();
    }
}
