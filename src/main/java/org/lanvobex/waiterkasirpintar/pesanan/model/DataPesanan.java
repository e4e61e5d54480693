/*
 * Plain data holder for one order: eleven descriptive strings (transaction name and note, creation
 * time, ordering and target staff, cashier id, receipt number, customer name and email, table
 * number) plus a list of DataTransaksi lines. It can be created empty and filled by setters, or
 * filled at once by the full constructor. No field is validated or derived. The list is kept by
 * reference, so the object and whoever built or fetched the list share the same ArrayList.
 */
package org.lanvobex.waiterkasirpintar.pesanan.model;

import java.util.ArrayList;

public class DataPesanan {
    /**
     * Package-private and left null unless set by the full constructor or a setter.
     */
    String nama_transaksi, keterangan_transaksi, created_at, email_staff_pemesan, nama_staff_pemesan, email_staff_dituju, id_kasir, no_struk, nama_pelanggan, email_pelaggan, no_meja;
    /**
     * Starts as an empty list so an order made with the no-arg constructor can accept lines
     * without a null check.
     */
    ArrayList<DataTransaksi> dataTransaksi = new ArrayList<>();

    /**
     * Leaves every string null and the line list empty, for filling through the setters.
     */
    public DataPesanan() {

    }

    /**
     * Parameter order differs from field order: the line list comes ninth, between no_struk and
     * nama_pelanggan, and the customer and table fields follow it.
     */
    public DataPesanan(String nama_transaksi, String keterangan_transaksi, String created_at, String email_staff_pemesan, String nama_staff_pemesan, String email_staff_dituju, String id_kasir, String no_struk, ArrayList<DataTransaksi> dataTransaksi, String nama_pelanggan, String email_pelaggan, String no_meja) {
        this.nama_transaksi = nama_transaksi;
        this.keterangan_transaksi = keterangan_transaksi;
        this.created_at = created_at;
        this.email_staff_pemesan = email_staff_pemesan;
        this.nama_staff_pemesan = nama_staff_pemesan;
        this.email_staff_dituju = email_staff_dituju;
        this.id_kasir = id_kasir;
        this.no_struk = no_struk;
        // Replaces the initial empty list with the caller's list itself, null included, so later
        // changes to that list show up in this order.
        this.dataTransaksi = dataTransaksi;
        this.nama_pelanggan = nama_pelanggan;
        this.email_pelaggan = email_pelaggan;
        this.no_meja = no_meja;
    }

    public String getNama_transaksi() {
        return nama_transaksi;
    }

    public void setNama_transaksi(String nama_transaksi) {
        this.nama_transaksi = nama_transaksi;
    }

    public String getKeterangan_transaksi() {
        return keterangan_transaksi;
    }

    public void setKeterangan_transaksi(String keterangan_transaksi) {
        this.keterangan_transaksi = keterangan_transaksi;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getEmail_staff_pemesan() {
        return email_staff_pemesan;
    }

    public void setEmail_staff_pemesan(String email_staff_pemesan) {
        this.email_staff_pemesan = email_staff_pemesan;
    }

    public String getNama_staff_pemesan() {
        return nama_staff_pemesan;
    }

    public void setNama_staff_pemesan(String nama_staff_pemesan) {
        this.nama_staff_pemesan = nama_staff_pemesan;
    }

    public String getEmail_staff_dituju() {
        return email_staff_dituju;
    }

    public void setEmail_staff_dituju(String email_staff_dituju) {
        this.email_staff_dituju = email_staff_dituju;
    }

    public String getId_kasir() {
        return id_kasir;
    }

    public void setId_kasir(String id_kasir) {
        this.id_kasir = id_kasir;
    }

    public String getNo_struk() {
        return no_struk;
    }

    public void setNo_struk(String no_struk) {
        this.no_struk = no_struk;
    }

    /**
     * Returns the stored list itself, so adding or removing lines through it changes this order.
     */
    public ArrayList<DataTransaksi> getDataTransaksi() {
        return dataTransaksi;
    }

    /**
     * Stores the given reference as is; passing null makes getDataTransaksi return null.
     */
    public void setDataTransaksi(ArrayList<DataTransaksi> dataTransaksi) {
        this.dataTransaksi = dataTransaksi;
    }

    public String getNama_pelanggan() {
        return nama_pelanggan;
    }

    public void setNama_pelanggan(String nama_pelanggan) {
        this.nama_pelanggan = nama_pelanggan;
    }

    public String getEmail_pelaggan() {
        return email_pelaggan;
    }

    public void setEmail_pelaggan(String email_pelaggan) {
        this.email_pelaggan = email_pelaggan;
    }

    public String getNo_meja() {
        return no_meja;
    }

    public void setNo_meja(String no_meja) {
        this.no_meja = no_meja;
    }
}
