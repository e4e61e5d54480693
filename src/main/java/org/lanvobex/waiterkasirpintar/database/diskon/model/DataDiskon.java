/*
 * Holds one discount, its id, name and amount jumlah, set once by the constructor and read only
 * through getters.
 */
package org.lanvobex.waiterkasirpintar.database.diskon.model;

public class DataDiskon {
    int id;
    String nama;
    double jumlah;

    public DataDiskon(int id, String nama, double jumlah) {
        this.id = id;
        this.nama = nama;
        this.jumlah = jumlah;
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public double getJumlah() {
        return jumlah;
    }
}
