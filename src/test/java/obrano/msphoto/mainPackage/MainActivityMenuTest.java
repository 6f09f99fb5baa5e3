/*
 * Checks the right-hand sliding menu of MainActivity and the settings panel it opens. Menu items
 * only act while the menu is open; the settings item shows the panel and closes the menu, and the
 * logout item forgets the credentials. In the panel, checking rows and long-press dragging decide
 * which characteristics the search shows and in which order, with a limit of six checked. Back
 * closes the panel and saves it. The looper is idled by hand so that layout, long presses and the
 * slide animation happen inside the test.
 */
package obrano.msphoto.mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import obrano.msphoto.MsPhotoTestRunner;
import obrano.msphoto.R;
import obrano.msphoto.Utente;
import obrano.msphoto.utils.UtilClass;

@RunWith(MsPhotoTestRunner.class)
public class MainActivityMenuTest {

    /**
     * Builds the row view from the adapter instead of taking it from the screen, so the click
     * works even while the menu is off screen.
     */
    private static void voce(MainActivity main, int posizione) {
        ListView menu = (ListView) main.findViewById(R.id.menu_destra_vertical);
        menu.performItemClick(menu.getAdapter().getView(posizione, null, menu), posizione, posizione);
    }

    private static View pannello(MainActivity main) {
        return main.findViewById(R.id.vertical_content_parametri);
    }

    /** Presses the menu button and lets the slide run, as half a second of frames would. */
    private static void apriMenu(MainActivity main) {
        main.findViewById(R.id.btn_menu_right).performClick();
        // No frames are drawn under the test, so computeScroll is called by hand to apply the
        // offset the scroller has reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        main.scrollerMenuDestraSinistra.computeScroll();
    }

    /** Opens the right menu and picks Settings. */
    private static ListView impostazioni(MainActivity main) {
        apriMenu(main);
        voce(main, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.listview);
    }

    /** Taps the checkbox of the row that shows the name. */
    private static boolean spunta(ListView lista, String nome) {
        // Idling lets the list lay out its rows; only rows that are on screen are searched, and a
        // missing name throws.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View riga = lista.getChildAt(i);
            if (((TextView) riga.findViewById(R.id.text_view)).getText().toString().equals(nome)) {
                CheckBox checkBox = (CheckBox) riga.findViewById(R.id.id_checkbox);
                checkBox.performClick();
                // Returns the state after the click, so false means the check was refused.
                return checkBox.isChecked();
            }
        }
        throw new AssertionError(nome + " is not on screen");
    }

    /**
     * Reads the first given number of adapter items as strings, in the order the list shows them.
     */
    private static String[] voci(ListView lista, int quante) {
        ListAdapter adapter = lista.getAdapter();
        String[] nomi = new String[quante];
        for (int i = 0; i < quante; i++) {
            nomi[i] = (String) adapter.getItem(i);
        }
        return nomi;
    }

    private static void tocca(ListView lista, int azione, View riga) {
        // The touch is at x 10 and at the vertical middle of the row, in the list's own
        // coordinates.
        MotionEvent evento = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), azione,
                10, riga.getTop() + riga.getHeight() / 2f, 0);
        lista.dispatchTouchEvent(evento);
    }

    @Test
    public void menuItemsActOnlyOnceTheMenuIsOpen() {
        MainActivity main = Utente.principale();
        // With the menu closed, even the settings item leaves the panel hidden.
        voce(main, 2);
        assertEquals(View.GONE, pannello(main).getVisibility());

        apriMenu(main);
        assertTrue(main.scrollerMenuDestraSinistra.isActiveMenu());
        // When the menu is fully open, the scroll offset equals the menu container's width.
        assertEquals(main.findViewById(R.id.contenitore_menu_destra_vertical).getWidth(),
                main.scrollerMenuDestraSinistra.getScrollX());
        voce(main, 1);
        assertEquals(View.GONE, pannello(main).getVisibility());
        voce(main, 2);
        assertEquals(View.VISIBLE, pannello(main).getVisibility());
        assertFalse(main.scrollerMenuDestraSinistra.isActiveMenu());

        apriMenu(main);
        // Item 0 hides the panel and shows the first frame again.
        voce(main, 0);
        assertEquals(View.GONE, pannello(main).getVisibility());
        assertEquals(View.VISIBLE, main.content_frame_first_frame.getVisibility());
    }

    @Test
    public void theSlidingLayoutTogglesInAnotherActivityToo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The sliding layout also works inside LoginActivity: scrollLeft marks the menu active and
        // sets alpha to 0.9.
        ScrollerMenuDestraSinistra scroller = new ScrollerMenuDestraSinistra(login, null);
        scroller.scrollLeft();
        assertTrue(scroller.isActiveMenu());
        assertEquals(0.9F, scroller.getAlpha(), 0);
    }

    @Test
    public void logoutForgetsTheCredentials() {
        MainActivity main = Utente.principale();
        apriMenu(main);
        voce(main, 3);
        // Item 3 removes the stored credentials, starts LoginActivity and finishes MainActivity.
        assertNull(UtilClass.getCredentials(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no stored credentials, a new login screen does not try to sign in, so its spinner
        // is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.progressBarLogin).getVisibility());
    }

    @Test
    public void settingsDecideWhatSearchShowsAndInWhichOrder() {
        MainActivity main = Utente.principale();
        ListView lista = impostazioni(main);
        // A newly checked name joins the checked ones at the top, after Codice Articolo and before
        // the unchecked Anno.
        assertTrue(spunta(lista, "Marchio"));
        assertEquals(Arrays.asList("Codice Articolo", "Marchio", "Anno"), Arrays.asList(voci(lista, 3)));

        shadowOf(Looper.getMainLooper()).idle();
        tocca(lista, MotionEvent.ACTION_DOWN, lista.getChildAt(0));
        // Waiting past the long-press timeout lets the long press fire, so DynamicListView picks
        // up row 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // Moving over row 1 swaps the two rows, and ACTION_UP puts the row down.
        tocca(lista, MotionEvent.ACTION_MOVE, lista.getChildAt(1));
        tocca(lista, MotionEvent.ACTION_UP, lista.getChildAt(1));
        assertEquals(Arrays.asList("Marchio", "Codice Articolo", "Anno"), Arrays.asList(voci(lista, 3)));

        apriMenu(main);
        voce(main, 0);
        Utente.cerca(main, "80000001", "RV------");
        LinearLayout caratteristiche = (LinearLayout) main.findViewById(R.id.contenitore_caratteristiche);
        // The panel shows each name followed by its value, so Marchio at 0 with Corsa at 1 puts
        // Codice Articolo at index 3.
        assertEquals("Marchio", ((TextView) caratteristiche.getChildAt(0)).getText().toString());
        assertEquals("Corsa", ((TextView) caratteristiche.getChildAt(1)).getText().toString());
        assertEquals("Codice Articolo", ((TextView) caratteristiche.getChildAt(3)).getText().toString());
    }

    @Test
    public void aSeventhCheckIsRefused() {
        MainActivity main = Utente.principale();
        ListView lista = impostazioni(main);
        // These five plus Codice Articolo, which is checked by default, make six checked rows.
        for (String nome : new String[]{"Anno", "Descrizione Articolo", "Stagione", "Marchio", "Misura"}) {
            assertTrue(spunta(lista, nome));
        }
        // The first eight names are kept so the check can show that a refused check leaves the
        // order unchanged.
        String[] prima = voci(lista, 8);
        assertFalse(spunta(lista, "Reparto"));
        assertEquals(Arrays.asList(prima), Arrays.asList(voci(lista, 8)));
    }

    @Test
    public void backClosesTheSettingsAndSavesThem() {
        MainActivity main = Utente.principale();
        ListView lista = impostazioni(main);
        spunta(lista, "Misura");
        // Back hides the panel and saves it, so the controller then reports Misura as active after
        // Codice Articolo.
        main.onBackPressed();
        assertEquals(View.GONE, pannello(main).getVisibility());
        assertEquals(Arrays.asList("Codice Articolo", "Misura"),
                new CaratteristicheController().getCaratteristicheAttive(RuntimeEnvironment.getApplication()));
    }
}
