/*
 * Plain holder for one order detail line. Its fields are named like those in DataStruk but have
 * different types: quantity and discount are int, harga_sementara is a nullable Boolean, and
 * add-ons, ingredients and package contents are each one String instead of a list. It has no
 * explicit constructor, so it is built empty and filled through setters; numeric fields start at 0
 * and object fields at null. Copying DataStruk's double quantity into it needs a cast that drops
 * the fraction, so 1.5 becomes 1.
 */
package org.lanvobex.waiterkasirpintar.transaction.model;

public class DetailPesanan {
    private String nama_barang, kode_barang, catatan;
    /**
     * Both are int here, so a float discount from DataStruk needs a narrowing cast to fit.
     */
    private int banyak_barang, diskon;
    /**
     * status has no counterpart in DataStruk; like the other fields it is read and written only
     * through its getter and setter.
     */
    private double harga_jual, sub_total, status, harga_beli, sub_untung;
    /**
     * A boxed Boolean that stays null until set. Unboxing a null value into a boolean throws
     * NullPointerException.
     */
    private Boolean harga_sementara;
    private String harga_grosir;
    private String kategori;
    /**
     * add_on, bahan_baku and paket each hold their data as one String, and nothing in this class
     * parses them.
     */
    private String add_on;
    private String bahan_baku;
    private String paket;

    public String getNama_barang() {
        return nama_barang;
    }

    public String getKode_barang() {
        return kode_barang;
    }

    public String getCatatan() {
        return catatan;
    }

    public int getBanyak_barang() {
        return banyak_barang;
    }

    public int getDiskon() {
        return diskon;
    }

    public double getHarga_jual() {
        return harga_jual;
    }

    public double getSub_total() {
        return sub_total;
    }

    public double getStatus() {
        return status;
    }

    public void setNama_barang(String nama_barang) {
        this.nama_barang = nama_barang;
    }

    public void setKode_barang(String kode_barang) {
        this.kode_barang = kode_barang;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public void setBanyak_barang(int banyak_barang) {
        this.banyak_barang = banyak_barang;
    }

    public void setDiskon(int diskon) {
        this.diskon = diskon;
    }

    public void setHarga_jual(double harga_jual) {
        this.harga_jual = harga_jual;
    }

    public void setSub_total(double sub_total) {
        this.sub_total = sub_total;
    }

    public void setStatus(double status) {
        this.status = status;
    }

    public double getSub_untung() {
        return sub_untung;
    }

    public void setSub_untung(double sub_untung) {
        this.sub_untung = sub_untung;
    }

    public double getHarga_beli() {
        return harga_beli;
    }

    public void setHarga_beli(double harga_beli) {
        this.harga_beli = harga_beli;
    }

    public Boolean getHarga_sementara() {
        return harga_sementara;
    }

    public void setHarga_sementara(Boolean harga_sementara) {
        this.harga_sementara = harga_sementara;
    }

    public String getHarga_grosir() {
        return harga_grosir;
    }

    public void setHarga_grosir(String harga_grosir) {
        this.harga_grosir = harga_grosir;
    }

    public String getKategori() {
        return kategori;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public String getAdd_on() {
        return add_on;
    }

    public void setAdd_on(String add_on) {
        this.add_on = add_on;
    }

    public String getBahan_baku() {
        return bahan_baku;
    }

    public void setBahan_baku(String bahan_baku) {
        this.bahan_baku = bahan_baku;
    }

    public String getPaket() {
        return paket;
    }

    public void setPaket(String paket) {
        this.paket = paket;
    }
}
