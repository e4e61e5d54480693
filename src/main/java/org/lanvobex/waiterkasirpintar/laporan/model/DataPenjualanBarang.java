/*
 * Carries one row of sales report data, for a single item or for a time bucket. Each row has an
 * id, a name, a code, an optional date label, the quantity sold, profit, revenue and transaction
 * count. The sqlite helpers build it from cursor columns and write its fields back as table
 * columns. The eight-argument constructor sets the date; the seven-argument one leaves it null.
 */
package org.lanvobex.waiterkasirpintar.laporan.model;

public class DataPenjualanBarang {
    int id;
    String nama_barang,kode;
    /**
     * Despite its name this holds the quantity sold: the sqlite helpers map it to the
     * jumlah_barang column, while total maps to sub_total and untung to sub_untung.
     */
    double total_penjualan;
    double untung;
    double total;
    double jumlah_transaksi;
    String tanggal;

    /**
     * The last parameter, penjualan, is stored in jumlah_transaksi, not total_penjualan.
     */
    public DataPenjualanBarang(int id, String nama_barang, String kode, String tanggal, double total_penjualan, double untung, double total, double penjualan) {
        this.id = id;
        this.nama_barang = nama_barang;
        this.kode = kode;
        this.tanggal = tanggal;
        this.total_penjualan = total_penjualan;
        this.untung = untung;
        this.total = total;
        this.jumlah_transaksi = penjualan;
    }

    /**
     * Leaves tanggal null, so getTanggal returns null for rows built this way, as
     * ModelLaporanPenjualan does for every row it reads.
     */
    public DataPenjualanBarang(int id, String nama_barang, String kode, double total_penjualan, double untung, double total, double penjualan) {
        this.id = id;
        this.nama_barang = nama_barang;
        this.kode = kode;
        this.total_penjualan = total_penjualan;
        this.untung = untung;
        this.total = total;
        this.jumlah_transaksi = penjualan;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public double getJumlah_transaksi() {
        return jumlah_transaksi;
    }

    public void setJumlah_transaksi(double jumlah_transaksi) {
        this.jumlah_transaksi = jumlah_transaksi;
    }

    public double getUntung() {
        return untung;
    }

    public void setUntung(double untung) {
        this.untung = untung;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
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

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public double getTotal_penjualan() {
        return total_penjualan;
    }

    public void setTotal_penjualan(double total_penjualan) {
        this.total_penjualan = total_penjualan;
    }


}
