/*
 * Carries one customer between the local table, the forms and the sync code. The five-, seven- and
 * eight-argument constructors chain, each longer one calling the next shorter and adding its
 * fields. So the seven-argument one sets all but status_update, and only the eight-argument one
 * sets status_update. status_update has no getter, and there are no setters.
 */
package org.lanvobex.waiterkasirpintar.database.pelanggan.model;

/**
 * One customer row of the pelanggan table. Each constructor fills a subset of the fields; the
 * rest stay null or 0.
 */
public class DataPelanggan {
    int id;
    String nama;
    String kode;
    String email;
    String no_telepon;
    String alamat;
    String data;
    int status_update;

    public DataPelanggan(int id, String nama, String email) {
        this.id = id;
        this.nama = nama;
        this.email = email;
    }

    public DataPelanggan(int id, String nama, String kode, String email, String no_telepon) {
        this.id = id;
        this.nama = nama;
        this.kode = kode;
        this.email = email;
        this.no_telepon = no_telepon;
    }

    public DataPelanggan(int id, String nama, String kode, String email, String no_telepon, String alamat, String data) {
        this(id, nama, kode, email, no_telepon);
        this.alamat = alamat;
        this.data = data;
    }

    public DataPelanggan(int id, String nama, String kode, String email, String no_telepon, String alamat, String data, int status_update) {
        this(id, nama, kode, email, no_telepon, alamat, data);
        this.status_update = status_update;
    }

    public int getId() {
        return id;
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

    public String getNoTelepon() {
        return no_telepon;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getData() {
        return data;
    }
}
