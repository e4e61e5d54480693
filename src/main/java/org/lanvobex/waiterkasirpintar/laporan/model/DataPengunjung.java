package org.lanvobex.waiterkasirpintar.laporan.model;

/**
 * Visitors of one day: the number of transactions and its share (0 to 1) of the period's total.
 */
public class DataPengunjung {
    int id;
    String tanggal;
    int counter;
    double persentase;

    public DataPengunjung(int id, String tanggal, int counter, double persentase) {
        this.id = id;
        this.tanggal = tanggal;
        this.counter = counter;
        this.persentase = persentase;
    }
}
