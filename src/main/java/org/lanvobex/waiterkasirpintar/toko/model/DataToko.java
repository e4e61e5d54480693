/*
 * Holds one store's settings in memory: id, name, address, owner, phone, motto, tax (pajak),
 * capital (modal), subbidang, metode_akutansi and username. Each field has a plain getter and
 * setter. ModelToko fills it either from its SharedPreferences or from caller input, and copies it
 * into table columns or JSON.
 */
package org.lanvobex.waiterkasirpintar.toko.model;

public class DataToko {

    /**
     * Package-private, so code in this package can read and write these without the accessors.
     */
    int id, modal, subbidang;
    String namaToko, alamat, namaPemilik, noTelepon, motto, metode_akutansi, username;
    float pajak;

    /**
     * pajak is a float placed between motto and modal. ModelToko passes 0 for both pajak and modal
     * when building from preferences.
     */
    public DataToko(int id, String namaToko, String alamat, String namaPemilik, String noTelepon, String motto, float pajak, int modal, int subbidang, String metode_akutansi, String username) {
        this.id = id;
        this.namaToko = namaToko;
        this.alamat = alamat;
        this.namaPemilik = namaPemilik;
        this.noTelepon = noTelepon;
        this.motto = motto;
        this.pajak = pajak;
        this.modal = modal;
        this.subbidang = subbidang;
        this.metode_akutansi = metode_akutansi;
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMetode_akutansi() {
        return metode_akutansi;
    }

    public void setMetode_akutansi(String metode_akutansi) {
        this.metode_akutansi = metode_akutansi;
    }

    public int getSubbidang() {
        return subbidang;
    }

    public void setSubbidang(int subbidang) {
        this.subbidang = subbidang;
    }

    /**
     * Sets only pajak. The strings stay null and the ints stay 0 until their setters are called.
     */
    public DataToko(float pajak) {
        this.pajak = pajak;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNamaToko() {
        return namaToko;
    }

    public void setNamaToko(String namaToko) {
        this.namaToko = namaToko;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getNamaPemilik() {
        return namaPemilik;
    }

    public void setNamaPemilik(String namaPemilik) {
        this.namaPemilik = namaPemilik;
    }

    public String getNoTelepon() {
        return noTelepon;
    }

    public void setNoTelepon(String noTelepon) {
        this.noTelepon = noTelepon;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public float getPajak() {
        return pajak;
    }

    public void setPajak(float pajak) {
        this.pajak = pajak;
    }

    public int getModal() {
        return modal;
    }

    public void setModal(int modal) {
        this.modal = modal;
    }
}
