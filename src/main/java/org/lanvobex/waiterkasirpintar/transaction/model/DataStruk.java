/*
 * Models one receipt or order line item: item id, name and code, quantity, selling and buying
 * price, discount, stored subtotal and profit, plus an optional note, category, and lists of
 * add-ons, ingredients and package contents that are themselves DataStruk objects. Instances pass
 * between Android components as Parcelable. writeToParcel and the Parcel constructor must handle
 * the same twelve fields in the same order, and CREATOR is how the platform rebuilds an object
 * from them. Items sort and print by name. Nothing here computes sub_total or sub_untung; they
 * hold whatever the constructors or setters were given.
 */
package org.lanvobex.waiterkasirpintar.transaction.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DataStruk implements Comparable<DataStruk>, Parcelable {
    /**
     * Stays 0 when a constructor without an id parameter, or the no-argument one, is used.
     */
    int id_barang;
    String nama_barang;
    String kode_barang;
    /**
     * A double, so fractional quantities are kept. The int overload of setBanyak_barang widens its
     * argument into this field.
     */
    double banyak_barang;
    double harga_jual;
    double harga_beli;
    float diskon;
    double sub_total;
    double sub_untung;
    /**
     * Kept as an opaque string; no code in this class parses it.
     */
    String harga_grosir;
    /**
     * Starts as an empty string, so constructors that take no note leave it non-null. Field
     * initializers run before each constructor body, so constructors that take catatan overwrite
     * this default.
     */
    String catatan = "";

    public String getKategori() {
        return kategori;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    /**
     * Starts empty and changes only through the constructors that take kategori or through
     * setKategori. It is not written to a Parcel, so a parcelled copy comes back with this empty
     * default.
     */
    String kategori = "";
    /**
     * Each instance gets its own new empty list. Constructors and setAdd_on replace it with the
     * caller's list reference, not a copy, so later changes made through either reference show in
     * both.
     */
    ArrayList<DataStruk> add_on = new ArrayList<>();

    /**
     * Returns the live list, so adding to the result changes this item.
     */
    public ArrayList<DataStruk> getAdd_on() {
        return add_on;
    }

    public void setAdd_on(ArrayList<DataStruk> add_on) {
        this.add_on = add_on;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public int getIs_stok() {
        return is_stok;
    }

    public void setIs_stok(int is_stok) {
        this.is_stok = is_stok;
    }

    /**
     * Written to the Parcel right after kode_barang and ahead of the numeric amounts, and the
     * reading constructor must read it in that same place.
     */
    int is_stok;

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an array whose slots are all null.
     */
    public static final Creator<DataStruk> CREATOR = new Creator<DataStruk>() {
        @Override
        public DataStruk createFromParcel(Parcel in) {
            return new DataStruk(in);
        }

        @Override
        public DataStruk[] newArray(int size) {
            return new DataStruk[size];
        }
    };

    public boolean isHarga_sementara() {
        return harga_sementara;
    }

    public void setHarga_sementara(boolean harga_sementara) {
        this.harga_sementara = harga_sementara;
    }

    public void setBanyak_barang(double banyak_barang) {
        this.banyak_barang = banyak_barang;
    }

    /**
     * Not included in writeToParcel, so it reads back as false after a Parcel round trip.
     */
    boolean harga_sementara;

    public String getHarga_grosir() {
        return harga_grosir;
    }

    public void setHarga_grosir(String harga_grosir) {
        this.harga_grosir = harga_grosir;
    }

    public int getId_barang() {
        return id_barang;
    }

    public void setId_barang(int id_barang) {
        this.id_barang = id_barang;
    }

    /**
     * The overloads differ only in which optional fields they set. Any field a constructor omits
     * keeps its initializer value: catatan and kategori stay empty, the three lists stay empty,
     * and harga_sementara stays false.
     */
    public DataStruk(int id_barang, String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, float diskon, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok) {
        this.id_barang = id_barang;
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.banyak_barang = banyak_barang;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.diskon = diskon;
        this.sub_total = sub_total;
        this.sub_untung = sub_untung;
        this.harga_grosir = harga_grosir;
        this.harga_sementara = harga_sementara;
        this.is_stok = is_stok;
    }

    public DataStruk(int id_barang, String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, float diskon, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok, String catatan) {
        this.id_barang = id_barang;
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.banyak_barang = banyak_barang;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.diskon = diskon;
        this.sub_total = sub_total;
        this.sub_untung = sub_untung;
        this.harga_grosir = harga_grosir;
        this.harga_sementara = harga_sementara;
        this.is_stok = is_stok;
        this.catatan = catatan;
    }

    /**
     * Stores the three list arguments by reference. Passing null replaces the empty default with
     * null, and the matching getter then returns null.
     */
    public DataStruk(int id_barang, String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, float diskon, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok, String catatan, ArrayList<DataStruk> add_on, ArrayList<DataStruk> bahan_baku, ArrayList<DataStruk> paket, String kategori) {
        this.id_barang = id_barang;
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.banyak_barang = banyak_barang;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.diskon = diskon;
        this.sub_total = sub_total;
        this.sub_untung = sub_untung;
        this.harga_grosir = harga_grosir;
        this.harga_sementara = harga_sementara;
        this.is_stok = is_stok;
        this.catatan = catatan;
        this.add_on = add_on;
        this.bahan_baku = bahan_baku;
        this.paket = paket;
        this.kategori = kategori;
    }

    /**
     * This constructor has no id parameter, so id_barang stays 0.
     */
    public DataStruk(String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, float diskon, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok) {
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.banyak_barang = banyak_barang;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.diskon = diskon;
        this.sub_total = sub_total;
        this.sub_untung = sub_untung;
        this.harga_grosir = harga_grosir;
        this.harga_sementara = harga_sementara;
        this.is_stok = is_stok;
    }

    public DataStruk(String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, float diskon, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok, String catatan) {
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.banyak_barang = banyak_barang;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.diskon = diskon;
        this.sub_total = sub_total;
        this.sub_untung = sub_untung;
        this.harga_grosir = harga_grosir;
        this.harga_sementara = harga_sementara;
        this.is_stok = is_stok;
        this.catatan = catatan;
    }

    /**
     * Takes add_on but not bahan_baku or paket, which keep their fresh empty lists.
     */
    public DataStruk(String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, float diskon, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok, String catatan, ArrayList<DataStruk> add_on) {
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.banyak_barang = banyak_barang;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.diskon = diskon;
        this.sub_total = sub_total;
        this.sub_untung = sub_untung;
        this.harga_grosir = harga_grosir;
        this.harga_sementara = harga_sementara;
        this.is_stok = is_stok;
        this.catatan = catatan;
        this.add_on = add_on;
    }

    public DataStruk(String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, float diskon, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok, String catatan, ArrayList<DataStruk> add_on, ArrayList<DataStruk> bahan_baku, ArrayList<DataStruk> paket, String kategori) {
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.banyak_barang = banyak_barang;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.diskon = diskon;
        this.sub_total = sub_total;
        this.sub_untung = sub_untung;
        this.harga_grosir = harga_grosir;
        this.harga_sementara = harga_sementara;
        this.is_stok = is_stok;
        this.catatan = catatan;
        this.add_on = add_on;
        this.bahan_baku = bahan_baku;
        this.paket = paket;
        this.kategori = kategori;
    }

    /**
     * Reads in exactly the order writeToParcel writes: an int id, two strings, an int stock flag,
     * three doubles, a float discount, two doubles and two strings. Reordering one side without
     * the other shifts every later value into the wrong field. kategori, harga_sementara and the
     * lists are not read, so they keep their initializer values.
     */
    public DataStruk(Parcel in) {
        this.id_barang = in.readInt();
        this.nama_barang = in.readString();
        this.kode_barang = in.readString();
        this.is_stok = in.readInt();
        this.banyak_barang = in.readDouble();
        this.harga_jual = in.readDouble();
        this.harga_beli = in.readDouble();
        this.diskon = in.readFloat();
        this.sub_total = in.readDouble();
        this.sub_untung = in.readDouble();
        this.harga_grosir = in.readString();
        this.catatan = in.readString();
    }

    /**
     * Leaves nama_barang, kode_barang and harga_grosir null, so compareTo on such an object needs
     * nama_barang set first.
     */
    public DataStruk() {

    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getKode_barang() {
        return kode_barang;
    }

    public double getBanyak_barang() {
        return banyak_barang;
    }

    public double getHarga_jual() {
        return harga_jual;
    }

    public double getHarga_beli() {
        return harga_beli;
    }

    public float getDiskon() {
        return diskon;
    }

    public double getSub_total() {
        return sub_total;
    }

    public double getSub_untung() {
        return sub_untung;
    }

    /**
     * Like add_on, each list starts empty for every instance, is replaced by reference in the
     * constructors that take it, and is not parcelled.
     */
    ArrayList<DataStruk> bahan_baku = new ArrayList<>();
    ArrayList<DataStruk> paket = new ArrayList<>();

    public ArrayList<DataStruk> getBahan_baku() {
        return bahan_baku;
    }

    public ArrayList<DataStruk> getPaket() {
        return paket;
    }

    public void setNama_barang(String nama_barang) {
        this.nama_barang = nama_barang;
    }

    public void setKode_barang(String kode_barang) {
        this.kode_barang = kode_barang;
    }

    /**
     * The int overload. Java picks it for int arguments and widens the value to double, while
     * double arguments go to the other overload.
     */
    public void setBanyak_barang(int banyak_barang) {
        this.banyak_barang = banyak_barang;
    }

    public void setHarga_jual(double harga_jual) {
        this.harga_jual = harga_jual;
    }

    public void setHarga_beli(double harga_beli) {
        this.harga_beli = harga_beli;
    }

    public void setDiskon(float diskon) {
        this.diskon = diskon;
    }

    public void setSub_total(double sub_total) {
        this.sub_total = sub_total;
    }

    public void setSub_untung(double sub_untung) {
        this.sub_untung = sub_untung;
    }

    /**
     * Orders by nama_barang with String.compareToIgnoreCase. For example, "apple" and "Apple"
     * compare as 0, and "bread" sorts after "Apple". It throws NullPointerException if either name
     * is null.
     */
    @Override
    public int compareTo(DataStruk dataStruk) {
        return nama_barang.compareToIgnoreCase(dataStruk.getNama_barang());
    }

    @Override
    public String toString() {
        return nama_barang;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id_barang);
        parcel.writeString(nama_barang);
        parcel.writeString(kode_barang);
        parcel.writeInt(is_stok);
        parcel.writeDouble(banyak_barang);
        parcel.writeDouble(harga_jual);
        parcel.writeDouble(harga_beli);
        parcel.writeFloat(diskon);
        parcel.writeDouble(sub_total);
        parcel.writeDouble(sub_untung);
        parcel.writeString(harga_grosir);
        parcel.writeString(catatan);

    }
}
