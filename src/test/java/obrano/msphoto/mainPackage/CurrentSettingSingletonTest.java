/*
 * Checks the session singleton that keeps the store list and the current store. settaPuntiVendita
 * parses an array of store objects, and the lookups then find stores and company ids by company.
 * inizializza reads the current store from the user's login object and throws JSONException when a
 * key is missing. Because getInstance returns one shared object, each test sets the state it then
 * checks.
 */
package obrano.msphoto.mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import obrano.msphoto.MsPhotoTestRunner;

@RunWith(MsPhotoTestRunner.class)
public class CurrentSettingSingletonTest {

    private final CurrentSettingSingleton sessione = CurrentSettingSingleton.getInstance();

    /**
     * Builds one store in the shape settaPuntiVendita parses: Id, NumeroPv, Descrizione,
     * listinoAssociato, and a nested Azienda object with its own Id and RagioneSociale.
     */
    private static JSONObject punto(int id, int idAzienda, String azienda) throws JSONException {
        return new JSONObject().put("Id", id).put("NumeroPv", "PV" + id).put("Descrizione", "Negozio " + id)
                .put("listinoAssociato", 1).put("Azienda", new JSONObject().put("Id", idAzienda).put("RagioneSociale", azienda));
    }

    @Test
    public void storesAreFoundByTheirCompany() throws Exception {
        // Stores 1 and 3 belong to company 10 and store 2 to company 20, so company 10 has two
        // stores and company 30 has none.
        sessione.settaPuntiVendita(new JSONArray().put(punto(1, 10, "Alfa")).put(punto(2, 20, "Beta")).put(punto(3, 10, "Alfa")));
        ArrayList<PuntoVendita> alfa = sessione.getPuntiVenditaAzienda(10);
        assertEquals(2, alfa.size());
        assertEquals("Alfa", alfa.get(1).getRagioneSocialeAzienda());
        assertEquals(0, sessione.getPuntiVenditaAzienda(30).size());
        assertEquals(20, sessione.getIdAziendaFromRagSociale("Beta"));
        // A company name that no store has gives -1 instead of an exception.
        assertEquals(-1, sessione.getIdAziendaFromRagSociale("Gamma"));
    }

    @Test
    public void inizializzaSetsTheDefaultStoreAndFailsOnAMissingKey() throws Exception {
        // Every value here is a string, including the ids, and that is the form inizializza is
        // given.
        JSONObject utente = new JSONObject().put("IdUser", "7").put("ListinoPv", "1")
                .put("NumeroPuntoVenditaDefault", "PV1").put("RagioneSocialeAziendaDefault", "Alfa")
                .put("Username", "mario").put("IdPuntoVenditaDefault", "1")
                .put("DescrizionePuntoVenditaDefault", "Centro").put("IdAziendaDefault", "10");
        sessione.inizializza(utente);
        assertEquals("1", sessione.getIDPuntoVenditaCorrente());
        assertEquals("PV1", sessione.getNumeroPuntoVenditaCorrente());
        assertEquals("Centro", sessione.getDescrizionePuntoVenditaCorrente());

        // The store id changes before a required key is removed, so the check after the failure
        // shows whether any of the new values were applied.
        utente.put("IdPuntoVenditaDefault", "2");
        utente.remove("IdAziendaDefault");
        try {
            sessione.inizializza(utente);
            fail("a missing key must throw");
        } catch (JSONException attesa) {
            // After the throw, the current store is still 1, so this partial input changed nothing
            // visible here.
            assertEquals("1", sessione.getIDPuntoVenditaCorrente());
        }
    }
}
