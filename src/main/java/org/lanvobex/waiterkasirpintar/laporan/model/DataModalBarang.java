/*
 * Carries one item's cost record: a numeric id, a name, a cost price and an item code, set through
 * the constructor and changed through plain setters. Nothing is checked, so null names or codes
 * and negative prices pass through unchanged.
 */
package org.lanvobex.waiterkasirpintar.laporan.model;

public class DataModalBarang {
    int id;
    String nama_barang;
    double harga_modal;
    String kode_barang;

    public DataModalBarang(int id, String nama_barang, double harga_modal, String kode_barang) {
        this.id = id;
        this.nama_barang = nama_barang;
        this.harga_modal = harga_modal;
        this.kode_barang = kode_barang;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public void setNama_barang(String nama_barang) {
        this.nama_barang = nama_barang;
    }

    public double getHarga_modal() {
        return harga_modal;
    }

    public void setHarga_modal(double harga_modal) {
        this.harga_modal = harga_modal;
    }

    public String getKode_barang() {
        return kode_barang;
    }

    public void setKode_barang(String kode_barang) {
        this.kode_barang = kode_barang;
    }
}
