package org.lanvobex.waiterkasirpintar.model;

/**
 * A message row, e.g. the "no data" row of an empty list.
 */
public class DataNotifikasi {
    int id;
    String notifikasi;

    public DataNotifikasi(int id, String notifikasi) {
        this.id = id;
        this.notifikasi = notifikasi;
    }

    public String getNotifikasi() {
        return notifikasi;
    }
}
