/*
 * Holds one saved record with an id, a name, a transaction payload kept as a single string, a
 * creation-time string and an integer update marker. It only stores values and does no parsing or
 * checking.
 */
package org.lanvobex.waiterkasirpintar.transaction.model;

public class DataStrukSementara {
    int id;
    String nama;
    String data_transaksi;
    String create_at;

    public int getData_update() {
        return data_update;
    }

    public void setData_update(int data_update) {
        this.data_update = data_update;
    }

    /**
     * Set only by the five-argument constructor or the setter; the other constructors leave it 0.
     */
    int data_update;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getData_transaksi() {
        return data_transaksi;
    }

    public void setData_transaksi(String data_transaksi) {
        this.data_transaksi = data_transaksi;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public DataStrukSementara(int id, String nama, String data_transaksi, String create_at) {
        this.id = id;
        this.nama = nama;
        this.data_transaksi = data_transaksi;
        this.create_at = create_at;
    }

    /**
     * This constructor takes no id, so id stays 0, and data_update stays 0 as well.
     */
    public DataStrukSementara(String nama, String data_transaksi, String create_at) {
        this.nama = nama;
        this.data_transaksi = data_transaksi;
        this.create_at = create_at;
    }

    public DataStrukSementara(int id, String nama, String data_transaksi, String create_at, int data_update) {
        this.id = id;
        this.nama = nama;
        this.data_transaksi = data_transaksi;
        this.create_at = create_at;
        this.data_update = data_update;
    }
}
