/*
 * Keeps running per-item sales totals in the laporan_penjualan table of the shared kasirpintar_v2
 * SQLite database and reads them back as DataPenjualanBarang lists. cekKodeBarang tells whether a
 * row exists for a code. create inserts a new row, and updateLaporanPenjualan adds amounts onto
 * the sums of existing rows. findPartial and sortingLaporanPenjualan list rows, and hapus_table
 * empties the table and resets its id counter. onCreate builds no table, so the table must already
 * be present in that database.
 */
package org.lanvobex.waiterkasirpintar.laporan.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.lanvobex.waiterkasirpintar.laporan.model.DataPenjualanBarang;

public class ModelLaporanPenjualan extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "kasirpintar_v2";
    /**
     * The version is stored in the database file that the helpers share. After a bump, only the
     * first helper to open the file sees the old number and runs its onUpgrade.
     */
    private static final int DATABASE_VERSION = 16;
    private String TABLE_NAME = "laporan_penjualan";
    private static ModelLaporanPenjualan sInstance;
    private Context context;

    public ModelLaporanPenjualan(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.context = context;
        // Write-ahead logging lets reads proceed while a write is in progress; the setter needs
        // API 16, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    public static synchronized ModelLaporanPenjualan getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new ModelLaporanPenjualan(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Creates nothing, so on a fresh database file the queries in this class fail with no such
     * table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table on any version change. Because onCreate is empty, the table is not
        // rebuilt here and all its rows are gone.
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
        // Locale.US keeps ASCII digits whatever the device locale is; created_at and deleted_at
        // receive the same instant.
        String sekarang = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        values.put("created_at", sekarang);
        values.put("deleted_at", sekarang);
        db.insert(TABLE_NAME, null, values);

        // Closing the helper's database ends its shared connection; the next getWritableDatabase
        // or getReadableDatabase reopens it.
        db.close();
    }

    public boolean cekKodeBarang(String kode){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from "+TABLE_NAME+" where kode_barang = ?";
        // String.valueOf turns a null kode into the text "null", so the query then matches only a
        // row whose code is literally that text.
        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(kode)});
        int jumlah = cursor.getCount();
        cursor.close();
        // Any count above zero returns true, including several rows sharing one code.
        if(jumlah > 0)
            return true;
        else
            return false;
    }

    public void updateLaporanPenjualan(DataPenjualanBarang data){
        SQLiteDatabase db = this.getWritableDatabase();
        // rawQuery only compiles the UPDATE; the statement runs when the cursor is stepped, which
        // getCount below does, so that call is what applies the change. The values are spliced in
        // as Java double text, such as 2.0, and added to every row that has this code.
        Cursor cursor = db.rawQuery("update "+TABLE_NAME+" set jumlah_barang = jumlah_barang + "+data.getTotal_penjualan()+", sub_total = sub_total + "+data.getTotal()+", sub_untung = sub_untung + "+data.getUntung()+", jumlah_transaksi = jumlah_transaksi +"+data.getJumlah_transaksi()+" where kode_barang = ?",new String[]{String.valueOf(data.getKode())});
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
        }
    }

    public void hapus_table(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NAME);
        // sqlite_sequence holds AUTOINCREMENT counters; if the table uses AUTOINCREMENT, deleting
        // its entry makes new ids start again at 1.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '"+TABLE_NAME+"'");
        db.close();
    }

    public ArrayList<DataPenjualanBarang> findPartial(String key){
        ArrayList<DataPenjualanBarang> arrayList = new ArrayList<DataPenjualanBarang>();
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "select * from "+TABLE_NAME+" where (nama_barang like ? or kode_barang like ?) order by nama_barang asc";
        // Wrapping the key in % on both sides matches it anywhere in the name or the code; any %
        // or _ inside the key still acts as a wildcard.
        String pattern = "%"+key+"%";
        Cursor cursor = database.rawQuery(query,new String[]{pattern, pattern});
        // The if guards only moveToFirst. On an empty result the loop below runs zero times and an
        // empty list is returned.
        if(cursor.getCount() > 0)
            cursor.moveToFirst();


            for(int i = 0; i < cursor.getCount(); i++){
                // Uses the seven-argument constructor, so tanggal is null on every result.
                DataPenjualanBarang data = new DataPenjualanBarang(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("nama_barang")),
                        cursor.getString(cursor.getColumnIndex("kode_barang")),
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

    public ArrayList<DataPenjualanBarang> sortingLaporanPenjualan(String param){
        ArrayList<DataPenjualanBarang> arrayList = new ArrayList<DataPenjualanBarang>();
        SQLiteDatabase db = this.getWritableDatabase();
        // param is spliced into the SQL as written, so it must name a column or expression of this
        // table. For example, "nama_barang" yields order by nama_barang asc.
        String query = "select * from "+TABLE_NAME+" order by "+param+" asc";
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.getCount() > 0)
            cursor.moveToFirst();

        for(int i = 0; i < cursor.getCount(); i++){

            DataPenjualanBarang data = new DataPenjualanBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),
                    cursor.getDouble(cursor.getColumnIndex("sub_untung")),
                    cursor.getDouble(cursor.getColumnIndex("sub_total")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi"))
            );
            arrayList.add(data);
            cursor.moveToNext();

        }

        db.close();
        return arrayList;
    }

    public int getSize(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from "+TABLE_NAME;
        Cursor cursor = db.rawQuery(query, null);
        // Runs a full select only to count it, so the result is the number of rows in the table.
        return cursor.getCount();
    }
}
