package org.lanvobex.waiterkasirpintar.transaction.model;

/**
 * One saved order note of the catatan table.
 */
public class DataCatatan {
    int id;
    String catatan;

    public DataCatatan(int id, String catatan) {
        this.id = id;
        this.catatan = catatan;
    }

    public int getId() {
        return id;
    }

    public String getCatatan() {
        return catatan;
    }
}
