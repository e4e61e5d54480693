/*
 * Holder for an id and two strings supplied by the constructor, plus log_barang_sementara, which
 * only its setter fills.
 */
package org.lanvobex.waiterkasirpintar.database.barang.model;

public class DataStok {

    /**
     * The fields are package-private, so classes in this package can bypass the accessors.
     */
    int id;
    String data_stok;
    String log_barang;
    /**
     * Null from construction until setLog_barang_sementara is called.
     */
    String log_barang_sementara;

    public DataStok(int id, String data_stok, String log_barang) {
        this.id = id;
        this.data_stok = data_stok;
        this.log_barang = log_barang;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData_stok() {
        return data_stok;
    }

    public void setData_stok(String data_stok) {
        this.data_stok = data_stok;
    }

    public String getLog_barang() {
        return log_barang;
    }

    public void setLog_barang(String log_barang) {
        this.log_barang = log_barang;
    }

    public String getLog_barang_sementara() {
        return log_barang_sementara;
    }

    public void setLog_barang_sementara(String log_barang_sementara) {
        this.log_barang_sementara = log_barang_sementara;
    }
}
