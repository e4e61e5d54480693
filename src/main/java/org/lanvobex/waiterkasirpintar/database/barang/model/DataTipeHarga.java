/*
 * Holds one price type, a name plus its list of wholesale entries. Being Serializable lets it go
 * through Java serialization, which also needs every DataBarangGrosir in the list to be
 * serializable.
 */
package org.lanvobex.waiterkasirpintar.database.barang.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DataTipeHarga implements Serializable {

    String nama_tipe;
    ArrayList<DataBarangGrosir> data_grosir = new ArrayList<>();

    /**
     * Stores the caller's list reference in place of the empty default, so later changes to that
     * list show here, and a null argument leaves the field null.
     */
    public DataTipeHarga(String nama_tipe, ArrayList<DataBarangGrosir> data_grosir) {
        this.nama_tipe = nama_tipe;
        this.data_grosir = data_grosir;
    }

    public String getNama_tipe() {
        return nama_tipe;
    }

    public void setNama_tipe(String nama_tipe) {
        this.nama_tipe = nama_tipe;
    }

    public ArrayList<DataBarangGrosir> getData_grosir() {
        return data_grosir;
    }

    public void setData_grosir(ArrayList<DataBarangGrosir> data_grosir) {
        this.data_grosir = data_grosir;
    }
}
