/*
 * Reads and writes the kategori_barang table of the kasirpintar_v2 database, where data_update 3
 * marks a soft-deleted row that each read query filters out with data_update < 3. create and
 * createPull insert a name, and createPull also sets data_update to 2. checkKategoriBarang tests
 * for a live duplicate, getAll and getAllString list live rows, delete marks a row, and hardDelete
 * and hapus_table physically remove rows. onCreate and onUpgrade are empty, so this helper neither
 * creates nor migrates the table.
 */
package org.lanvobex.waiterkasirpintar.database.kategori.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.lanvobex.waiterkasirpintar.config.LogData;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.database.kategori.model.DataKategoriBarang;

public class ModelKategoriBarang extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 16;

    // Table name
    private String TABLE_NAME = "kategori_barang";

    private static ModelBarang sInstance;

    private Context context;
    public ModelKategoriBarang(Context context) {
        // SQLiteOpenHelper throws on open if this version is lower than the version already stored
        // in the database file, so the name and version must stay in step with other helpers on
        // the same file.
        super(context, "kasirpintar_v2", null, DATABASE_VERSION);
        this.context = context;
        // setWriteAheadLoggingEnabled exists only from API 16 (Jelly Bean), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    public static synchronized ModelBarang getInstance(Context context) {
        // Use the Application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new ModelBarang(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Empties the table, then deletes its sqlite_sequence entry; if id is AUTOINCREMENT, the next
     * insert starts again at 1.
     */
    public void hapus_table(){
        SQLiteDatabase hapus = getWritableDatabase();
        String DELETE = "DELETE FROM "+ TABLE_NAME;
        hapus.execSQL(DELETE);
        String SQLITE_SEQUENCE = "DELETE FROM sqlite_sequence WHERE name = '"+ TABLE_NAME+"'";
        hapus.execSQL(SQLITE_SEQUENCE);
    }

    public void create(String kategori) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("kategori", kategori);
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close();
    }
    /**
     * Same insert as create, except data_update is stored as 2 instead of being left unset.
     */
    public void createPull(String kategori) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("kategori", kategori);
        values.put("data_update", 2);
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close();
    }
    // Returns true when the category does not exist yet
    public boolean checkKategoriBarang(String kategori) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The name is bound through ?, so quotes in it need no escaping. Example: with a live row
        // "Minuman", checkKategoriBarang("Minuman") returns false; after delete marks that row 3,
        // it returns true.
        String ve = "select * from "+ TABLE_NAME + " where data_update < 3 and kategori = ?";
        Cursor res = db.rawQuery(ve, new String[]{kategori});
        int ada =  res.getCount();
        res.close();
        db.close();
        // Soft-deleted rows (data_update 3) don't count, so a deleted name can be added again.
        if(ada>0){
            return false;
        }
        else {
            return true;
        }
    }

    public List<DataKategoriBarang> getAll() {
        List<DataKategoriBarang> kategoriList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "select * from "+ TABLE_NAME + " where data_update < 3 order by kategori asc";
        Cursor res = db.rawQuery(selectQuery, null);
        LogData.d("kategori_", res.getCount()+"");
        // moveToFirst runs only when rows exist, and the loop runs getCount times, so an empty
        // result gives an empty list without reading the cursor.
        if (res.getCount() > 0) {
            res.moveToFirst();
        }
        for(int i=0;i<res.getCount();i++){
            // Columns are looked up by name on every row, so column order in the table does not
            // matter.
            DataKategoriBarang dataKategori = new DataKategoriBarang(res.getInt(res.getColumnIndex("id")),
                    res.getString(res.getColumnIndex("kategori")));
            LogData.d("kategori_", res.getInt(res.getColumnIndex("status_update"))+"");
            // Adding category to list
            kategoriList.add(dataKategori);
            res.moveToNext();
        }
        res.close();
        db.close();
        // return category list
        return kategoriList;
    }

    public List<String> getAllString() {
        List<String> kategoriList = new ArrayList<>();
        // Any exception is swallowed, so the caller gets whatever names were collected before the
        // failure, possibly an empty list.
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            String selectQuery = "select * from "+ TABLE_NAME + " where data_update < 3";
            Cursor res = db.rawQuery(selectQuery, null);
            if (res.getCount() > 0) {
                res.moveToFirst();
            }
            for(int i=0;i<res.getCount();i++){
                String kategori= res.getString(res.getColumnIndex("kategori"));
                // Adding category to list
                kategoriList.add(kategori);
                res.moveToNext();
            }
            res.close();
            db.close();
        }catch(Exception ignored){

        }
        // return category list
        return kategoriList;
    }

    // Soft delete: marks the row as deleted
    public int delete(int id_kategori) {
        // Returns the number of rows updated, which is 0 when no row has this id; the row stays in
        // the table and only disappears from the filtered reads.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("data_update", 3);
        // updating row
        return db.update(TABLE_NAME, values, "id = ?",
                new String[] { String.valueOf(id_kategori) });
    }
    /**
     * Unlike delete, this removes the row itself, so checkKategoriBarang and the list queries can
     * no longer see it in any state.
     */
    public void hardDelete(int id_kategori) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_NAME, "id = ?",
                new String[] { String.valueOf(id_kategori) });
        db.close();
    }
}
