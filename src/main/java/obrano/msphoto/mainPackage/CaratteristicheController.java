/*
 * Keeps the list of product characteristics the user can turn on or off, stored in the default
 * SharedPreferences as indexed "name_flag" strings under keys Caratteristiche_0 to
 * Caratteristiche_(n-1), with the count under caratteristicheSize. getCaratteristiche reads that
 * list back; when the count is zero it seeds the seventeen defaults through
 * inizializzaCaratteristicheToPreferences, which saves them and returns them.
 * getCaratteristicheAttive narrows the list to the selected names. getCodice turns a display name
 * into a field code, and getIntFromCaratteristica finds a name's position in the ten-name array.
 */
package obrano.msphoto.mainPackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import obrano.msphoto.adapter.CaratteristicheArrayAdapter;
import obrano.msphoto.dto.Caratteristica;

public class CaratteristicheController {

    /**
     * getIntFromCaratteristica matches names against this array by position, so reordering it
     * changes the index every caller gets back.
     */
    public static String[] arrayCaratteristicheTopTen = {"Marchio", "Codice Articolo", "Modello", "Reparto","Colore","Caratteristica 1","Caratteristica 2","Caratteristica 3","Caratteristica 4","Caratteristica 5"};
    public static String[] arrayDescrizioneCaratteristicheTopTen = {"Marchio", "Codice Articolo", "Modello", "Reparto","Colore","Caratteristica 1","Caratteristica 2","Caratteristica 3","Caratteristica 4","Caratteristica 5"};

    private CaratteristicheArrayAdapter adapterGlobal;
    private ArrayList<Caratteristica> arrayListCaratteristiche;



    /**
     * Builds the default list of seventeen entries with only "Codice Articolo" selected. The order
     * they are added becomes their stored index order. The list is also kept in
     * arrayListCaratteristiche.
     */
    public ArrayList<Caratteristica> inizializzaCaratteristicheToPreferences(Context context) {

        ArrayList<Caratteristica> arrayListTmp = new ArrayList<Caratteristica>();

        Caratteristica caratteristica1 = new Caratteristica("Codice Articolo", true);
        Caratteristica caratteristica2 = new Caratteristica("Anno", false);
        Caratteristica caratteristica3 = new Caratteristica("Descrizione Articolo", false);
        Caratteristica caratteristica4 = new Caratteristica("Stagione", false);
        Caratteristica caratteristica5 = new Caratteristica("Marchio", false);
        Caratteristica caratteristica6 = new Caratteristica("Misura", false);
        Caratteristica caratteristica7 = new Caratteristica("Reparto", false);
        Caratteristica caratteristica8 = new Caratteristica("Codice Modello", false);
        Caratteristica caratteristica9 = new Caratteristica("Modello", false);
        Caratteristica caratteristica10 = new Caratteristica("Variante Modello", false);
        Caratteristica caratteristica11 = new Caratteristica("Colore", false);
        Caratteristica caratteristica12 = new Caratteristica("Tipo Misura", false);
        Caratteristica caratteristica13 = new Caratteristica("Caratteristica 1", false);
        Caratteristica caratteristica14 = new Caratteristica("Caratteristica 2", false);
        Caratteristica caratteristica15 = new Caratteristica("Caratteristica 3", false);
        Caratteristica caratteristica16 = new Caratteristica("Caratteristica 4", false);
        Caratteristica caratteristica17 = new Caratteristica("Caratteristica 5", false);

        // Codice Articolo, Anno, Descrizione Articolo, Stagione, Marchio, Misura, Reparto, Codice Modello, Modello, Variante Modello, Colore, Tipo Misura, Caratteristica 1, Caratteristica 2, Caratteristica 3, Caratteristica 4, Caratteristica 5

        arrayListTmp.add(caratteristica1);
        arrayListTmp.add(caratteristica2);
        arrayListTmp.add(caratteristica3);
        arrayListTmp.add(caratteristica4);
        arrayListTmp.add(caratteristica5);
        arrayListTmp.add(caratteristica6);
        arrayListTmp.add(caratteristica7);
        arrayListTmp.add(caratteristica8);
        arrayListTmp.add(caratteristica9);
        arrayListTmp.add(caratteristica10);
        arrayListTmp.add(caratteristica11);
        arrayListTmp.add(caratteristica12);
        arrayListTmp.add(caratteristica13);
        arrayListTmp.add(caratteristica14);
        arrayListTmp.add(caratteristica15);
        arrayListTmp.add(caratteristica16);
        arrayListTmp.add(caratteristica17);


        // Saving before returning gives caratteristicheSize a nonzero value, so the next
        // getCaratteristiche reads the stored list instead of seeding the defaults again.
        saveCaratteristicheNellePreferenze(context, arrayListTmp);
        arrayListCaratteristiche = arrayListTmp;
        return arrayListTmp;
    }

    /**
     * Exact, case-sensitive match of a display name to its camelCase code, for example "Variante
     * Modello" gives "varianteModello". Any name not listed, such as "Anno " with a trailing
     * space, gives "-".
     */
    public static String getCodice(String caratteristica){
        if(caratteristica.equals("Codice Articolo")){
            return "codiceArticolo";
        }else if(caratteristica.equals("Anno")){
            return "anno";
        }else if(caratteristica.equals("Descrizione Articolo")){
            return "descrizioneArticolo";
        }else if(caratteristica.equals("Stagione")){
            return "stagione";
        }else if(caratteristica.equals("Marchio")){
            return "marchio";
        }else if(caratteristica.equals("Misura")){
            return "misura";
        }else if(caratteristica.equals("Reparto")){
            return "reparto";
        }else if(caratteristica.equals("Codice Modello")){
            return "codiceModello";
        }else if(caratteristica.equals("Modello")){
            return "modello";
        }else if(caratteristica.equals("Variante Modello")){
            return "varianteModello";
        }else if(caratteristica.equals("Colore")){
            return "colore";
        }else if(caratteristica.equals("Tipo Misura")){
            return "tipoMisura";
        }else if(caratteristica.equals("Caratteristica 1")){
            return "caratteristica1";
        }else if(caratteristica.equals("Caratteristica 2")){
            return "caratteristica2";
        }else if(caratteristica.equals("Caratteristica 3")){
            return "caratteristica3";
        }else if(caratteristica.equals("Caratteristica 4")){
            return "caratteristica4";
        }else if(caratteristica.equals("Caratteristica 5")){
            return "caratteristica5";
        }
        return "-";
    }

    /**
     * Replaces the whole stored list. It first reads the old count and removes keys 0 to count-1
     * and the count itself, then commits. After that it writes the new count and entries and
     * commits again. Removing first keeps entries from a longer old list out of storage: with 17
     * old entries and 10 new ones, keys Caratteristiche_10 to Caratteristiche_16 would otherwise
     * remain.
     */
    public void saveCaratteristicheNellePreferenze(Context context, ArrayList<Caratteristica> caratteristiche) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        int size = prefs.getInt("caratteristicheSize", 0);
        for (int i = 0; i < size; i++) {
            editor.remove("Caratteristiche_" + i);
        }
        editor.remove("caratteristicheSize");
        editor.commit();
        editor.putInt("caratteristicheSize", caratteristiche.size());
        for (int i = 0; i < caratteristiche.size(); i++) {
            // Each value is name + "_" + "true" or "false", for example "Marchio_false".
            // getCaratteristiche splits on the underscore to read it back.
            editor.putString("Caratteristiche_" + i, caratteristiche.get(i).getName() + "_" + (caratteristiche.get(i).isSelected() ? "true" : "false"));
        }
        editor.commit();
    }

    public ArrayList<Caratteristica> getCaratteristiche(Context context) {

        ArrayList<Caratteristica> arrayListTmp = new ArrayList<Caratteristica>();


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int size = prefs.getInt("caratteristicheSize", 0);

        // A zero count means nothing has been stored yet, or an empty list was saved. In both
        // cases the defaults are written and returned.
        if (size == 0) {
            return inizializzaCaratteristicheToPreferences(context);
        }
        for (int i = 0; i < size; i++) {
            String testLetto = prefs.getString("Caratteristiche_" + i, "");
            // The text before the first underscore becomes the name, and the second piece compared
            // with "true" becomes the flag. For example, "Codice Articolo_true" gives ("Codice
            // Articolo", selected). This relies on names holding no underscore.
            arrayListTmp.add(new Caratteristica(testLetto.split("_")[0], testLetto.split("_")[1].equals("true")));
        }


        return arrayListTmp;
    }

    /**
     * Reads the full stored list on each call, which can seed the defaults. It keeps only the
     * names of selected entries, in stored order.
     */
    public ArrayList<String> getCaratteristicheAttive(Context context){
        ArrayList<String> arrayTmp = new ArrayList<String>();
        ArrayList<Caratteristica> arrayCaratteristiche = getCaratteristiche(context);
        for(Caratteristica caratteristica : arrayCaratteristiche){
            if(caratteristica.isSelected()){
                arrayTmp.add(caratteristica.getName());
            }
        }
        return arrayTmp;
    }

    public void setAdapterGlobal(CaratteristicheArrayAdapter adapterGlobal) {
        this.adapterGlobal = adapterGlobal;
    }


    /**
     * Linear search of arrayCaratteristicheTopTen that returns the first matching index, or -1
     * when no name matches. For example, "Reparto" gives 3.
     */
    public int getIntFromCaratteristica(String caratteristica) {
        int position = -1;

        int lunghezzaCaratteristiche = arrayCaratteristicheTopTen.length;

        for (int i = 0; i < lunghezzaCaratteristiche; i++) {
            if(caratteristica.equals(arrayCaratteristicheTopTen[i])) {
                return i;
            }
        }
        return position;
    }
}
