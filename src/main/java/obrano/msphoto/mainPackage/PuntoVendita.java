/*
 * Holds one store from the list kept by CurrentSettingSingleton, with its id, number, description,
 * associated listino and the id and name of its company; callers fill it through setters.
 */
package obrano.msphoto.mainPackage;

/**
 * A store of the store list that CurrentSettingSingleton keeps, with its company.
 */
public class PuntoVendita {

    private int idPuntoVendita;
    private String numeroPuntoVendita;
    private String descrizionePuntoVendita;
    private int listinoAssociatoPuntoVendita;
    private int idAzienda;
    private String ragioneSocialeAzienda;

    public void setIdPuntoVendita(int idPuntoVendita) {
        this.idPuntoVendita = idPuntoVendita;
    }

    public void setNumeroPuntoVendita(String numeroPuntoVendita) {
        this.numeroPuntoVendita = numeroPuntoVendita;
    }

    public void setDescrizionePuntoVendita(String descrizionePuntoVendita) {
        this.descrizionePuntoVendita = descrizionePuntoVendita;
    }

    public void setListinoAssociatoPuntoVendita(int listinoAssociatoPuntoVendita) {
        this.listinoAssociatoPuntoVendita = listinoAssociatoPuntoVendita;
    }

    /**
     * Only the company id and name can be read back; the store's own fields have setters and no
     * getters here.
     */
    public int getIdAzienda() {
        return this.idAzienda;
    }

    public void setIdAzienda(int idAzienda) {
        this.idAzienda = idAzienda;
    }

    public String getRagioneSocialeAzienda() {
        return this.ragioneSocialeAzienda;
    }

    public void setRagioneSocialeAzienda(String ragioneSocialeAzienda) {
        this.ragioneSocialeAzienda = ragioneSocialeAzienda;
    }
}
