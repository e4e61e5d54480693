package org.lanvobex.waiterkasirpintar.laporan.model;

/**
 * One stock batch: the date it came in (tg), its base price (hd) and quantity (sm). Sorts by
 * tanggal, which is written as "yyyy/MM/dd HH:mm:ss", so text order is time order.
 */
public class DataHistoryStok implements Comparable<DataHistoryStok> {
    int id;
    String tanggal;
    double harga_dasar;
    double stok;

    public DataHistoryStok(int id, String tanggal, double harga_dasar, double stok) {
        this.id = id;
        this.tanggal = tanggal;
        this.harga_dasar = harga_dasar;
        this.stok = stok;
    }

    public String getTanggal() {
        return tanggal;
    }

    public double getHarga_dasar() {
        return harga_dasar;
    }

    public double getStok() {
        return stok;
    }

    @Override
    public int compareTo(DataHistoryStok o) {
        return tanggal.compareTo(o.tanggal);
    }
}
