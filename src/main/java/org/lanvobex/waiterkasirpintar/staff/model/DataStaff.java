/*
 * Holds one staff record as thirteen strings, set once through the constructor and read through
 * getters. The fields are package-private and not final, so classes in this package can read or
 * change them directly.
 */
package org.lanvobex.waiterkasirpintar.staff.model;

/**
 * One staff account as the backend sends it and the staff table stores it; every field is text.
 */
public class DataStaff {
    String id, email, name, alamat, no_hp, username, type_login, gambar, status_daftar, confirmation_code, id_role, id_user, created_at;

    /**
     * Stores each argument as given, with no checks, so null or empty strings pass through. Since
     * every parameter is a String, arguments must follow the declared field order.
     */
    public DataStaff(String id, String email, String name, String alamat, String no_hp, String username, String type_login, String gambar, String status_daftar, String confirmation_code, String id_role, String id_user, String created_at) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.alamat = alamat;
        this.no_hp = no_hp;
        this.username = username;
        this.type_login = type_login;
        this.gambar = gambar;
        this.status_daftar = status_daftar;
        this.confirmation_code = confirmation_code;
        this.id_role = id_role;
        this.id_user = id_user;
        this.created_at = created_at;
    }

    /**
     * id and created_at have no getter, so outside this package they can't be read.
     */
    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getNo_hp() {
        return no_hp;
    }

    public String getUsername() {
        return username;
    }

    public String getType_login() {
        return type_login;
    }

    public String getGambar() {
        return gambar;
    }

    public String getStatus_daftar() {
        return status_daftar;
    }

    public String getConfirmation_code() {
        return confirmation_code;
    }

    public String getId_role() {
        return id_role;
    }

    public String getId_user() {
        return id_user;
    }
}
