/*
 * Drives LoginActivity against the photo service, using the Utente helpers to wait for its
 * background call. With the right credentials, the activity saves them, sets an access token and
 * starts MainActivity. With a wrong password, it shows the service's reason in one dialog, saves
 * nothing and stays open. Credentials that are already stored fill the form and log in with no
 * typing.
 */
package obrano.msphoto.mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import obrano.msphoto.Utente;
import obrano.msphoto.MsPhotoTestRunner;
import obrano.msphoto.R;
import obrano.msphoto.utils.UtilClass;

@RunWith(MsPhotoTestRunner.class)
public class LoginActivityTest {

    /**
     * Fills the three fields and presses login, then returns without waiting, so each test waits
     * through Utente for the outcome.
     */
    private LoginActivity accedi(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_database)).setText("NEGOZIO");
        ((EditText) login.findViewById(R.id.login_username)).setText("mario");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void rightCredentialsAreStoredAndOpenMain() {
        LoginActivity login = accedi("segreta1");
        // avviata polls until the background login has started the next activity.
        assertEquals(MainActivity.class.getName(), Utente.avviata(login).getComponent().getClassName());
        UtilClass.Credentials credenziali = UtilClass.getCredentials(login);
        assertEquals("NEGOZIO", credenziali.getDatabase());
        assertEquals("mario", credenziali.getUsername());
        assertEquals("segreta1", credenziali.getPassword());
        assertNotNull(CurrentSettingSingleton.getInstance().getAccessToken());
    }

    @Test
    public void wrongPasswordShowsTheServiceReason() {
        LoginActivity login = accedi("sbagliata");
        // The dialog only appears once the background call has answered, so the test waits for it.
        Utente.finche(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Database, utente o password errati",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(login.isFinishing());
        assertNull(UtilClass.getCredentials(login));
        // After all background calls have ended, there is still exactly one dialog and the spinner
        // is hidden, so the failure is not shown a second time.
        Utente.attendiChiamate();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.GONE, login.findViewById(R.id.progressBarLogin).getVisibility());
    }

    @Test
    public void storedCredentialsLogInByThemselves() {
        UtilClass.saveLoginCredentials(RuntimeEnvironment.getApplication(), "mario", "segreta1", "NEGOZIO");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The stored username is put into the form field before the automatic login starts.
        assertEquals("mario", ((EditText) login.findViewById(R.id.login_username)).getText().toString());
        assertEquals(MainActivity.class.getName(), Utente.avviata(login).getComponent().getClassName());
    }
}
