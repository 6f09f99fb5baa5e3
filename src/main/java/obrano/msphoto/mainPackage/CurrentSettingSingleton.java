/*
 * Holds session state in a single process-wide instance made on the first getInstance call. That
 * state covers the login fields from inizializza, the access token, the store list parsed by
 * settaPuntiVendita, and the currently chosen store and company. inizializza makes the default
 * store the current one, so the current-store getters return null until it has run. The store
 * lookups walk elencoPuntiVendita, which stays null until settaPuntiVendita has been called.
 */
package obrano.msphoto.mainPackage;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentSettingSingleton {


    public int IDAziendaCorrente;
    private boolean isTotaleAzienda = false;
    private String IDPuntoVenditaCorrente;
    private String DescrizionePuntoVenditaCorrente;
    private String numeroPuntoVenditaCorrente;
    private String IdUser;
    private String ListinoPv;
    private String NumeroPuntoVenditaDefault;
    private String RagioneSocialeAziendaDefault;
    private String Username;
    private String IdPuntoVenditaDefault;
    private String DescrizionePuntoVenditaDefault;
    private String IdAziendaDefault;
    private String ragioneSocialeAzienda;

    /**
     * Each JSON element needs Id, NumeroPv, Descrizione, listinoAssociato and a nested Azienda
     * with Id and RagioneSociale. The list is replaced before the loop starts, so a missing key or
     * wrong type throws partway through and leaves only the stores parsed so far.
     */
    public void settaPuntiVendita(JSONArray puntiVendita) throws Exception{
        elencoPuntiVendita = new ArrayList<PuntoVendita>();
        for(int ic=0; ic<puntiVendita.length(); ic++){
            PuntoVendita pv = new PuntoVendita();
            pv.setIdPuntoVendita(puntiVendita.getJSONObject(ic).getInt("Id"));
            pv.setNumeroPuntoVendita(puntiVendita.getJSONObject(ic).getString("NumeroPv"));
            pv.setDescrizionePuntoVendita(puntiVendita.getJSONObject(ic).getString("Descrizione"));
            pv.setListinoAssociatoPuntoVendita(puntiVendita.getJSONObject(ic).getInt("listinoAssociato"));
            pv.setIdAzienda(puntiVendita.getJSONObject(ic).getJSONObject("Azienda").getInt("Id"));
            pv.setRagioneSocialeAzienda(puntiVendita.getJSONObject(ic).getJSONObject("Azienda").getString("RagioneSociale"));
            elencoPuntiVendita.add(pv);
        }
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in later lookups.
     */
    public ArrayList<PuntoVendita> getPuntiVendita(){
        return elencoPuntiVendita;
    }

    /**
     * Walks the full store list and keeps, in order, the stores whose company id equals idAzienda.
     * If none match, the result is an empty list.
     */
    public ArrayList<PuntoVendita> getPuntiVenditaAzienda(int idAzienda){
        Iterator<PuntoVendita> it = elencoPuntiVendita.iterator();
        ArrayList<PuntoVendita> puntiVenditaAzienda = new ArrayList<PuntoVendita>();
        while(it.hasNext()){
            PuntoVendita pv = it.next();
            if(pv.getIdAzienda()==idAzienda){
                puntiVenditaAzienda.add(pv);
            }
        }
        return puntiVenditaAzienda;
    }

    /**
     * Returns the company id of the first store whose company name matches exactly, or -1 when
     * none does.
     */
    public int getIdAziendaFromRagSociale(String strAzienda){
        for(PuntoVendita pv: elencoPuntiVendita){
            if(pv.getRagioneSocialeAzienda().equals(strAzienda)){
                return pv.getIdAzienda();
            }
        }
        return -1;
    }

    private ArrayList<PuntoVendita> elencoPuntiVendita;

    private static CurrentSettingSingleton currentSettingSingleton;

    private CurrentSettingSingleton(){
    }

    /**
     * Created lazily on the first call; every later call returns that same instance.
     */
    public static CurrentSettingSingleton getInstance(){
        if(currentSettingSingleton==null){
            currentSettingSingleton = new CurrentSettingSingleton();
        }
        return currentSettingSingleton;
    }

    public void setRagioneSocialeAziendaDefault(String ragSocAz){
        this.RagioneSocialeAziendaDefault = ragSocAz;
    }

    private String accessToken;

    /**
     * Copies eight string fields from the login response, then points the current store at the
     * default one. If a key is missing, the fields assigned before it keep their new values. The
     * exception is printed and rethrown so the caller still sees the failure.
     */
    public void inizializza(JSONObject jsonObject) throws Exception{
        try {
            this.IdUser=jsonObject.getString("IdUser");
            this.ListinoPv = jsonObject.getString("ListinoPv");
            this.NumeroPuntoVenditaDefault = jsonObject.getString("NumeroPuntoVenditaDefault");
            this.RagioneSocialeAziendaDefault = jsonObject.getString("RagioneSocialeAziendaDefault");
            this.Username = jsonObject.getString("Username");
            this.IdPuntoVenditaDefault = jsonObject.getString("IdPuntoVenditaDefault");
            this.DescrizionePuntoVenditaDefault = jsonObject.getString("DescrizionePuntoVenditaDefault");
            this.IdAziendaDefault = jsonObject.getString("IdAziendaDefault");

            this.IDPuntoVenditaCorrente = this.IdPuntoVenditaDefault;
            setNumeroPuntoVenditaCorrente(this.NumeroPuntoVenditaDefault);
            setDescrizionePuntoVenditaCorrente(this.DescrizionePuntoVenditaDefault);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }


    }

    public void setAccessToken(String at){
        this.accessToken = at;
    }

    public String getAccessToken(){
        return this.accessToken;
    }

    public String getIDPuntoVenditaCorrente(){
        return this.IDPuntoVenditaCorrente;
    }

    public void setIDPuntoVenditaCorrente(String pvc){
        this.IDPuntoVenditaCorrente = pvc;
    }

    public String getDescrizionePuntoVenditaCorrente(){
        return this.DescrizionePuntoVenditaCorrente;
    }

    public void setDescrizionePuntoVenditaCorrente(String dpvc){
        this.DescrizionePuntoVenditaCorrente = dpvc;
    }

    public String getNumeroPuntoVenditaCorrente() {
        return this.numeroPuntoVenditaCorrente;
    }

    public void setNumeroPuntoVenditaCorrente(String pvc) {
        this.numeroPuntoVenditaCorrente = pvc;
    }

    public boolean isTotaleAzienda() {
        return isTotaleAzienda;
    }

    public void setTotaleAzienda(boolean totaleAzienda) {
        isTotaleAzienda = totaleAzienda;
    }

    public void setRagioneSocialeAzienda(String rsa){
        this.ragioneSocialeAzienda = rsa;
    }

    public String getRagioneSocialeAzienda(){
        return this.ragioneSocialeAzienda;
    }
}
