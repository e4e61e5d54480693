/*
 * Keeps dated per-item sales rows in the laporan_penjualan_perbarang table of the kasirpintar_v2
 * database and rolls them up into totals per year, per month and per day. create stores each row
 * with the caller's date as created_at. getTahun groups all rows by year, getBulan groups rows
 * under a year prefix by month, and getHari groups rows under a prefix by day. Each sums quantity,
 * profit, revenue and transaction count. The grouped rows come back as DataPenjualanBarang whose
 * name field carries the bucket label. onCreate builds no table, so the table must already exist.
 */
package org.lanvobex.waiterkasirpintar.laporan.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.laporan.model.DataPenjualanBarang;

public class ModelLaporanPenjualanPerBarang extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "kasirpintar_v2";
    /**
     * Must stay equal to the version in the other helpers on this file; whichever helper opens the
     * file first after a bump runs its own onUpgrade.
     */
    private static final int DATABASE_VERSION = 16;
    private String TABLE_NAME = "laporan_penjualan_perbarang";
    /**
     * Month abbreviations indexed 0 to 11. getBulan maps SQLite's "01" to "12" onto them by
     * subtracting one, so "03" gives index 2, "Mar".
     */
    protected String[] mMonths = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};
    private static ModelLaporanPenjualanPerBarang sInstance;
    private Context context;

    public ModelLaporanPenjualanPerBarang(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    public static synchronized ModelLaporanPenjualanPerBarang getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new ModelLaporanPenjualanPerBarang(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only this helper's table. With onCreate empty, nothing is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void create(DataPenjualanBarang data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kode_barang", data.getKode());
        values.put("nama_barang", data.getNama_barang());
        values.put("jumlah_barang", data.getTotal_penjualan());
        values.put("sub_total",data.getTotal());
        values.put("sub_untung", data.getUntung());
        values.put("jumlah_transaksi",data.getJumlah_transaksi());
        // The strftime groupings and LIKE prefixes below read this value, so it must be year-first
        // text that SQLite date functions parse, such as yyyy-MM-dd HH:mm:ss. Otherwise strftime
        // yields null for that row.
        values.put("created_at", data.getTanggal());
        // ContentValues binds this as a string, so the column holds the literal text datetime()
        // and the SQL function is not called.
        values.put("deleted_at", "datetime()");
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public void hapus_table(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NAME);
        // Removing the sqlite_sequence entry restarts AUTOINCREMENT ids at 1, if the table uses
        // AUTOINCREMENT.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '"+TABLE_NAME+"'");
        db.close();
    }


    public ArrayList<DataPenjualanBarang> findPartial(String key){
        ArrayList<DataPenjualanBarang> arrayList = new ArrayList<DataPenjualanBarang>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "select * from "+TABLE_NAME+" where (nama_barang like ? or kode_barang like ?) order by nama_barang asc";
        // % on both sides matches the key anywhere in the name or the code; % or _ typed in the
        // key act as wildcards.
        String pattern = "%"+key+"%";
        Cursor cursor = database.rawQuery(query,new String[]{pattern, pattern});
        // Only moveToFirst is guarded; an empty cursor leaves the loop with zero passes and
        // returns an empty list.
        if(cursor.getCount() > 0)
            cursor.moveToFirst();


        for(int i = 0; i < cursor.getCount(); i++){
            // The eight-argument constructor carries the stored created_at into tanggal.
            DataPenjualanBarang data = new DataPenjualanBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),
                    cursor.getDouble(cursor.getColumnIndex("sub_untung")),
                    cursor.getDouble(cursor.getColumnIndex("sub_total")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));

            arrayList.add(data);
            cursor.moveToNext();
        }
        database.close();

        return arrayList;
    }

    public ArrayList<DataPenjualanBarang> getTahun() {
        ArrayList<DataPenjualanBarang> arrayList = new ArrayList<DataPenjualanBarang>();
        SQLiteDatabase database = this.getWritableDatabase();
        // Groups on the four-digit year of created_at. id, nama_barang and kode_barang are not
        // aggregated, so SQLite takes them from one row of each group. For example, two rows in
        // one year with quantities 2 and 3 give one row with jumlah_barang 5. Rows whose
        // created_at does not parse group together under a null year.
        String query = "select strftime('%Y', created_at) tahun, id, nama_barang, kode_barang, sum(jumlah_barang) jumlah_barang, sum(sub_untung) sub_untung, sum(sub_total) sub_total, sum(jumlah_transaksi) jumlah_transaksi  from "+TABLE_NAME +" group by tahun";
        Cursor cursor = database.rawQuery(query, null);


        if(cursor.getCount() > 0)
            cursor.moveToFirst();

        for(int i = 0; i < cursor.getCount(); i++){
            // The year text fills both the name and the date slots, so getNama_barang and
            // getTanggal both return the bucket's year.
            DataPenjualanBarang data = new DataPenjualanBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("tahun")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getString(cursor.getColumnIndex("tahun")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),
                    cursor.getDouble(cursor.getColumnIndex("sub_untung")),
                    cursor.getDouble(cursor.getColumnIndex("sub_total")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));

            arrayList.add(data);
            cursor.moveToNext();

        }
        database.close();
        return arrayList;
    }

    public ArrayList<DataPenjualanBarang> getBulan(String periode) {
        ArrayList<DataPenjualanBarang> arrayList = new ArrayList<DataPenjualanBarang>();

        SQLiteDatabase db = this.getWritableDatabase();
        // The alias tahun here holds the two-digit month. The LIKE keeps rows whose created_at
        // starts with periode followed by a dash, so a four-digit year gives that year's totals
        // month by month.
        String query = "select strftime('%m', created_at) tahun, id, nama_barang, kode_barang, sum(jumlah_barang) jumlah_barang, sum(sub_untung) sub_untung, sum(sub_total) sub_total, sum(jumlah_transaksi) jumlah_transaksi  from "+TABLE_NAME +" where created_at like ? group by tahun";
        Cursor cursor = db.rawQuery(query, new String[]{periode+"-%"});


        if(cursor.getCount() > 0)
            cursor.moveToFirst();

        for(int i = 0; i < cursor.getCount(); i++){
            // The name becomes periode, a space and the month abbreviation; month "11" gives
            // mMonths[10], "Nov". A null month from an unparsable created_at makes parseInt throw
            // NumberFormatException.
            DataPenjualanBarang data = new DataPenjualanBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    periode+" "+mMonths[Integer.parseInt(cursor.getString(cursor.getColumnIndex("tahun")))-1],
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getString(cursor.getColumnIndex("tahun")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),
                    cursor.getDouble(cursor.getColumnIndex("sub_untung")),
                    cursor.getDouble(cursor.getColumnIndex("sub_total")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));

            arrayList.add(data);
            cursor.moveToNext();

        }

        db.close();
        return arrayList;
    }

    public ArrayList<DataPenjualanBarang> getHari(String tahun) {
        ArrayList<DataPenjualanBarang> arrayList = new ArrayList<DataPenjualanBarang>();

        SQLiteDatabase db = this.getWritableDatabase();
        // Groups by the two-digit day of the month. The argument is the prefix before a dash, so a
        // year-month value gives that month's daily totals, while a bare year merges rows that
        // share a day number across all its months.
        String query = "select strftime('%d', created_at) tahun, id, nama_barang, kode_barang, sum(jumlah_barang) jumlah_barang, sum(sub_untung) sub_untung, sum(sub_total) sub_total, sum(jumlah_transaksi) jumlah_transaksi  from "+TABLE_NAME +" where created_at like ? group by tahun";
        Cursor cursor = db.rawQuery(query, new String[]{tahun+"-%"});


        if(cursor.getCount() > 0)
            cursor.moveToFirst();

        for(int i = 0; i < cursor.getCount(); i++){
            // The label is the prefix, a dash and the day; prefix P with day "07" gives P-07. The
            // raw day also goes into tanggal.
            DataPenjualanBarang data = new DataPenjualanBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    tahun+"-"+cursor.getString(cursor.getColumnIndex("tahun")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getString(cursor.getColumnIndex("tahun")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),
                    cursor.getDouble(cursor.getColumnIndex("sub_untung")),
                    cursor.getDouble(cursor.getColumnIndex("sub_total")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));

            arrayList.add(data);
            cursor.moveToNext();

        }

        // Closing here ends the helper's shared connection; the next get call on the helper
        // reopens it.
        db.close();
        return arrayList;
    }
}
