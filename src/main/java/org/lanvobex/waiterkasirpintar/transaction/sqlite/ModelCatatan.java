/*
 * Stores and reads note rows in the catatan table of the shared kasirpintar_v2 SQLite file at
 * schema version 16. Each method opens its own handle from the helper. create, showAll and
 * findCatatan close that handle afterward; the update, count and delete calls leave it open.
 * onCreate and onUpgrade do nothing, so the table must already exist in the file.
 */
package org.lanvobex.waiterkasirpintar.transaction.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.transaction.model.DataCatatan;

public class ModelCatatan extends SQLiteOpenHelper {
    /**
     * Same name and version as ModelTransaksiPembelian, so both helpers open one file without
     * either forcing an upgrade on the other.
     */
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kasirpintar_v2";

    private String TABLE_NAME = "catatan";

    Context context;

    public ModelCatatan(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Write-ahead logging lets reads proceed while a write is in progress; the method exists
        // only from Jelly Bean on, hence the guard.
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
     * Also drops the table's sqlite_sequence entry, so the next AUTOINCREMENT id starts again at 1
     * instead of continuing after the old maximum.
     */
    public void hapus_table(){
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
    }

    public void create (DataCatatan data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("catatan", data.getCatatan());

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * The cursor moves to the first row only when rows exist, and the loop runs getCount times, so
     * an empty table yields an empty list.
     */
    public ArrayList<DataCatatan> showAll(){
        ArrayList<DataCatatan> DataList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by catatan", null);

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            DataCatatan data = new DataCatatan(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("catatan")));
            DataList.add(data);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return DataList;
    }


    /**
     * var is wrapped as %var%, so "kop" matches "kopi susu"; % or _ inside var act as wildcards.
     */
    public ArrayList<DataCatatan> findCatatan(String var){
        ArrayList<DataCatatan> DataList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where catatan like ? order by catatan", new String[]{"%" + var + "%"});

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            DataCatatan data = new DataCatatan(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("catatan")));
            DataList.add(data);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return DataList;
    }

    /**
     * Returns the number of rows changed, 0 when no row has this id.
     */
    public int updateStatus (int id, int status){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("data_update", status);

        return db.update(TABLE_NAME, values, " id = ?", new String[]{String.valueOf(id)});
    }

    public int update (String data, int id){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("data_transaksi", data);
        values.put("data_update", 2);

        return db.update(TABLE_NAME, values, " id = ?", new String[]{String.valueOf(id)});
    }

    public int getCount() {
        String countQuery = "select * from " + TABLE_NAME + " order by catatan";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public boolean delete(int id) {
        return this.getWritableDatabase().delete(TABLE_NAME, "id=" + id, null) > 0;
    }
}
