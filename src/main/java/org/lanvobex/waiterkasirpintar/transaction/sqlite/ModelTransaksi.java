/*
 * Stores and queries sales transaction rows in one SQLite table of a shared database file. Each
 * row holds totals, customer, cashier, due-date and discount/tax fields, plus a JSON string of the
 * sold items. Writes go through create, createSinkron, pullTransaksi and the update methods, and
 * reads rebuild DataTransaksi objects from cursor columns; credit ("kredit") reads also compute a
 * day count with cekJatuhTempo. The data_update column is a status flag: most reads and
 * per-customer totals skip rows whose value is 3, the counters group rows by 0, 2 and 3, and
 * rollbackLaporan and deleteLaporan act on the rows marked 3. Returning stock runs from
 * kembaliDataTransaksiById through jsonDecode into ModelBarang, and onCreate and onUpgrade create
 * nothing, so the table must already exist in the file.
 */
package org.lanvobex.waiterkasirpintar.transaction.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStruk;
import org.lanvobex.waiterkasirpintar.transaction.model.DataTransaksi;

public class ModelTransaksi extends SQLiteOpenHelper {
    /**
     * Table name concatenated into every SQL string below, including the sqlite_sequence cleanup
     * in hapus_table.
     */
    private String TABLE_NAME = "transaksi_barang";
    /**
     * Passed to SQLiteOpenHelper; a higher stored version than the file's triggers onUpgrade,
     * whose body is empty here.
     */
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kasirpintar_v2";


    /**
     * Kept so kembalikanStok can build a ModelBarang on the same Context.
     */
    Context context;

    public ModelTransaksi(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // Write-ahead logging is turned on only on API 16 and above, where the helper supports
            // it; it lets readers run while a write is in progress.
            setWriteAheadLoggingEnabled(true);
        }
        this.context = context;
    }
    /**
     * Holds the one ModelBarang handed out by getInstance, created on first use.
     */
    private static ModelBarang sInstance;

    /**
     * Lazily builds a ModelBarang, not a ModelTransaksi, on the application context and returns
     * the same object on every later call; synchronized so two first calls cannot both create one.
     */
    public static synchronized ModelBarang getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new ModelBarang(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs only when the database file is first created; it creates no table, so the
     * transaksi_barang schema has to come from elsewhere.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Runs when DATABASE_VERSION exceeds the file's stored version; it changes nothing, so the
     * schema is left as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Empties the table, then deletes its row in sqlite_sequence so that, for an AUTOINCREMENT id,
     * the counter restarts and the next insert gets id 1.
     */
    public void hapus_table() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '"+ TABLE_NAME + "'");
    }

    //Fungsi untuk memadahkan data ke SQLite
    public void create(DataTransaksi transaksi) {
        // Inserts a new row from the object's fields; data_update is not put, so the column takes
        // its schema default.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("total", transaksi.getTotal());
        values.put("untung", transaksi.getUntung());
        values.put("data_transaksi", transaksi.getData_transaksi());
        values.put("created_at", transaksi.getCreated_at());
        values.put("email_pelanggan", transaksi.getEmail_pelanggan());
        values.put("nama_pelanggan", transaksi.getNama_pelanggan());
        values.put("jatuh_tempo", transaksi.getJatuh_tempo());
        values.put("tipe_pembayaran", transaksi.getTipe_pembayaran());
        values.put("email_kasir", transaksi.getEmail_kasir());
        values.put("nama_kasir", transaksi.getNama_kasir());
        values.put("value_diskon", transaksi.getValue_diskon());
        values.put("diskon", transaksi.getDiskon());
        values.put("value_pajak", transaksi.getValue_pajak());
        values.put("pajak", transaksi.getPajak());
        // insert signals failure by returning -1 rather than throwing, and that value is not used
        // here.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Inserts like create but also copies the status into data_update, and does it inside a
     * transaction that is ended without closing the connection.
     */
    public void createSinkron(DataTransaksi transaksi) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Starts the transaction in IMMEDIATE mode, so under write-ahead logging other connections
        // can keep reading while this write is pending.
        db.beginTransactionNonExclusive();
        try {
            ContentValues values = new ContentValues();
            values.put("total", transaksi.getTotal());
            values.put("untung", transaksi.getUntung());
            values.put("data_transaksi", transaksi.getData_transaksi());
            values.put("created_at", transaksi.getCreated_at());
            values.put("email_pelanggan", transaksi.getEmail_pelanggan());
            values.put("data_update", transaksi.getStatus_update());
            values.put("nama_pelanggan", transaksi.getNama_pelanggan());
            values.put("jatuh_tempo", transaksi.getJatuh_tempo());
            values.put("tipe_pembayaran", transaksi.getTipe_pembayaran());
            values.put("email_kasir", transaksi.getEmail_kasir());
            values.put("nama_kasir", transaksi.getNama_kasir());
            values.put("value_diskon", transaksi.getValue_diskon());
            values.put("diskon", transaksi.getDiskon());
            values.put("value_pajak", transaksi.getValue_pajak());
            values.put("pajak", transaksi.getPajak());
            db.insert(TABLE_NAME, null, values);
            // Without this mark, endTransaction below would roll the insert back.
            db.setTransactionSuccessful();
        } finally {
            // In finally so the transaction is ended even if building the values or the insert
            // throws.
            db.endTransaction();
        }

    }

    //Fungsi untuk update ke database sqlite
    public int update(DataTransaksi transaksi) {
        // Rewrites every column of the rows whose created_at equals the object's created_at;
        // created_at serves as the match key, so all rows sharing that text are overwritten.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("total", transaksi.getTotal());
        values.put("untung", transaksi.getUntung());
        values.put("data_transaksi", transaksi.getData_transaksi());
        values.put("created_at", transaksi.getCreated_at());
        values.put("email_pelanggan", transaksi.getEmail_pelanggan());
        values.put("data_update", transaksi.getStatus_update());
        values.put("nama_pelanggan", transaksi.getNama_pelanggan());
        values.put("jatuh_tempo", transaksi.getJatuh_tempo());
        values.put("tipe_pembayaran", transaksi.getTipe_pembayaran());
        values.put("email_kasir", transaksi.getEmail_kasir());
        values.put("nama_kasir", transaksi.getNama_kasir());
        values.put("value_diskon", transaksi.getValue_diskon());
        values.put("diskon", transaksi.getDiskon());
        values.put("value_pajak", transaksi.getValue_pajak());
        values.put("pajak", transaksi.getPajak());
        db.update(TABLE_NAME, values, "created_at = ?", new String[]{String.valueOf(transaksi.getCreated_at())});
        db.close();
        // Returns 1 whatever db.update reports, even when no row matched.
        return 1;
    }

    //Fungsi untuk update ke database sqlite
    public int updateStruk(DataTransaksi transaksi) {
        // Same full rewrite as update, matched on created_at, but the status is forced to 2.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("total", transaksi.getTotal());
        values.put("untung", transaksi.getUntung());
        values.put("data_transaksi", transaksi.getData_transaksi());
        // Written back with the same value used in the where clause, so the key itself never
        // changes.
        values.put("created_at", transaksi.getCreated_at());
        values.put("email_pelanggan", transaksi.getEmail_pelanggan());
        values.put("data_update", transaksi.getStatus_update());
        values.put("nama_pelanggan", transaksi.getNama_pelanggan());
        values.put("jatuh_tempo", transaksi.getJatuh_tempo());
        values.put("tipe_pembayaran", transaksi.getTipe_pembayaran());
        values.put("email_kasir", transaksi.getEmail_kasir());
        values.put("nama_kasir", transaksi.getNama_kasir());
        values.put("value_diskon", transaksi.getValue_diskon());
        values.put("diskon", transaksi.getDiskon());
        values.put("value_pajak", transaksi.getValue_pajak());
        values.put("pajak", transaksi.getPajak());
        // ContentValues keeps the last value put for a key, so this 2 replaces the status put a
        // few lines above; totalUpdated counts these rows.
        values.put("data_update", 2);

        db.update(TABLE_NAME, values, "created_at = ?", new String[]{String.valueOf(transaksi.getCreated_at())});
        db.close();
        return 1;
    }

    //Fungsi untuk memadahkan data ke SQLite
    public void pullTransaksi(DataTransaksi transaksi) {
        // Inserts a row with the status taken from the object and does no duplicate check;
        // checkDataTransaksi tells whether a created_at is already present.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("total", transaksi.getTotal());
        values.put("untung", transaksi.getUntung());
        values.put("data_transaksi", transaksi.getData_transaksi());
        values.put("created_at", transaksi.getCreated_at());
        values.put("email_pelanggan", transaksi.getEmail_pelanggan());
        values.put("data_update", transaksi.getStatus_update());
        values.put("nama_pelanggan", transaksi.getNama_pelanggan());
        values.put("jatuh_tempo", transaksi.getJatuh_tempo());
        values.put("tipe_pembayaran", transaksi.getTipe_pembayaran());
        values.put("email_kasir", transaksi.getEmail_kasir());
        values.put("nama_kasir", transaksi.getNama_kasir());
        values.put("value_diskon", transaksi.getValue_diskon());
        values.put("diskon", transaksi.getDiskon());
        values.put("value_pajak", transaksi.getValue_pajak());
        values.put("pajak", transaksi.getPajak());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    //Fungsi untuk mengecek apakah transaksi dengan created_at tersebut
    //belum ada
    public boolean checkDataTransaksi(String createdAt){
        // Returns true when no row has the given created_at, that is, when the transaction is not
        // yet stored, and false when at least one row matches.
        boolean checkData = true;

        final SQLiteDatabase db = this.getReadableDatabase();
        // The argument is trimmed before binding, so leading or trailing spaces do not stop a
        // match; a null argument throws NullPointerException here.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where created_at = ?", new String[]{createdAt.trim()});
        checkData = (cursor.getCount()>0)?false:true;

        cursor.close();
        return checkData;
    }

    //Fungsi untuk mengupdate status data_update berdasarkan id
    public void update(int id, int update) {
        // Sets the status of the row with this id; both ints are placed straight into the SQL
        // text. Values read elsewhere are 0, 2 and 3, and rollbackLaporan writes 1.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = "+ update +" where id = " + id);
        db.close();
    }

    //Fungsi untuk mengembalikan data stok ke database
    public void kembaliDataTransaksiById(int id){
        // Loads the rows with this id into DataTransaksi objects, closes the connection, then
        // hands them to kembalikanStok so their items go back into stock; an unknown id yields an
        // empty list and no stock change.
        ArrayList<DataTransaksi> listDataTransaksi = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where id = " + id, null);

        // moveToFirst is called only when rows exist; with none, the loop below runs zero times
        // and never reads the cursor.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            listDataTransaksi.add(new DataTransaksi(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        // Runs after this connection is closed, so the stock update in ModelBarang works on its
        // own connection.
        kembalikanStok(listDataTransaksi);
    }

    //Fungsi untuk mengembalikan barang
    public void kembalikanStok(ArrayList<DataTransaksi> listDataTransaksis){
        // For each transaction, decodes its item JSON with jsonDecode and passes the item list to
        // kembalikanStokBarang; a transaction whose JSON is null or unreadable passes an empty or
        // partial list.
        ModelBarang modelBarang = new ModelBarang(context);
        for (int i = 0; i < listDataTransaksis.size() ; i++){
            modelBarang.kembalikanStokBarang(jsonDecode(listDataTransaksis.get(i).getData_transaksi()));
        }
    }

    //Fungsi untuk convert json object dari string ke obejct
    private ArrayList<DataStruk> jsonDecode(String dataTransaksi){
        // Expects an object with a "data_transaksi" array of item objects. On a JSONException the
        // items already added are kept and returned, so an error at the third item returns the
        // first two; null input returns an empty list.
        ArrayList<DataStruk> listDataTransaksis = new ArrayList<>();

        if (dataTransaksi != null){
            try {
                JSONObject jsonObject = new JSONObject(dataTransaksi);
                JSONArray jArray = jsonObject.getJSONArray("data_transaksi");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jDetail = jArray.getJSONObject(i);
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // gives an empty note instead of an exception.
                    String catatan = "";
                    if (!jDetail.isNull("catatan")){
                        catatan = jDetail.getString("catatan");
                    }
                    // Only the first eight values and the note come from JSON; the remaining
                    // arguments are fixed at an empty string, false, 0 and an empty list.
                    listDataTransaksis.add(new DataStruk(jDetail.getString("nama_barang"),
                            jDetail.getString("kode_barang"),
                            jDetail.getDouble("banyak_barang"),
                            jDetail.getDouble("harga_jual"),
                            jDetail.getDouble("harga_beli"),
                            jDetail.getLong("diskon"),
                            jDetail.getDouble("sub_total"),
                            jDetail.getDouble("sub_untung"),
                            "",
                            false,
                            0,
                            catatan,
                            new ArrayList<DataStruk>()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listDataTransaksis;
    }

    //fungsi untuk show databse sqlite
    public ArrayList<DataTransaksi> showAll() {
        ArrayList<DataTransaksi> listDataTransaksi = new ArrayList<>();

        // Returns every row, statuses 3 included, newest id first, using the short DataTransaksi
        // constructor that reads only six columns.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by id desc", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            listDataTransaksi.add(new DataTransaksi(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
                    ));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return listDataTransaksi;
    }

    public ArrayList<DataTransaksi> findPartial(String keyword) {
        ArrayList<DataTransaksi> listDataTransaksi = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // The keyword is wrapped in % on both sides, so "ri" becomes "%ri%" and matches it
        // anywhere in the email or the name; only credit rows whose status is not 3 are returned,
        // and % or _ typed in the keyword act as wildcards.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where (email_pelanggan like ? or nama_pelanggan like ?) and data_update <> 3 and tipe_pembayaran = 'kredit'", new String[]{"%" + keyword + "%", "%" + keyword + "%"});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {

            listDataTransaksi.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update")),
                    cursor.getString(cursor.getColumnIndex("email_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("nama_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("jatuh_tempo")),
                    cursor.getString(cursor.getColumnIndex("tipe_pembayaran")),
                    cekJatuhTempo(cursor.getString(cursor.getColumnIndex("jatuh_tempo")))
            ));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return listDataTransaksi;
    }

    //Fungsi untuk sorting
    public ArrayList<DataTransaksi> getSorting(String keyword, String sorting) {
        ArrayList<DataTransaksi> listDataTransaksi = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // Same filter as findPartial, with the sorting text pasted after ORDER BY; it must be a
        // column name or expression valid for this table, and order is always ascending.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where (email_pelanggan like ? or nama_pelanggan like ?) and data_update <> 3 and tipe_pembayaran = 'kredit' order by " + sorting + " asc", new String[]{"%" + keyword + "%", "%" + keyword + "%"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            listDataTransaksi.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update")),
                    cursor.getString(cursor.getColumnIndex("email_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("nama_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("jatuh_tempo")),
                    cursor.getString(cursor.getColumnIndex("tipe_pembayaran")),
                    cekJatuhTempo(cursor.getString(cursor.getColumnIndex("jatuh_tempo")))
            ));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return listDataTransaksi;
    }

    //mencari transaksi berdasarkan id
    public DataTransaksi findById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where id = " + id, null);
        // A matching row is required: with none, the cursor stays before the first row and the
        // column reads below throw.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        DataTransaksi dataTransaksi = new DataTransaksi(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("created_at")),
                cursor.getString(cursor.getColumnIndex("data_transaksi")),
                cursor.getInt(cursor.getColumnIndex("total")),
                cursor.getInt(cursor.getColumnIndex("untung")),
                cursor.getInt(cursor.getColumnIndex("data_update")),
                cursor.getString(cursor.getColumnIndex("email_pelanggan")),
                cursor.getString(cursor.getColumnIndex("nama_pelanggan")),
                cursor.getString(cursor.getColumnIndex("jatuh_tempo")),
                cursor.getString(cursor.getColumnIndex("tipe_pembayaran")),
                cekJatuhTempo(cursor.getString(cursor.getColumnIndex("jatuh_tempo")))
        );
        cursor.close();
        db.close();
        return dataTransaksi;
    }

    //fungsi show all piutang
    public ArrayList<DataTransaksi> showAllPiutang() {
        ArrayList<DataTransaksi> listDataTransaksi = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // All credit rows not marked 3, newest id first, each with its due-date day count.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and tipe_pembayaran = 'kredit' order by id desc" , null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            listDataTransaksi.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update")),
                    cursor.getString(cursor.getColumnIndex("email_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("nama_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("jatuh_tempo")),
                    cursor.getString(cursor.getColumnIndex("tipe_pembayaran")),
                    cekJatuhTempo(cursor.getString(cursor.getColumnIndex("jatuh_tempo")))
                    ));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return listDataTransaksi;
    }

    //untuk mendapatkan selisih antara jatuh tempo dan tanggal saat ini
    private long cekJatuhTempo(String jatuhTempo){
        try {
            // Parses in the default time zone, so a date like "yyyy/MM/dd" means local midnight of
            // that day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Date jatuhTempoDate = null;
            try{
                // A ParseException is caught here and leaves the date null; setTime(null) below
                // then throws, and the outer catch returns -1. A null argument also ends in -1.
                jatuhTempoDate = simpleDateFormat.parse(jatuhTempo);
            }catch (ParseException e){
                e.printStackTrace();
            }
            Calendar waktuSekarang = Calendar.getInstance();
            Calendar waktuTempo = Calendar.getInstance();
            waktuTempo.setTime(jatuhTempoDate);

            //selisih milisecond dibagi jumlah milisecond per hari
            //jika terjadi kesalahan dalam pengisian data maka hasilnya -1
            return (waktuSekarang.getTimeInMillis() - waktuTempo.getTimeInMillis()) / (24 * 60 * 60 * 1000);
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    //fungsi untuk mengitung jumlah transaksi suatu pelanggan
    public int jumlahTransaksiPelanggan(String emailPelanggan){
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts cash ("tunai") rows for this customer email, skipping status 3; String.valueOf
        // turns a null email into the text "null", which is then matched literally.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? and tipe_pembayaran = 'tunai'", new String[]{String.valueOf(emailPelanggan)});
        int ukuran = cursor.getCount();
        cursor.close();
        db.close();
        return ukuran;

    }

    //fungsi untuk mengitung jumlah total keuntungan suatu pelanggan
    public double jumlahTotalKeuntunganPelanggan(String emailPelanggan){
        SQLiteDatabase db = this.getReadableDatabase();
        // Sums the "untung" value from each row's JSON, not the untung column. A row whose JSON
        // fails to parse or lacks the key is skipped, since the catch sits inside the loop and
        // moveToNext still runs; rows with 5000 and 7500 give 12500.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? and tipe_pembayaran = 'tunai'", new String[]{String.valueOf(emailPelanggan)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        double hasilUntung = 0;
        for (int i = 0; i < cursor.getCount() ; i++){
            String dataTransaksi = cursor.getString(cursor.getColumnIndex("data_transaksi"));
            try {

                JSONObject jsonObject = new JSONObject(dataTransaksi);
                hasilUntung += jsonObject.getDouble("untung");

            }catch (Exception e){
                e.printStackTrace();
            }
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return hasilUntung;
    }

    //fungsi untuk mengitung jumlah total pendaptan suatu pelanggan
    public double jumlahTotalPendapatanPelanggan(String emailPelanggan){
        SQLiteDatabase db = this.getReadableDatabase();
        // Same loop as the profit sum, adding each cash row's JSON "total" instead.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? and tipe_pembayaran = 'tunai'", new String[]{String.valueOf(emailPelanggan)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        double hasilTotal = 0;
        for (int i = 0; i < cursor.getCount() ; i++){
            String dataTransaksi = cursor.getString(cursor.getColumnIndex("data_transaksi"));
            try {

                JSONObject jsonObject = new JSONObject(dataTransaksi);
                hasilTotal += jsonObject.getDouble("total");

            }catch (Exception e){
                e.printStackTrace();
            }
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return hasilTotal;
    }

    //fungsi untuk mengitung jumlah sisa kredit (total - bayar) suatu pelanggan
    public double jumlahTotalKreditPelanggan(String emailPelanggan){
        SQLiteDatabase db = this.getReadableDatabase();
        // For each credit row of the customer not marked 3, adds JSON total minus bayar: totals
        // 100000 and 50000 with payments 40000 and 50000 give 60000. A row without bayar adds
        // nothing.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? and tipe_pembayaran = 'kredit'", new String[]{String.valueOf(emailPelanggan)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        double hasilTotal = 0;
        for (int i = 0; i < cursor.getCount() ; i++){
            String dataTransaksi = cursor.getString(cursor.getColumnIndex("data_transaksi"));
            try {
                JSONObject jsonObject = new JSONObject(dataTransaksi);
                hasilTotal += (jsonObject.getDouble("total") - jsonObject.getDouble("bayar"));
            }catch (Exception e){
                e.printStackTrace();
            }
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return hasilTotal;
    }

    //fungsi untuk mengitung jumlah transaksi kredit suatu pelanggan
    public int jumlahKreditPelanggan(String emailPelanggan){
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts the customer's credit rows not marked 3, matching the rows summed by
        // jumlahTotalKreditPelanggan.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? and tipe_pembayaran = 'kredit'", new String[]{String.valueOf(emailPelanggan)});
        int hasil = cursor.getCount();
        cursor.close();
        db.close();
        return hasil;

    }

    //fungsi untuk menghapus data transaksi berdasarkan id
    public boolean delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the row with this id outright rather than marking it 3; returns true when at
        // least one row was deleted.
        return db.delete(TABLE_NAME, "id=" + id, null) > 0;
    }

    //fungsi untuk menghapus data transaksi berdasarkan kode transaksi
    public boolean deleteTransaksiByCode(String code){
        // Expects at least 14 characters and regroups the first 14 as 4-2-2 and 2-2-2, so
        // "AAAABBCCDDEEFF" becomes "AAAA-BB-CC DD:EE:FF", the layout matched against created_at. A
        // shorter code throws StringIndexOutOfBoundsException; characters after the 14th are
        // ignored.
        String formatCode = code.substring(0, 4)+"-"+code.substring(4, 6)+"-"+code.substring(6, 8)+" "+code.substring(8, 10)+":"+code.substring(10, 12)+":"+code.substring(12, 14);
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, "created_at = ?", new String[]{formatCode}) > 0;
    }


    //fungsi untuk menghitung jumlah seluruh transaksi pada database
    public int total() {
        int totalBarang = 0;
        final SQLiteDatabase db = this.getWritableDatabase();
        // Counts every row, including those with status 3.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        totalBarang = cursor.getCount();
        cursor.close();
        db.close();
        return totalBarang;
    }

    public int totalCreated() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts rows with status 0.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 0 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int totalUpdated() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts rows with status 2, the value updateStruk writes.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 2 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int totalDeleted() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts rows with status 3, the rows rollbackLaporan restores and deleteLaporan removes.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 3 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void rollbackLaporan(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Sets every row with status 3 back to 1; the UPDATE is given to rawQuery, which only
        // prepares it.
        Cursor cursor = db.rawQuery("update "+ TABLE_NAME + " set data_update = 1 where data_update == 3 ", null);

        // getCount makes the cursor step the statement, which is when the UPDATE actually runs;
        // without this call no row would change.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    public boolean deleteLaporan() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Permanently removes every row with status 3; returns true when at least one went.
        return db.delete(TABLE_NAME, "data_update = 3", null) > 0;
    }

    //nomor struk terakhir milik kasir, atau jumlah transaksinya jika no_struk tidak ada
    public int getTotalIdStruk(String emailKasir){
        int idStruk = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        // Takes this cashier's newest non-3 row by created_at; the text sort matches time order
        // only while every created_at has the same fixed-width layout.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_kasir = ? order by created_at desc limit 1", new String[]{String.valueOf(emailKasir)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            // Uses no_struk from the newest row's JSON; when jsonDecod gives -1 it falls back to
            // the cashier's row count. For example, no_struk 42 returns 42, and a missing no_struk
            // with 7 rows returns 7; with no rows the loop does not run and 0 is returned.
            idStruk = (jsonDecod(cursor.getString(cursor.getColumnIndex("data_transaksi")))==-1)?getTotalTransaksiEmail(emailKasir):jsonDecod(cursor.getString(cursor.getColumnIndex("data_transaksi")));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return idStruk;
    }

    public int getTotalTransaksiEmail(String emailKasir){
        int totalTransaksi = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        // Counts this cashier's rows not marked 3; used as the receipt number fallback in
        // getTotalIdStruk.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_kasir = ?", new String[]{String.valueOf(emailKasir)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        totalTransaksi = cursor.getCount();

        cursor.close();
        db.close();
        return totalTransaksi;
    }

    /**
     * Returns the JSON's "no_struk" as an int; null input, unparsable JSON or a missing or
     * non-numeric key all give -1, and a fractional value loses its fraction.
     */
    private int jsonDecod(String dataTransaksi){
        if (dataTransaksi != null){
            try {
                JSONObject jsonObject = new JSONObject(dataTransaksi);
                return jsonObject.getInt("no_struk");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }
}
