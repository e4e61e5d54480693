/*
 * Holds one aggregated report bucket labelled by the hari string, with a count, a total and a
 * profit, plus an optional customer label. Three constructors cover the cases with an id, with an
 * id and a customer, and with neither.
 */
package org.lanvobex.waiterkasirpintar.laporan.model;

public class DataPerJam {
    int id;
    String hari;
    double counter;
    double total;
    double untung;
    /**
     * Set only by the six-argument constructor or setPelanggan; otherwise it stays null.
     */
    String pelanggan;

    public DataPerJam(int id, String hari, double counter, double total, double untung) {
        this.id = id;
        this.hari = hari;
        this.counter = counter;
        this.total = total;
        this.untung = untung;
    }

    public DataPerJam(int id, String hari, double counter, double total, double untung, String pelanggan) {
        this.id = id;
        this.hari = hari;
        this.counter = counter;
        this.total = total;
        this.untung = untung;
        this.pelanggan = pelanggan;
    }

    /**
     * id is left at the int default 0 and pelanggan at null, so a row built here reads like one
     * with id 0.
     */
    public DataPerJam(String hari, double counter, double total, double untung) {
        this.hari = hari;
        this.counter = counter;
        this.total = total;
        this.untung = untung;
    }

    public String getPelanggan() {
        return pelanggan;
    }

    public void setPelanggan(String pelanggan) {
        this.pelanggan = pelanggan;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHari() {
        return hari;
    }

    public void setHari(String hari) {
        this.hari = hari;
    }

    public double getCounter() {
        return counter;
    }

    public void setCounter(double counter) {
        this.counter = counter;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getUntung() {
        return untung;
    }

    public void setUntung(double untung) {
        this.untung = untung;
    }
}
