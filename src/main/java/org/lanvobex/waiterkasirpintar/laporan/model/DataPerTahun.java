/*
 * Holds one yearly report bucket, with the year, a count, a total and a profit, all stored as
 * double, plus an int id that one constructor leaves at 0.
 */
package org.lanvobex.waiterkasirpintar.laporan.model;

public class DataPerTahun {
    int id;

    double tahun,counter,total,untung;

    /**
     * counter, total and untung arrive as int and widen to double on assignment. For example, a
     * total of 150000 is stored as 150000.0, and fractions cannot be passed through this
     * constructor.
     */
    public DataPerTahun(int id, double tahun, int counter, int total, int untung) {
        this.id = id;
        this.tahun = tahun;
        this.counter = counter;
        this.total = total;
        this.untung = untung;
    }

    /**
     * id is not set here and stays 0.
     */
    public DataPerTahun(double tahun, double counter, double total, double untung) {
        this.tahun = tahun;
        this.counter = counter;
        this.total = total;
        this.untung = untung;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getTahun() {
        return tahun;
    }

    public void setTahun(double tahun) {
        this.tahun = tahun;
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
