/*
 * Plain data holder for one barang record, built from int, double, float and String fields.
 * Seventeen overloaded constructors each fill a different subset of the fields. Anything a
 * constructor does not take stays at its Java default of 0, 0.0 or null, so code that reads a
 * field must know which constructor produced the object. Getters and setters read and write the
 * fields directly with no checks. bahan_baku and paket have getters only and can be set solely
 * through constructors.
 */
package org.lanvobex.waiterkasirpintar.database.barang.model;

public class DataBarang {

    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * without getId and setId. Constructors whose first parameter is not an int id leave it at 0.
     */
    int id;
    private String kode_barang;
    private String nama_barang;
    private String kategori;
    private String berat_dan_satuan;
    private String letak_rak;
    private String keterangan;
    private String data_stok;
    private String log_barang;
    /**
     * Set only by constructors that take soft_delete; otherwise it stays 0 until setSoft_delete is
     * called.
     */
    private int soft_delete;
    private double stok;
    private double harga_beli;
    private double harga_jual;
    private double jumlah_transaksi;
    /**
     * Held as a float while the price fields are double, so arithmetic that mixes them widens
     * diskon to double.
     */
    private float diskon;
    private String data_grosir;
    private String bahan_baku;
    private String paket;
    /**
     * Set only by the two-argument constructor or by setLink_gambar; every other constructor
     * leaves it null.
     */
    private String link_gambar;

    public String getLink_gambar() {
        return link_gambar;
    }

    public void setLink_gambar(String link_gambar) {
        this.link_gambar = link_gambar;
    }

    /**
     * Every constructor takes this except the two-argument one, which leaves it at 0.
     */
    private int is_stok;

    public int getIs_stok() {
        return is_stok;
    }

    public void setIs_stok(int is_stok) {
        this.is_stok = is_stok;
    }

    public String getData_grosir() {
        return data_grosir;
    }

    public void setData_grosir(String data_grosir) {
        this.data_grosir = data_grosir;
    }

    /**
     * 0.0 unless set through the setter or through one of the five constructors that take
     * jumlah_transaksi.
     */
    public double getJumlah_transaksi() {
        return jumlah_transaksi;
    }

    public void setJumlah_transaksi(double jumlah_transaksi) {
        this.jumlah_transaksi = jumlah_transaksi;
    }

    public String getLog_barang() {
        return log_barang;
    }

    public void setLog_barang(String log_barang) {
        this.log_barang = log_barang;
    }

    public String getData_stok() {
        return data_stok;
    }

    public void setData_stok(String data_stok) {
        this.data_stok = data_stok;
    }

    /**
     * Objects built by constructors without soft_delete return 0 here, which cannot be told apart
     * from a stored 0.
     */
    public int getSoft_delete() {
        return soft_delete;
    }

    public void setSoft_delete(int soft_delete) {
        this.soft_delete = soft_delete;
    }

    /**
     * Takes id, stok, harga_beli, harga_jual and diskon, then six strings, then is_stok.
     * jumlah_transaksi and soft_delete stay 0. data_stok, log_barang, data_grosir, bahan_baku,
     * paket and link_gambar stay null.
     */
    public DataBarang(int id, double stok, double harga_beli, double harga_jual, float diskon, String kode_barang, String nama_barang, String kategori, String berat_dan_satuan, String letak_rak, String keterangan,int is_stok) {
        this.id = id;
        this.stok = stok;
        this.harga_beli = harga_beli;
        this.harga_jual = harga_jual;
        this.diskon = diskon;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.kategori = kategori;
        this.berat_dan_satuan = berat_dan_satuan;
        this.letak_rak = letak_rak;
        this.keterangan = keterangan;
        this.is_stok=is_stok;
    }

    /**
     * Sets only kode_barang and link_gambar. id, is_stok and every number stay 0, and the other
     * strings stay null.
     */
    public DataBarang(String kode_barang, String link_gambar) {
        this.kode_barang = kode_barang;
        this.link_gambar = link_gambar;
    }

    /**
     * The widest form before bahan_baku and paket. jumlah_transaksi comes before diskon and
     * soft_delete after it, and the trailing strings run log_barang, data_stok, data_grosir. The
     * no-id constructors that take both strings list data_stok before log_barang instead. Since
     * both are String, swapping them compiles without warning.
     */
    public DataBarang(int id, double stok, double harga_beli, double harga_jual,  double jumlah_transaksi,float diskon, int soft_delete, String kode_barang, String nama_barang, String kategori, String berat_dan_satuan, String letak_rak, String keterangan, String log_barang, String data_stok, String data_grosir,int is_stok) {
        this.id = id;
        this.stok = stok;
        this.harga_beli = harga_beli;
        this.harga_jual = harga_jual;
        this.jumlah_transaksi = jumlah_transaksi;
        this.diskon = diskon;
        this.soft_delete = soft_delete;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.kategori = kategori;
        this.berat_dan_satuan = berat_dan_satuan;
        this.letak_rak = letak_rak;
        this.keterangan = keterangan;
        this.log_barang = log_barang;
        this.data_stok = data_stok;
        this.data_grosir = data_grosir;
        this.is_stok=is_stok;
    }
    /**
     * Same order as the previous constructor, with bahan_baku added at the end; paket and
     * link_gambar stay null.
     */
    public DataBarang(int id, double stok, double harga_beli, double harga_jual,  double jumlah_transaksi,float diskon, int soft_delete, String kode_barang, String nama_barang, String kategori, String berat_dan_satuan, String letak_rak, String keterangan, String log_barang, String data_stok, String data_grosir,int is_stok,String bahan_baku) {
        this.id = id;
        this.stok = stok;
        this.harga_beli = harga_beli;
        this.harga_jual = harga_jual;
        this.jumlah_transaksi = jumlah_transaksi;
        this.diskon = diskon;
        this.soft_delete = soft_delete;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.kategori = kategori;
        this.berat_dan_satuan = berat_dan_satuan;
        this.letak_rak = letak_rak;
        this.keterangan = keterangan;
        this.log_barang = log_barang;
        this.data_stok = data_stok;
        this.data_grosir = data_grosir;
        this.is_stok=is_stok;
        this.bahan_baku=bahan_baku;
    }
    /**
     * Adds paket after bahan_baku, so link_gambar is the only field left null.
     */
    public DataBarang(int id, double stok, double harga_beli, double harga_jual,  double jumlah_transaksi,float diskon, int soft_delete, String kode_barang, String nama_barang, String kategori, String berat_dan_satuan, String letak_rak, String keterangan, String log_barang, String data_stok, String data_grosir,int is_stok,String bahan_baku,String paket) {
        this.id = id;
        this.stok = stok;
        this.harga_beli = harga_beli;
        this.harga_jual = harga_jual;
        this.jumlah_transaksi = jumlah_transaksi;
        this.diskon = diskon;
        this.soft_delete = soft_delete;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.kategori = kategori;
        this.berat_dan_satuan = berat_dan_satuan;
        this.letak_rak = letak_rak;
        this.keterangan = keterangan;
        this.log_barang = log_barang;
        this.data_stok = data_stok;
        this.data_grosir = data_grosir;
        this.is_stok=is_stok;
        this.bahan_baku=bahan_baku;
        this.paket=paket;
    }

    /**
     * The id form with twelve arguments, plus data_grosir inserted just before is_stok.
     */
    public DataBarang(int id, double stok, double harga_beli, double harga_jual, float diskon, String kode_barang, String nama_barang, String kategori, String berat_dan_satuan, String letak_rak, String keterangan,String data_grosir,int is_stok) {
        this.id = id;
        this.stok = stok;
        this.harga_beli = harga_beli;
        this.harga_jual = harga_jual;
        this.diskon = diskon;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.kategori = kategori;
        this.berat_dan_satuan = berat_dan_satuan;
        this.letak_rak = letak_rak;
        this.keterangan = keterangan;
        this.data_grosir=data_grosir;
        this.is_stok=is_stok;
    }

    /**
     * The order differs from the constructors above: harga_jual comes before harga_beli,
     * nama_barang before kode_barang, and stok after diskon. Both prices are double and both names
     * are String, so arguments given in the other order compile and silently swap values. For
     * example, a call starting (1, 5000, 4000, ...) stores harga_jual 5000 and harga_beli 4000.
     */
    public DataBarang(int id, double harga_jual, double harga_beli, String nama_barang, String kode_barang, float diskon, double stok,int is_stok) {
        this.id = id;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.diskon = diskon;
        this.stok = stok;
        this.is_stok=is_stok;
    }
    /**
     * Same leading order as the previous constructor, then jumlah_transaksi, is_stok, kategori,
     * bahan_baku and paket. berat_dan_satuan, letak_rak, keterangan, data_grosir, data_stok and
     * log_barang stay null, and soft_delete stays 0.
     */
    public DataBarang(int id, double harga_jual, double harga_beli, String nama_barang, String kode_barang, float diskon, double stok, double jumlah_transaksi,int is_stok,String kategori,String bahan_baku,String paket) {
        this.id = id;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.diskon = diskon;
        this.stok = stok;
        this.jumlah_transaksi=jumlah_transaksi;
        this.is_stok=is_stok;
        this.kategori=kategori;
        this.bahan_baku=bahan_baku;
        this.paket=paket;
    }
    /**
     * Adds berat_dan_satuan between stok and is_stok to the eight-argument form.
     */
    public DataBarang(int id, double harga_jual, double harga_beli, String nama_barang, String kode_barang, float diskon, double stok,String  berat_dan_satuan,int is_stok) {
        this.id = id;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.diskon = diskon;
        this.stok = stok;
        this.berat_dan_satuan=berat_dan_satuan;
        this.is_stok=is_stok;
    }
    /**
     * Adds data_grosir after berat_dan_satuan.
     */
    public DataBarang(int id, double harga_jual, double harga_beli, String nama_barang, String kode_barang, float diskon, double stok, String  berat_dan_satuan,String data_grosir,int is_stok) {
        this.id = id;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.diskon = diskon;
        this.stok = stok;
        this.berat_dan_satuan=berat_dan_satuan;
        this.data_grosir=data_grosir;
        this.is_stok=is_stok;
    }
    /**
     * Adds jumlah_transaksi after data_grosir, still ahead of is_stok.
     */
    public DataBarang(int id, double harga_jual, double harga_beli, String nama_barang, String kode_barang, float diskon, double stok, String  berat_dan_satuan, String data_grosir,double jumlah_transaksi,int is_stok) {
        this.id = id;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.diskon = diskon;
        this.stok = stok;
        this.berat_dan_satuan=berat_dan_satuan;
        this.data_grosir=data_grosir;
        this.jumlah_transaksi=jumlah_transaksi;
        this.is_stok=is_stok;
    }

    /**
     * Matches the id constructor that takes data_grosir, minus the id, so id stays 0 until setId
     * is called.
     */
    public DataBarang(double stok, double harga_beli, double harga_jual, float diskon, String kode_barang,String nama_barang, String kategori, String berat_dan_satuan, String letak_rak, String keterangan,String data_grosir,int is_stok) {
        this.stok = stok;
        this.harga_beli = harga_beli;
        this.harga_jual = harga_jual;
        this.diskon = diskon;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.kategori = kategori;
        this.berat_dan_satuan = berat_dan_satuan;
        this.letak_rak = letak_rak;
        this.keterangan = keterangan;
        this.data_grosir = data_grosir;
        this.is_stok=is_stok;
    }

    /**
     * Same as the previous constructor without data_grosir, which stays null; id stays 0.
     */
    public DataBarang(double stok, double harga_beli, double harga_jual, float diskon, String kode_barang,String nama_barang, String kategori, String berat_dan_satuan, String letak_rak, String keterangan,int is_stok) {
        this.stok = stok;
        this.harga_beli = harga_beli;
        this.harga_jual = harga_jual;
        this.diskon = diskon;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.kategori = kategori;
        this.berat_dan_satuan = berat_dan_satuan;
        this.letak_rak = letak_rak;
        this.keterangan = keterangan;
        this.is_stok=is_stok;
    }

    /**
     * Minimal id form with id, kode_barang, nama_barang and is_stok; all prices, stok and diskon
     * stay 0.
     */
    public DataBarang(int id, String kode_barang, String nama_barang,int is_stok) {
        this.id = id;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.is_stok=is_stok;
    }

    /**
     * Same as the no-id constructor without data_grosir, with soft_delete inserted after diskon.
     */
    public DataBarang(double stok, double harga_beli, double harga_jual, float diskon, int soft_delete, String kode_barang, String nama_barang, String kategori, String berat_dan_satuan, String letak_rak, String keterangan,int is_stok) {
        this.stok = stok;
        this.harga_beli = harga_beli;
        this.harga_jual = harga_jual;
        this.diskon = diskon;
        this.soft_delete = soft_delete;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.kategori = kategori;
        this.berat_dan_satuan = berat_dan_satuan;
        this.letak_rak = letak_rak;
        this.keterangan = keterangan;
        this.is_stok=is_stok;
    }

    /**
     * No id. soft_delete follows diskon as in the constructor above, and the strings after
     * keterangan run data_stok, log_barang, data_grosir.
     */
    public DataBarang(double stok, double harga_beli, double harga_jual, float diskon, int soft_delete, String kode_barang, String nama_barang, String kategori, String berat_dan_satuan, String letak_rak, String keterangan,String data_stok,String log_barang,String data_grosir,int is_stok) {
        this.stok = stok;
        this.harga_beli = harga_beli;
        this.harga_jual = harga_jual;
        this.diskon = diskon;
        this.soft_delete = soft_delete;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.kategori = kategori;
        this.berat_dan_satuan = berat_dan_satuan;
        this.letak_rak = letak_rak;
        this.keterangan = keterangan;
        this.data_stok = data_stok;
        this.log_barang = log_barang;
        this.data_grosir = data_grosir;
        this.is_stok=is_stok;
    }
    /**
     * Adds bahan_baku and paket to the previous constructor. id and jumlah_transaksi stay 0 and
     * link_gambar stays null.
     */
    public DataBarang(double stok, double harga_beli, double harga_jual, float diskon, int soft_delete, String kode_barang, String nama_barang, String kategori, String berat_dan_satuan, String letak_rak, String keterangan,String data_stok,String log_barang,String data_grosir,int is_stok,String bahan_baku,String paket) {
        this.stok = stok;
        this.harga_beli = harga_beli;
        this.harga_jual = harga_jual;
        this.diskon = diskon;
        this.soft_delete = soft_delete;
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.kategori = kategori;
        this.berat_dan_satuan = berat_dan_satuan;
        this.letak_rak = letak_rak;
        this.keterangan = keterangan;
        this.data_stok = data_stok;
        this.log_barang = log_barang;
        this.data_grosir = data_grosir;
        this.is_stok=is_stok;
        this.bahan_baku=bahan_baku;
        this.paket=paket;
    }

    /**
     * The only way to give an id to an object built by a constructor that does not take one.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setStok(double stok) {
        this.stok = stok;
    }

    public void setHarga_beli(double harga_beli) {
        this.harga_beli = harga_beli;
    }

    public void setHarga_jual(double harga_jual) {
        this.harga_jual = harga_jual;
    }

    public void setDiskon(float diskon) {
        this.diskon = diskon;
    }

    public void setKode_barang(String kode_barang) {
        this.kode_barang = kode_barang;
    }

    public void setNama_barang(String nama_barang) {
        this.nama_barang = nama_barang;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public void setBerat_dan_satuan(String berat_dan_satuan) {
        this.berat_dan_satuan = berat_dan_satuan;
    }

    public void setLetak_rak(String letak_rak) {
        this.letak_rak = letak_rak;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public int  getId() {
        return id;
    }

    public double getStok() {
        return stok;
    }

    public double getHarga_beli() {
        return harga_beli;
    }

    public double getHarga_jual() {
        return harga_jual;
    }

    public float getDiskon() {
        return diskon;
    }

    public String getKode_barang() {
        return kode_barang;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getKategori() {
        return kategori;
    }

    public String getBerat_dan_satuan() {
        return berat_dan_satuan;
    }

    public String getLetak_rak() {
        return letak_rak;
    }

    public String getKeterangan() {
        return keterangan;
    }

    /**
     * There is no setter, so this returns what a constructor taking bahan_baku received, or null
     * for every other constructor.
     */
    public String getBahan_baku() {
        return bahan_baku;
    }

    /**
     * Like bahan_baku, this has no setter; it is null unless one of the three constructors that
     * take paket was used.
     */
    public String getPaket() {
        return paket;
    }
}
