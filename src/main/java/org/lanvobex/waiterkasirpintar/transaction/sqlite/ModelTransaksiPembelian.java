/*
 * Persists sales transactions in the transaksi_pembelian table of the shared kasirpintar_v2 file
 * and answers the queries behind transaction lists, kredit receivables and sync counters. Rows
 * carry a data_update status: list and customer queries skip status 3, the total* counters count
 * statuses 0, 2 and 3, and rollbackLaporan turns 3 back into 1. Existing rows are matched either
 * by numeric id or by the created_at string, which checkDataTransaksi also uses as a duplicate
 * test. Credit queries add each row's days since its due date through cekJatuhTempo, and the
 * customer credit total is summed from the JSON held in data_transaksi.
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

import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.transaction.model.DataTransaksi;

public class ModelTransaksiPembelian extends SQLiteOpenHelper {
    /**
     * Same file name and version as ModelCatatan, so both helpers share one database.
     */
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kasirpintar_v2";
    /**
     * Holds a ModelBarang, not an instance of this class; it is filled lazily by getInstance.
     */
    private static ModelBarang sInstance;

    private String TABLE_NAME = "transaksi_pembelian";


    public ModelTransaksiPembelian(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);


        // Write-ahead logging lets reads run during a write; the method exists only from Jelly
        // Bean on, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Builds the shared ModelBarang on the first call from the application context and returns
     * that same object afterward. Because the method is synchronized, two threads making the first
     * call at once cannot build two.
     */
    public static synchronized ModelBarang getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new ModelBarang(context.getApplicationContext());
        }
        return sInstance;
    }

    public void hapus_table(){
        SQLiteDatabase db = this.getWritableDatabase();

        // Together with the next line this empties the table and resets its AUTOINCREMENT counter,
        // so the next id starts at 1.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
    }

    /**
     * data_update is not put, so that column takes whatever default the table defines; the handle
     * is closed right after the insert.
     */
    public void create (DataTransaksi data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("total", data.getTotal());
        values.put("untung", data.getUntung());
        values.put("data_transaksi", data.getData_transaksi());
        values.put("created_at", data.getCreated_at());
        values.put("email_pelanggan", data.getEmail_pelanggan());
        values.put("nama_pelanggan", data.getNama_pelanggan());
        values.put("jatuh_tempo", data.getJatuh_tempo());
        values.put("tipe_pembayaran", data.getTipe_pembayaran());
        values.put("email_kasir", data.getEmail_kasir());
        values.put("nama_kasir", data.getNama_kasir());
        values.put("value_diskon", data.getValue_diskon());
        values.put("diskon", data.getDiskon());
        values.put("value_pajak", data.getValue_pajak());
        values.put("pajak", data.getPajak());

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Inserts with data_update taken from data, inside a transaction. If building or inserting
     * throws, setTransactionSuccessful is skipped and endTransaction rolls back. insert reports a
     * constraint failure by returning -1 rather than throwing, so such a row is skipped and the
     * transaction still commits. The handle is not closed here.
     */
    public void createSinkron (DataTransaksi data){
        SQLiteDatabase db =this.getWritableDatabase();
        db.beginTransactionNonExclusive();

        try {
            ContentValues values = new ContentValues();

            values.put("total", data.getTotal());
            values.put("untung", data.getUntung());
            values.put("data_transaksi", data.getData_transaksi());
            values.put("created_at", data.getCreated_at());
            values.put("email_pelanggan", data.getEmail_pelanggan());
            values.put("data_update", data.getStatus_update());
            values.put("nama_pelanggan", data.getNama_pelanggan());
            values.put("jatuh_tempo", data.getJatuh_tempo());
            values.put("tipe_pembayaran", data.getTipe_pembayaran());
            values.put("email_kasir", data.getEmail_kasir());
            values.put("nama_kasir", data.getNama_kasir());
            values.put("value_diskon", data.getValue_diskon());
            values.put("diskon", data.getDiskon());
            values.put("value_pajak", data.getValue_pajak());
            values.put("pajak", data.getPajak());

            db.insert(TABLE_NAME, null, values);

            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites every column of each row whose created_at equals data's created_at, so all rows
     * sharing that string change together. Returns 1 whether or not any row matched.
     */
    public int update(DataTransaksi data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("total", data.getTotal());
        values.put("untung", data.getUntung());
        values.put("data_transaksi", data.getData_transaksi());
        values.put("created_at", data.getCreated_at());
        values.put("email_pelanggan", data.getEmail_pelanggan());
        values.put("data_update", data.getStatus_update());
        values.put("nama_pelanggan", data.getNama_pelanggan());
        values.put("jatuh_tempo", data.getJatuh_tempo());
        values.put("tipe_pembayaran", data.getTipe_pembayaran());
        values.put("email_kasir", data.getEmail_kasir());
        values.put("nama_kasir", data.getNama_kasir());
        values.put("value_diskon", data.getValue_diskon());
        values.put("diskon", data.getDiskon());
        values.put("value_pajak", data.getValue_pajak());
        values.put("pajak", data.getPajak());

        db.update(TABLE_NAME, values, " created_at = ?", new String[]{String.valueOf(data.getCreated_at())});
        db.close();

        return 1;
    }


    public int updateStruk (DataTransaksi data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("total", data.getTotal());
        values.put("untung", data.getUntung());
        values.put("data_transaksi", data.getData_transaksi());
        values.put("created_at", data.getCreated_at());
        values.put("email_pelanggan", data.getEmail_pelanggan());
        values.put("data_update", data.getStatus_update());
        values.put("nama_pelanggan", data.getNama_pelanggan());
        values.put("jatuh_tempo", data.getJatuh_tempo());
        values.put("tipe_pembayaran", data.getTipe_pembayaran());
        values.put("email_kasir", data.getEmail_kasir());
        values.put("nama_kasir", data.getNama_kasir());
        values.put("value_diskon", data.getValue_diskon());
        values.put("diskon", data.getDiskon());
        values.put("value_pajak", data.getValue_pajak());
        values.put("pajak", data.getPajak());
        // This replaces the data_update value put above, because ContentValues keeps the last
        // value for a key; the stored status is therefore always 2.
        values.put("data_update", 2);

        db.update(TABLE_NAME, values, " created_at = ?", new String[]{String.valueOf(data.getCreated_at())});
        db.close();

        return 1;
    }

    /**
     * Same fields as createSinkron, including data_update, but with no transaction; the handle is
     * closed afterward.
     */
    public void pullTransaksi (DataTransaksi data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("total", data.getTotal());
        values.put("untung", data.getUntung());
        values.put("data_transaksi", data.getData_transaksi());
        values.put("created_at", data.getCreated_at());
        values.put("email_pelanggan", data.getEmail_pelanggan());
        values.put("data_update", data.getStatus_update());
        values.put("nama_pelanggan", data.getNama_pelanggan());
        values.put("jatuh_tempo", data.getJatuh_tempo());
        values.put("tipe_pembayaran", data.getTipe_pembayaran());
        values.put("email_kasir", data.getEmail_kasir());
        values.put("nama_kasir", data.getNama_kasir());
        values.put("value_diskon", data.getValue_diskon());
        values.put("diskon", data.getDiskon());
        values.put("value_pajak", data.getValue_pajak());
        values.put("pajak", data.getPajak());

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Returns true when no row has this created_at, so true means the transaction is absent. The
     * value is trimmed first, so surrounding spaces do not cause a false miss. A null created_at
     * throws NullPointerException.
     */
    public boolean checkDataTransaksi(String created_at){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where created_at = ?", new String[]{created_at.trim()});
        boolean checkCreated = false;

        if(cursor.getCount() <= 0){
            checkCreated = true;
        }

        cursor.close();
        return checkCreated;
    }

    /**
     * Both values are ints, so the concatenated SQL text is always numeric.
     */
    public void update(int id, int status_update){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = " + status_update + " where id = " + id);
        db.close();
    }

    /**
     * Loads only six basic fields, newest id first. There is no status filter, so rows at status 3
     * are included.
     */
    public ArrayList<DataTransaksi> showAll(){
        ArrayList<DataTransaksi> DataList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by id desc", null);

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            DataTransaksi data = new DataTransaksi(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update")));

            DataList.add(data);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return DataList;

    }

    /**
     * Returns credit rows not at status 3 whose customer email or name contains var; "ab" matches
     * "abc". The result order is left to SQLite.
     */
    public ArrayList<DataTransaksi> findPartial(String var){
        ArrayList<DataTransaksi> DataList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where (email_pelanggan like ? or nama_pelanggan like ?) and data_update <> 3 and tipe_pembayaran = 'kredit'", new String[]{"%" + var + "%", "%" + var + "%"});

        if(cursor.getCount()>0) {
            cursor.moveToFirst();
        }

        for(int i = 0; i< cursor.getCount(); i++) {
            DataTransaksi data = new DataTransaksi(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update")),
                    cursor.getString(cursor.getColumnIndex("email_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("nama_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("jatuh_tempo")),
                    cursor.getString(cursor.getColumnIndex("tipe_pembayaran")),
                    cekJatuhTempo(cursor.getString(cursor.getColumnIndex("jatuh_tempo"))));

            DataList.add(data);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return DataList;
    }

    /**
     * Uses the same filter as findPartial, sorted ascending. order is placed into the SQL text
     * unquoted, so it must be a column or expression of this table such as jatuh_tempo; only var
     * is bound as a parameter.
     */
    public ArrayList<DataTransaksi> getSorting(String var, String order){
        ArrayList<DataTransaksi> DataList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where (email_pelanggan like ? or nama_pelanggan like ?) and data_update <> 3 and tipe_pembayaran = 'kredit' order by " + order + " asc", new String[]{"%" + var + "%", "%" + var + "%"});

        if(cursor.getCount()>0) {
            cursor.moveToFirst();
        }

        for(int i = 0; i< cursor.getCount(); i++) {
            DataTransaksi data = new DataTransaksi(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update")),
                    cursor.getString(cursor.getColumnIndex("email_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("nama_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("jatuh_tempo")),
                    cursor.getString(cursor.getColumnIndex("tipe_pembayaran")),
                    cekJatuhTempo(cursor.getString(cursor.getColumnIndex("jatuh_tempo"))));

            DataList.add(data);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return DataList;
    }

    /**
     * The row is read regardless of the count, so the id must exist. With no match the cursor
     * stays before the first row and the first getInt throws.
     */
    public DataTransaksi findById(int id){
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where id = " + id, null);

        if(cursor.getCount()>0) {
            cursor.moveToFirst();
        }

        DataTransaksi data = new DataTransaksi(cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("created_at")),
                cursor.getString(cursor.getColumnIndex("data_transaksi")),
                cursor.getInt(cursor.getColumnIndex("total")),
                cursor.getInt(cursor.getColumnIndex("untung")),
                cursor.getInt(cursor.getColumnIndex("data_update")),
                cursor.getString(cursor.getColumnIndex("email_pelanggan")),
                cursor.getString(cursor.getColumnIndex("nama_pelanggan")),
                cursor.getString(cursor.getColumnIndex("jatuh_tempo")),
                cursor.getString(cursor.getColumnIndex("tipe_pembayaran")),
                cekJatuhTempo(cursor.getString(cursor.getColumnIndex("jatuh_tempo"))));

        cursor.close();
        db.close();

        return data;
    }

    /**
     * Returns every credit row not at status 3, newest id first, each with its days past due.
     */
    public ArrayList<DataTransaksi> showAllPiutang(){
        ArrayList<DataTransaksi> DataList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and tipe_pembayaran = 'kredit' order by id desc", null);

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            DataTransaksi data = new DataTransaksi(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update")),
                    cursor.getString(cursor.getColumnIndex("email_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("nama_pelanggan")),
                    cursor.getString(cursor.getColumnIndex("jatuh_tempo")),
                    cursor.getString(cursor.getColumnIndex("tipe_pembayaran")),
                    cekJatuhTempo(cursor.getString(cursor.getColumnIndex("jatuh_tempo"))));

            DataList.add(data);

            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return DataList;
    }

    /**
     * Returns whole days from the due date to now; positive means the date has passed. jatuh must
     * be yyyy/MM/dd. A parse failure leaves date null, setTime then throws, and the outer catch
     * returns -1. Division truncates toward zero. A due date at midnight two days back, checked at
     * 18:00, gives 66 h / 24 = 2. A due date at the next midnight, checked at 18:00, gives -6 h /
     * 24 = 0.
     */
    private long cekJatuhTempo(String jatuh){
        try{
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            Date date = null;
            try {
                date = format.parse(jatuh);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //get waktu per milisecond dan direduksi terhadap jatuh tempo untuk jeda waktunya
            Calendar calendar = Calendar.getInstance();
            long milsecToday = calendar.getTimeInMillis();

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date);
            long milsec = calendar2.getTimeInMillis();

            // 24*60*60*1000 is 86,400,000 ms per day, which fits in an int; the long numerator
            // keeps the division in long.
            return (milsecToday - milsec) / (24 * 60 * 60 * 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Counts this customer's rows of any payment type except status 3. A null email becomes the
     * text "null" through String.valueOf.
     */
    public int jumlahTransaksiPelanggan(String email){
        SQLiteDatabase dbs = this.getReadableDatabase();
        Cursor cursor = dbs.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ?", new String[]{String.valueOf(email)});
        int total = cursor.getCount();
        cursor.close();
        dbs.close();
        return total;
    }

    /**
     * Sums total minus bayar from the data_transaksi JSON of each credit row; rows with bad JSON
     * or a missing key are skipped. Totals 100000 and 50000 with bayar 40000 and 50000 give 60000
     * + 0 = 60000.
     */
    public double jumlahTotalKreditPelanggan (String email_pelanggan){
        SQLiteDatabase dbs = this.getReadableDatabase();
        Cursor cursor = dbs.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? and tipe_pembayaran = 'kredit'", new String[]{String.valueOf(email_pelanggan)});
        if (cursor.getCount()>0){
            cursor.moveToFirst();
        }

        double piutang = 0;
        for(int i=0; i< cursor.getCount(); i++){
            String data_transaksi = cursor.getString(cursor.getColumnIndex("data_transaksi"));
            try {
                JSONObject json = new JSONObject(data_transaksi);
                piutang += json.getDouble("total") - json.getDouble("bayar");
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();

        }

        cursor.close();
        dbs.close();

        return piutang;
    }

    /**
     * Uses the same filter as jumlahTotalKreditPelanggan but returns the row count instead of the
     * sum.
     */
    public int jumlahKreditPelanggan(String email){
        SQLiteDatabase dbs = this.getReadableDatabase();
        Cursor cursor = dbs.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? and tipe_pembayaran = 'kredit'", new String[]{String.valueOf(email)});
        int total = cursor.getCount();
        cursor.close();
        dbs.close();
        return total;
    }

    public boolean delete(int id) {
        return this.getWritableDatabase().delete(TABLE_NAME, "id=" + id, null) > 0;
    }

    /**
     * code needs at least 14 characters or substring throws StringIndexOutOfBoundsException;
     * characters after the 14th are ignored. Returns true when at least one row was deleted.
     */
    public boolean deleteTransaksiByCode(String code) {
        // code is yyyyMMddHHmmss, converted to the created_at format
        code = code.substring(0, 4) + "-" + code.substring(4, 6) + "-" + code.substring(6, 8) + " " + code.substring(8, 10) + ":" + code.substring(10, 12) + ":" + code.substring(12, 14);
        return this.getWritableDatabase().delete(TABLE_NAME, "created_at = ?", new String[]{code}) > 0;
    }

    /**
     * Counts every row regardless of status.
     */
    public int total(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();

        return count;
    }

    /**
     * Counts rows at status 0; == is SQLite's alias for =. Unlike total, this leaves the handle
     * open.
     */
    public int totalCreated(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 0 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts rows at status 2.
     */
    public int totalUpdated(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 2 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts rows at status 3.
     */
    public int totalDeleted(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 3 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Moves every status-3 row back to status 1, so the queries that exclude 3 see those rows
     * again. getCount is the call that steps the cursor here.
     */
    public void rollbackLaporan(){
        SQLiteDatabase db = this.getWritableDatabase();
        // the update only runs once the cursor is stepped
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set data_update = 1 where data_update == 3 ", null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
        }

        cursor.close();
        db.close();
    }

    /**
     * Permanently removes all status-3 rows; returns true when at least one was removed.
     */
    public boolean deleteLaporan() {
        return this.getWritableDatabase().delete(TABLE_NAME, "data_update = 3", null) > 0;
    }
}
