/*
 * Shows a list of names, each row with a checkbox, and keeps tick state by name in checkedMap
 * rather than on the rows themselves. Each row is inflated fresh with its own click listener. A
 * click updates checkedMap, moves that name within listaItem through setFirstElement, and redraws
 * the list. At most six names can be ticked at once. listaItem is the same list object passed to
 * the superclass, so reordering it also reorders what getItem returns. getListaCaratteristiche
 * turns the current order and ticks back into Caratteristica objects.
 */
package obrano.msphoto.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import obrano.msphoto.R;
import obrano.msphoto.dto.Caratteristica;

public class CaratteristicheArrayAdapter extends ArrayAdapter<String> {

    /**
     * Returned by getItemId for any position outside the known range.
     */
    final int INVALID_ID = -1;

    /**
     * Maps each name to its current index in listaItem. The whole map is rewritten after every
     * move, so a name's id follows its position.
     */
    HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
    /**
     * Keyed by row text. A missing entry and a false entry both mean unticked, and duplicate names
     * share one entry.
     */
    HashMap<String, Boolean> checkedMap = new HashMap<String, Boolean>();

    List<String> listaItem;

    int resourceId;
    private LayoutInflater inflater;
    /**
     * Reference to this adapter, used inside the anonymous click listener.
     */
    public CaratteristicheArrayAdapter _this;

    public CaratteristicheArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects, ArrayList<Caratteristica> listaCaratteristiche) {
        super(context, resource, textViewResourceId, objects);

        this._this = this;

        for (int i = 0; i < objects.size(); ++i) {
            mIdMap.put(objects.get(i), i);
        }

        // Only selected entries are stored, and the rest stay absent, which the other methods read
        // as unticked.
        for(int i  = 0; i < listaCaratteristiche.size(); i++){
            if(listaCaratteristiche.get(i).isSelected())
                checkedMap.put(listaCaratteristiche.get(i).getName(), listaCaratteristiche.get(i).isSelected());
        }

        this.listaItem = objects;

        this.inflater = LayoutInflater.from(context);
        this.resourceId = resource;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(inflater,position,convertView,parent,resourceId);
    }
    private View createViewFromResource(LayoutInflater inflater, int position, View convertView,
                                        ViewGroup parent, int resourceId) {
        View view;
        final TextView text;

        try {

            // convertView is ignored, so every call builds a new row with a new checkbox and
            // listener.
            view = inflater.inflate(resourceId, parent, false);

            text = (TextView) view.findViewById(R.id.text_view);

            Object item = getItem(position);
            if (item instanceof CharSequence) {
                text.setText((CharSequence)item);
            } else {
                text.setText(item.toString());
            }

            final CheckBox cb = (CheckBox) view.findViewById(R.id.id_checkbox);
            cb.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    CheckBox cb = (CheckBox) v;

                    // By the time onClick runs, isChecked already holds the state after the click.
                    if(cb.isChecked()){

                        int contaSelezionatiFinoAOra = contaOggettiSelezionati();
                        // The tick is not in checkedMap yet, so the count covers earlier ticks
                        // only. With six already ticked, a seventh tick is undone here and the map
                        // is left unchanged.
                        if(contaSelezionatiFinoAOra >= 6){//contatore partito da zero
                            cb.setChecked(false);
                        }else{//UN MASSIMO DI 6 DIVERSI
                            checkedMap.put(text.getText().toString(), true);
                            _this.setFirstElement(text.getText().toString());
                        }
                        // The list is redrawn in both branches so rows show the new order and
                        // restored checkbox states.
                        _this.notifyDataSetChanged();
                    }else {
                        checkedMap.put(text.getText().toString(), false);
                        _this.setFirstElement(text.getText().toString());
                        _this.notifyDataSetChanged();

                    }
                }
            });

            // Sets the checkbox from checkedMap. This must run on every fresh row because the
            // inflated checkbox starts in its layout default state.
            if(checkedMap.get(text.getText()) != null && checkedMap.get(text.getText())) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

        } catch (ClassCastException e) {
            // The ClassCastException caught here comes from casting the found views to TextView or
            // CheckBox.
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        return view;
    }
    /**
     * Removes the name, then reinserts it just before the first name that is not ticked, or
     * appends it if every name is ticked. Example: with [A✓, B✓, C, D], ticking D gives [A, B, C]
     * and then [A, B, D, C]. Unticking A in that list gives [B, D, C] and then [B, D, A, C].
     */
    private void setFirstElement(String string) {
        // List.remove(Object) removes only the first matching entry.
        listaItem.remove(string);//RIMUOVO ELEMENTO

        boolean inserito = false;
        for(int i = 0; i < listaItem.size(); i++){
            if(checkedMap.get(listaItem.get(i)) == null || !checkedMap.get(listaItem.get(i))) {
                listaItem.add(i, string);
                inserito = true;
                break;
            }
        }

        // nessun elemento non selezionato: l'elemento va in coda
        if (!inserito) {
            listaItem.add(string);
        }

        // The move shifts indices, so every entry is renumbered, not just the moved name.
        for (int i = 0; i < listaItem.size(); ++i) {
            mIdMap.put(listaItem.get(i), i);
        }
    }

    /**
     * Builds a copy with the name first, followed by the whole current list. It then empties
     * listaItem in place, refills it from the copy and renumbers mIdMap.
     */
    private void setFirstElementOLD(String string) {
        List<String> listaModificata = new ArrayList<String>();

        listaModificata.add(string);

        for (String s : listaItem) {
            listaModificata.add(s);
        }

        while (!listaItem.isEmpty()) {
            listaItem.remove(0);
        }

        mIdMap.clear();

        for (String s : listaModificata) {
            listaItem.add(s);
        }

        for (int i = 0; i < listaItem.size(); ++i) {
            mIdMap.put(listaItem.get(i), i);
        }
    }

    @Override
    public long getItemId(int position) {
        // Checks the position against the map's size, which equals the list length when all names
        // are distinct.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        String item = getItem(position);
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Lists the names in their current display order and treats names with no map entry as false.
     */
    public ArrayList<Caratteristica> getListaCaratteristiche(){
        ArrayList<Caratteristica> listaCaratteristiche = new ArrayList<Caratteristica>();

        for(int i = 0; i < listaItem.size(); i++){
            String nomeCaratteristica = listaItem.get(i);
            boolean value = checkedMap.get(nomeCaratteristica) == null ? false : checkedMap.get(nomeCaratteristica);
            listaCaratteristiche.add(new Caratteristica(nomeCaratteristica, value));
        }

        return listaCaratteristiche;
    }

    /**
     * Counts names in listaItem whose map value is true. A ticked key whose name is not in the
     * list is not counted.
     */
    public int contaOggettiSelezionati() {
        int contaSelezionatiFinoAOra = 0;
        for(int k = 0; k < listaItem.size(); k++){
            if(checkedMap.get(listaItem.get(k)) != null)
                if(checkedMap.get(listaItem.get(k)).equals(true))
                    contaSelezionatiFinoAOra++;
        }
        return contaSelezionatiFinoAOra;
    }


}
