/*
 * Plain data holder for one add-on line attached to an ordered item. It carries a name and a code
 * string plus six boxed Double amounts: quantity, sell price, buy price, discount, subtotal and
 * profit subtotal. All are set together by the constructor and can be read or replaced
 * individually. Nothing here computes or checks a value, so sub_total and sub_untung hold whatever
 * the caller supplied.
 */
package org.lanvobex.waiterkasirpintar.pesanan.model;

public class DataAddOn {
    String nama_barang,kode_barang;
    /**
     * Boxed Doubles may be null; unboxing a null one into double arithmetic would throw
     * NullPointerException.
     */
    Double banyak_barang, harga_jual, harga_beli, diskon, sub_total, sub_untung;

    /**
     * Stores the arguments in the order given without validation or derivation, so a wrong
     * argument order silently swaps amounts.
     */
    public DataAddOn(String nama_barang, String kode_barang, Double banyak_barang, Double harga_jual, Double harga_beli, Double diskon, Double sub_total, Double sub_untung) {
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.banyak_barang = banyak_barang;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.diskon = diskon;
        this.sub_total = sub_total;
        this.sub_untung = sub_untung;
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

    public Double getDiskon() {
        return diskon;
    }

    public void setDiskon(Double diskon) {
        this.diskon = diskon;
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
}
