/*
 * Holds one dated stock log entry for an item: a date string, the amounts in and out, and a base
 * price. Entries sort by their date strings with case ignored, and print as that date. String
 * order matches date order only when every date uses the same zero-padded, year-first form.
 */
package org.lanvobex.waiterkasirpintar.laporan.model;

public class DataLogBarang  implements Comparable<DataLogBarang> {
    String tanggal;
    double masuk,keluar,harga_dasar;

    public DataLogBarang(String tanggal, double masuk, double keluar, double harga_dasar) {
        this.tanggal = tanggal;
        this.masuk = masuk;
        this.keluar = keluar;
        this.harga_dasar = harga_dasar;
    }

    public double getHarga_dasar() {
        return harga_dasar;
    }

    public void setHarga_dasar(double harga_dasar) {
        this.harga_dasar = harga_dasar;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public double getMasuk() {
        return masuk;
    }

    public void setMasuk(double masuk) {
        this.masuk = masuk;
    }

    public double getKeluar() {
        return keluar;
    }

    public void setKeluar(double keluar) {
        this.keluar = keluar;
    }

    @Override
    public int compareTo(DataLogBarang dataLogBarang) {
        // A null tanggal on either side throws NullPointerException. Equal dates compare as 0, so
        // duplicates keep no defined order beyond what the sort itself keeps.
        return tanggal.compareToIgnoreCase(dataLogBarang.getTanggal());
    }

    @Override
    public String toString() {
            return tanggal;
    }
}
