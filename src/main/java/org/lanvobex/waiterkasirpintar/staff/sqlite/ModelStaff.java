/*
 * Reads and writes rows of the staff table in the SQLite file "kasirpintar_v2", which ModelToko
 * opens with the same name and version. onCreate creates nothing, so the staff table must already
 * exist in that file before create or getAll runs. An upgrade drops only the staff table. create
 * inserts one DataStaff as a row. getAll reads every row back, sorted by name. hapus_table empties
 * the table and restarts its id counter.
 */
package org.lanvobex.waiterkasirpintar.staff.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.staff.model.DataStaff;

public class ModelStaff extends SQLiteOpenHelper {

    /**
     * Must stay equal to the version used by other helpers on the same file, such as ModelToko.
     * Opening the file with a higher number runs onUpgrade, which drops the staff table.
     */
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kasirpintar_v2";
    private Context context;
    /**
     * Concatenated directly into every SQL statement below, so it must stay a plain table name.
     */
    private String TABLE_NAME = "staff";

    public ModelStaff(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Deletes every row, then removes the table's sqlite_sequence entry so the next AUTOINCREMENT
     * id starts again at 1. SQLite creates sqlite_sequence only once some table in the file uses
     * AUTOINCREMENT. The database is left open.
     */
    public void hapus_table(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+ TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '"+ TABLE_NAME +"'");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Drops only this helper's table. Tables owned by other helpers in the same file are untouched
     * here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Copies eleven fields into columns of the same names. id and created_at are not set, so they
     * take whatever the column definitions give them. insert returns -1 on failure instead of
     * throwing, and that value is not used.
     */
    public void create(DataStaff staff){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("email", staff.getEmail());
        cv.put("name", staff.getName());
        cv.put("alamat", staff.getAlamat());
        cv.put("no_hp", staff.getNo_hp());
        cv.put("username", staff.getUsername());
        cv.put("type_login", staff.getType_login());
        cv.put("gambar", staff.getGambar());
        cv.put("status_daftar", staff.getStatus_daftar());
        cv.put("confirmation_code", staff.getConfirmation_code());
        cv.put("id_role", staff.getId_role());
        cv.put("id_user", staff.getId_user());
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * Returns one DataStaff per row, with every column read as a String and rows ordered by name
     * ascending. An empty table yields an empty list.
     */
    public ArrayList<DataStaff> getAll(){
        ArrayList<DataStaff> data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" order by name asc", null);
        // The cursor starts before the first row, so it is moved only when rows exist. The loop
        // then runs getCount() times, advancing once per pass.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            // Arguments follow the DataStaff constructor order: id first, then the eleven inserted
            // columns, then created_at.
            data.add(new DataStaff(cursor.getString(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("email")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getString(cursor.getColumnIndex("alamat")),
                                cursor.getString(cursor.getColumnIndex("no_hp")),
                                cursor.getString(cursor.getColumnIndex("username")),
                                cursor.getString(cursor.getColumnIndex("type_login")),
                                cursor.getString(cursor.getColumnIndex("gambar")),
                                cursor.getString(cursor.getColumnIndex("status_daftar")),
                                cursor.getString(cursor.getColumnIndex("confirmation_code")),
                                cursor.getString(cursor.getColumnIndex("id_role")),
                                cursor.getString(cursor.getColumnIndex("id_user")),
                                cursor.getString(cursor.getColumnIndex("created_at"))));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return data;
    }

}
