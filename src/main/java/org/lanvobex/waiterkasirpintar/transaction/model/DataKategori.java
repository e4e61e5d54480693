package org.lanvobex.waiterkasirpintar.transaction.model;

/**
 * A category header of the item list. id is the list position of the category's first item.
 */
public class DataKategori {
    int id;
    String nama;

    public DataKategori(int id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }
}
