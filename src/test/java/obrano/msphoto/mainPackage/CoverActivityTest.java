/*
 * Checks the splash screen's timing against Robolectric's paused main looper, which only advances
 * when the test idles it. The login screen has to open exactly at the two-second mark and the
 * splash has to finish. If the activity is stopped before that time, nothing may start until it is
 * resumed.
 */
package obrano.msphoto.mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import obrano.msphoto.MsPhotoTestRunner;

@RunWith(MsPhotoTestRunner.class)
public class CoverActivityTest {

    @Test
    public void opensLoginAfterTwoSeconds() {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // The splash sets a single content view.
        assertEquals(1, ((ViewGroup) cover.findViewById(android.R.id.content)).getChildCount());
        // At 1900 ms nothing has started yet; the next 100 ms reach the 2000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(cover).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, cover.isFinishing());
    }

    @Test
    public void leftBeforeTwoSecondsOpensNothingUntilTheReturn() {
        ActivityController<CoverActivity> controller = Robolectric.buildActivity(CoverActivity.class).setup();
        // Stopping early must hold the start back even after 3 s of looper time; it happens only
        // once the activity is restarted and resumed.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
