/*
 * Stores a finished transaction: its id, creation time, a string payload of the transaction
 * contents, revenue and profit totals, a status flag, customer and cashier details, due-date data,
 * and discount and tax figures. Because it implements Serializable, the whole object with every
 * field can be written as a Java serialized stream. The constructors fill growing subsets of the
 * fields, and anything a constructor omits keeps its Java default (0 for numbers, null for
 * strings) until a setter fills it. No method derives one value from another; totals, profit and
 * due-date differences are stored exactly as supplied.
 */
package org.lanvobex.waiterkasirpintar.transaction.model;

import java.io.Serializable;

public class DataTransaksi implements Serializable {
    int id;
    String created_at;
    String data_transaksi;
    double total;
    double untung;
    /**
     * An int rather than a boolean; isStatus_update and getStatus_update both return it unchanged.
     */
    int status_update;
    String nama_pelanggan;
    String email_pelanggan;
    String jatuh_tempo;
    String tipe_pembayaran;
    /**
     * Only the eleven-argument constructor and the setter assign it; the sixteen-argument
     * constructor leaves it 0.
     */
    long selisih_jatuh_tempo;
    String email_kasir;
    String nama_kasir;
    /**
     * value_diskon with diskon, and value_pajak with pajak, are set together only by the
     * sixteen-argument constructor or by their own setters. The class never relates one value of a
     * pair to the other.
     */
    double value_diskon;
    double diskon;
    double value_pajak;
    double pajak;

    public String getEmail_pelanggan() {
        return email_pelanggan;
    }

    public void setEmail_pelanggan(String email_pelanggan) {
        this.email_pelanggan = email_pelanggan;
    }

    public String getTipe_pembayaran() {
        return tipe_pembayaran;
    }

    public void setTipe_pembayaran(String tipe_pembayaran) {
        this.tipe_pembayaran = tipe_pembayaran;
    }

    public String getEmail_kasir() {
        return email_kasir;
    }

    public void setEmail_kasir(String email_kasir) {
        this.email_kasir = email_kasir;
    }

    public String getNama_kasir() {
        return nama_kasir;
    }

    public void setNama_kasir(String nama_kasir) {
        this.nama_kasir = nama_kasir;
    }

    public double getValue_diskon() {
        return value_diskon;
    }

    public void setValue_diskon(double value_diskon) {
        this.value_diskon = value_diskon;
    }

    public double getDiskon() {
        return diskon;
    }

    public void setDiskon(double diskon) {
        this.diskon = diskon;
    }

    public double getValue_pajak() {
        return value_pajak;
    }

    public void setValue_pajak(double value_pajak) {
        this.value_pajak = value_pajak;
    }

    public double getPajak() {
        return pajak;
    }

    public void setPajak(double pajak) {
        this.pajak = pajak;
    }

    /**
     * This constructor and the next take the same four kinds of values, and Java tells them apart
     * by parameter order: (String, String, double, double) here and (String, double, double,
     * String) there. Because both strings here are Strings, swapping created_at and data_transaksi
     * at a call site still compiles and stores the timestamp as the payload. id and status_update
     * stay 0.
     */
    public DataTransaksi(String created_at, String data_transaksi, double total, double untung) {
        this.created_at = created_at;
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
    }

    /**
     * Sets the same fields as the previous constructor in a different order; id and status_update
     * stay 0.
     */
    public DataTransaksi(String data_transaksi, double total, double untung, String created_at) {
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
        this.created_at = created_at;
    }

    public DataTransaksi(int id, String created_at, String data_transaksi, double total, double untung, int status_update) {
        this.id = id;
        this.created_at = created_at;
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
        this.status_update = status_update;
    }

    /**
     * Adds only nama_pelanggan to the six-argument form; email, due-date, cashier, discount and
     * tax fields stay null or 0.
     */
    public DataTransaksi(int id, String created_at, String data_transaksi, double total, double untung, int status_update, String nama_pelanggan) {
        this.id = id;
        this.created_at = created_at;
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
        this.status_update = status_update;
        this.nama_pelanggan = nama_pelanggan;
    }

    /**
     * email_pelanggan comes before nama_pelanggan in this parameter list, the reverse of the field
     * declaration order. Both are Strings, so a call with the two swapped still compiles.
     */
    public DataTransaksi(int id, String created_at, String data_transaksi, double total, double untung, int status_update, String email_pelanggan, String nama_pelanggan, String jatuh_tempo, String tipe_pembayaran, long selisih_jatuh_tempo) {
        this.id = id;
        this.created_at = created_at;
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
        this.status_update = status_update;
        this.email_pelanggan = email_pelanggan;
        this.nama_pelanggan = nama_pelanggan;
        this.jatuh_tempo = jatuh_tempo;
        this.tipe_pembayaran = tipe_pembayaran;
        this.selisih_jatuh_tempo = selisih_jatuh_tempo;
    }

    /**
     * The widest constructor, and the only one that sets the cashier, discount and tax fields;
     * otherwise those fields are set only through their setters.
     */
    public DataTransaksi(int id, String created_at, String data_transaksi, double total, double untung, int status_update, String email_pelanggan, String nama_pelanggan, String jatuh_tempo, String tipe_pembayaran, String email_kasir, String nama_kasir, double value_diskon, double diskon, double value_pajak, double pajak) {
        this.id = id;
        this.created_at = created_at;
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
        this.status_update = status_update;
        this.email_pelanggan = email_pelanggan;
        this.nama_pelanggan = nama_pelanggan;
        this.jatuh_tempo = jatuh_tempo;
        this.tipe_pembayaran = tipe_pembayaran;
        this.email_kasir = email_kasir;
        this.nama_kasir = nama_kasir;
        this.value_diskon = value_diskon;
        this.diskon = diskon;
        this.value_pajak = value_pajak;
        this.pajak = pajak;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getData_transaksi() {
        return data_transaksi;
    }

    public void setData_transaksi(String data_transaksi) {
        this.data_transaksi = data_transaksi;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getUntung() {
        return untung;
    }

    public void setUntung(double untung) {
        this.untung = untung;
    }

    /**
     * Named like a boolean accessor, but it returns the int flag and behaves the same as
     * getStatus_update.
     */
    public int isStatus_update() {
        return status_update;
    }

    public void setStatus_update(int status_update) {
        this.status_update = status_update;
    }

    public int getStatus_update() {
        return status_update;
    }

    public String getNama_pelanggan() {
        return nama_pelanggan;
    }

    public void setNama_pelanggan(String nama_pelanggan) {
        this.nama_pelanggan = nama_pelanggan;
    }

    public String getJatuh_tempo() {
        return jatuh_tempo;
    }

    public void setJatuh_tempo(String jatuh_tempo) {
        this.jatuh_tempo = jatuh_tempo;
    }

    public long getSelisih_jatuh_tempo() {
        return selisih_jatuh_tempo;
    }

    public void setSelisih_jatuh_tempo(long selisih_jatuh_tempo) {
        this.selisih_jatuh_tempo = selisih_jatuh_tempo;
    }
}
