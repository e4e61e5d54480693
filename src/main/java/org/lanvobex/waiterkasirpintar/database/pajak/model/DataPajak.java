/*
 * Holds one tax entry, its id, name and amount jumlah, fixed by the constructor and read only
 * through getters.
 */
package org.lanvobex.waiterkasirpintar.database.pajak.model;

public class DataPajak {
    int id;
    String nama;
    double jumlah;

    public DataPajak(int id, String nama, double jumlah) {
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
