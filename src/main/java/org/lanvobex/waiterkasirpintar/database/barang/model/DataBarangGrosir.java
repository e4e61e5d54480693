package org.lanvobex.waiterkasirpintar.database.barang.model;

import java.io.Serializable;

/**
 * One wholesale tier: from jumlah_minimum items on, the unit price is harga. Serializable because
 * DataTipeHarga, which holds a list of these, is.
 */
public class DataBarangGrosir implements Serializable {
    int id;
    double jumlah_minimum;
    double harga;

    public DataBarangGrosir(int id, double jumlah_minimum, double harga) {
        this.id = id;
        this.jumlah_minimum = jumlah_minimum;
        this.harga = harga;
    }

    public double getJumlah_minimum() {
        return jumlah_minimum;
    }

    public double getHarga() {
        return harga;
    }
}
