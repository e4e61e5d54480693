/*
 * Plain data holder for one ordered item line. It holds name, code, wholesale price text and note
 * strings, six boxed Double amounts, an int status, a Boolean flag for a temporary price, and a
 * list of DataAddOn entries for that item. The constructor sets every field at once and each has a
 * getter and setter. Nothing is computed or checked, so totals and profit are exactly what the
 * caller passed in.
 */
package org.lanvobex.waiterkasirpintar.pesanan.model;

import java.util.ArrayList;

public class DataTransaksi {
    /**
     * harga_grosir is kept as a String, unlike the Double prices, so it is stored without any
     * numeric parsing here.
     */
    String nama_barang, kode_barang, harga_grosir, catatan;
    /**
     * Boxed Doubles may be null; unboxing a null one in arithmetic throws NullPointerException.
     */
    Double banyak_barang, harga_jual, harga_beli, diskon, sub_total, sub_untung;
    ArrayList<DataAddOn> data_add_on;
    /**
     * The default of 0 is always overwritten, because the only constructor assigns status from its
     * argument.
     */
    int status = 0;
    /**
     * Boxed Boolean, so it can be true, false or null; unboxing null in a condition throws
     * NullPointerException.
     */
    Boolean harga_sementara;

    /**
     * Takes thirteen arguments; the add-on list is the last, after status.
     */
    public DataTransaksi(String nama_barang, String kode_barang, Double banyak_barang, Double harga_jual, Double harga_beli, Double diskon, Double sub_total, Double sub_untung, String harga_grosir, Boolean harga_sementara, String catatan, int status, ArrayList<DataAddOn> data_add_on) {
        // The list created here is replaced when data_add_on is assigned from the argument, so the
        // field ends as exactly the caller's list, null included.
        this.data_add_on = new ArrayList<>();
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.banyak_barang = banyak_barang;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.diskon = diskon;
        this.sub_total = sub_total;
        this.sub_untung = sub_untung;
        this.harga_grosir = harga_grosir;
        this.harga_sementara = harga_sementara;
        this.catatan = catatan;
        this.status = status;
        this.data_add_on = data_add_on;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public void setNama_barang(String nama_barang) {
        this.nama_barang = nama_barang;
    }

    public String getKode_barang() {
        return kode_barang;
    }

    public void setKode_barang(String kode_barang) {
        this.kode_barang = kode_barang;
    }

    public Double getBanyak_barang() {
        return banyak_barang;
    }

    public void setBanyak_barang(Double banyak_barang) {
        this.banyak_barang = banyak_barang;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Double getHarga_jual() {
        return harga_jual;
    }

    public void setHarga_jual(Double harga_jual) {
        this.harga_jual = harga_jual;
    }

    public Double getHarga_beli() {
        return harga_beli;
    }

    public void setHarga_beli(Double harga_beli) {
        this.harga_beli = harga_beli;
    }

    public Double getSub_total() {
        return sub_total;
    }

    public void setSub_total(Double sub_total) {
        this.sub_total = sub_total;
    }

    public Double getSub_untung() {
        return sub_untung;
    }

    public void setSub_untung(Double sub_untung) {
        this.sub_untung = sub_untung;
    }

    public String getHarga_grosir() {
        return harga_grosir;
    }

    public void setHarga_grosir(String harga_grosir) {
        this.harga_grosir = harga_grosir;
    }

    public Boolean getHarga_sementara() {
        return harga_sementara;
    }

    public void setHarga_sementara(Boolean harga_sementara) {
        this.harga_sementara = harga_sementara;
    }

    public Double getDiskon() {
        return diskon;
    }

    public void setDiskon(Double diskon) {
        this.diskon = diskon;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this line's add-ons.
     */
    public ArrayList<DataAddOn> getData_add_on() {
        return data_add_on;
    }

    public void setData_add_on(ArrayList<DataAddOn> data_add_on) {
        this.data_add_on = data_add_on;
    }
}
