/*
 * Holds one day's aggregate figures. The int constructor widens the count to double and delegates,
 * so both constructors store the same four fields.
 */
package org.lanvobex.waiterkasirpintar.laporan.model;

/**
 * Aggregate row of one day: transaction count, total and untung.
 */
public class DataPerHari {
    String hari;
    double counter;
    double total;
    double untung;

    public DataPerHari(String hari, double counter, double total, double untung) {
        this.hari = hari;
        this.counter = counter;
        this.total = total;
        this.untung = untung;
    }

    public DataPerHari(String hari, int counter, double total, double untung) {
        this(hari, (double) counter, total, untung);
    }
}
