/*
 * Holds one item category, its id and name, set once by the constructor and read only through the
 * two getters.
 */
package org.lanvobex.waiterkasirpintar.database.kategori.model;

public class DataKategoriBarang {
    int id;
    String kategori_barang;

    public DataKategoriBarang(int id, String kategori_barang) {
        this.id = id;
        this.kategori_barang = kategori_barang;
    }

    public int getId() {
        return id;
    }

    public String getKategoriBarang() {
        return kategori_barang;
    }
}
