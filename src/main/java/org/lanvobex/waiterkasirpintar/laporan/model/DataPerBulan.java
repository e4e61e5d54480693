package org.lanvobex.waiterkasirpintar.laporan.model;

/**
 * Aggregate row of one month: transaction count, total and untung.
 */
public class DataPerBulan {
    String bulan;
    double counter;
    double total;
    double untung;

    public DataPerBulan(String bulan, double counter, double total, double untung) {
        this.bulan = bulan;
        this.counter = counter;
        this.total = total;
        this.untung = untung;
    }
}
