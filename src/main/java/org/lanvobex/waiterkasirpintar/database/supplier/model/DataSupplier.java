/*
 * Carries one supplier from its callers into ModelSupplier.create, which reads each getter into a
 * column. id has no getter, so the id given to either constructor is never written, and the row's
 * id comes from the table.
 */
package org.lanvobex.waiterkasirpintar.database.supplier.model;

/**
 * One supplier row of the supplier table. The three-argument constructor leaves kode, no_telepon,
 * alamat and data null.
 */
public class DataSupplier {
    int id;
    String nama;
    String kode;
    String email;
    String no_telepon;
    String alamat;
    String data;

    public DataSupplier(int id, String nama, String email) {
        this.id = id;
        this.nama = nama;
        this.email = email;
    }

    public DataSupplier(int id, String nama, String kode, String email, String no_telepon, String alamat, String data) {
        this.id = id;
        this.nama = nama;
        this.kode = kode;
        this.email = email;
        this.no_telepon = no_telepon;
        this.alamat = alamat;
        this.data = data;
    }

    public String getNama() {
        return nama;
    }

    public String getKode() {
        return kode;
    }

    public String getEmail() {
        return email;
    }

    public String getNo_telepon() {
        return no_telepon;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getData() {
        return data;
    }
}
