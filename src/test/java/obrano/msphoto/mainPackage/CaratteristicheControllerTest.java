/*
 * Checks how CaratteristicheController keeps the characteristics list in the default
 * SharedPreferences. Reading from empty preferences must write and return the defaults. Saving a
 * shorter list must replace the stored one completely, in its own order and with its own selection
 * flags.
 */
package obrano.msphoto.mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import obrano.msphoto.MsPhotoTestRunner;
import obrano.msphoto.dto.Caratteristica;

@RunWith(MsPhotoTestRunner.class)
public class CaratteristicheControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CaratteristicheController controller = new CaratteristicheController();

    @Test
    public void emptyPreferencesGiveTheSeventeenDefaults() {
        // A first read with nothing stored returns 17 entries, with only Codice Articolo active,
        // and stores 17 under caratteristicheSize.
        ArrayList<Caratteristica> caratteristiche = controller.getCaratteristiche(context);
        assertEquals(17, caratteristiche.size());
        assertEquals("Caratteristica 5", caratteristiche.get(16).getName());
        assertEquals(Arrays.asList("Codice Articolo"), controller.getCaratteristicheAttive(context));
        assertEquals(17, PreferenceManager.getDefaultSharedPreferences(context).getInt("caratteristicheSize", 0));
    }

    @Test
    public void aSavedListComesBackInOrderWithoutStaleEntries() {
        // This first read writes the 17 defaults, so the save below has to shrink a longer stored
        // list.
        controller.getCaratteristiche(context);
        ArrayList<Caratteristica> salvate = new ArrayList<Caratteristica>();
        salvate.add(new Caratteristica("Colore", true));
        salvate.add(new Caratteristica("Anno", false));
        salvate.add(new Caratteristica("Marchio", true));
        controller.saveCaratteristicheNellePreferenze(context, salvate);

        ArrayList<Caratteristica> lette = controller.getCaratteristiche(context);
        assertEquals(3, lette.size());
        assertEquals("Anno", lette.get(1).getName());
        assertFalse(lette.get(1).isSelected());
        assertEquals(Arrays.asList("Colore", "Marchio"), controller.getCaratteristicheAttive(context));
        // The save must drop every indexed key from 3 upward that the 17 defaults left behind;
        // Caratteristiche_3 is the first of them.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("Caratteristiche_3"));
    }
}
