/*
 * Reads, summarises and maintains the transaksi_barang table of the kasirpintar_v2 SQLite
 * database. Each row there is one sale, with created_at, total, untung, a data_update status, a
 * status_terupdate flag and a JSON string of its items. The year, month, day and hour reports
 * group these rows, leave out rows whose data_update is 3, and narrow by payment type and cashier
 * from the myloginapp preferences. Item and customer reports parse each row's JSON and merge by
 * kode_barang. Exports pass a cursor or list to a jxl writer, which saves an .xls file under
 * external storage and then opens or shares it through an intent.
 */
package org.lanvobex.waiterkasirpintar.laporan.sqlite;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPengunjung;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPenjualanBarang;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPerBulan;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPerHari;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPerJam;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPerTahun;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStruk;
import org.lanvobex.waiterkasirpintar.transaction.model.DataTransaksi;

public class ModelLaporan extends SQLiteOpenHelper {
    /**
     * Every query and update in the class builds its SQL by appending this name. It is an instance
     * field that is never reassigned, so every instance reads and writes the same table.
     */
    private String TABLE_NAME = "transaksi_barang";
    private Context context;
    /**
     * Holds the single helper that getInstance hands out. The constructor is public, so code that
     * calls it directly gets a separate helper over the same database file, not this one.
     */
    private static ModelLaporan sInstance;

    /**
     * A device holding an older version runs onUpgrade once when the database is first opened.
     * That call drops transaksi_barang, and the empty onCreate here adds no table back.
     */
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kasirpintar_v2";


    /**
     * The Context is kept for SharedPreferences, resources, intents and the other helpers this
     * class builds. Write-ahead logging is switched on from API 16, so reads can run while a write
     * is in progress on the same file.
     */
    public ModelLaporan(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
            if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                this.setWriteAheadLoggingEnabled(true);
            }
        }

    /**
     * The method is synchronized, so two threads calling it at the same moment cannot each build a
     * helper. It stores the application context, so the long-lived singleton does not hold on to
     * an Activity passed in by a caller.
     */
    public static synchronized ModelLaporan getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ModelLaporan(context.getApplicationContext());
        }

        return sInstance;
    }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
            db.execSQL(DROP_TABLE);
            this.onCreate(db);
        }

    /**
     * Returns every row, newest first, whatever its data_update value, so rows marked 3 are
     * included. Rows are read through getColumnIndex, so the table needs the columns id,
     * created_at, data_transaksi, total, untung and data_update.
     */
    public ArrayList<DataTransaksi> showAll(){
        ArrayList<DataTransaksi> data_transaksis = new ArrayList<DataTransaksi>();
        String query = "select * from " + TABLE_NAME + " order by created_at desc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // A fresh cursor sits before the first row. It moves only when rows exist, and the loop
        // then runs getCount times, calling moveToNext after each read. With no rows the loop body
        // never runs and the list comes back empty.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return data_transaksis;
    }

    /**
     * Same mapping as showAll, limited to rows whose data_update is 0, newest first.
     */
    public ArrayList<DataTransaksi> getUpdateAll(){
        ArrayList<DataTransaksi> data_transaksis = new ArrayList<DataTransaksi>();
        String query = "select * from " + TABLE_NAME + " where data_update = 0 order by created_at desc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return data_transaksis;
    }

    //method untuk menampilkan semua data
    public ArrayList<DataPerTahun> perTahun(){
        // Builds one DataPerTahun per calendar year, oldest first, with the count of sales and the
        // sums of total and untung. strftime reads created_at, so rows whose created_at strftime
        // cannot parse give a NULL year and are grouped together.
        ArrayList<DataPerTahun> data_transaksis = new ArrayList<DataPerTahun>();
        SQLiteDatabase db = this.getWritableDatabase();

        SharedPreferences user = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        // nilai filter yang tidak dikenal tetap memakai "tunai"
        String tipe_pembayaran = "tunai";

        // The preference is read separately in each branch. Value 0 gives an empty prefix, so the
        // LIKE pattern becomes '%', which matches any non-null tipe_pembayaran. A row whose
        // tipe_pembayaran is NULL fails LIKE and is left out even with no filter.
        if(user.getInt("filter_tipe_pembayaran_int", 0) == 0){
            tipe_pembayaran = "";
        }else if(user.getInt("filter_tipe_pembayaran_int", 0) == 1){
            tipe_pembayaran = "tunai";
        }else if(user.getInt("filter_tipe_pembayaran_int", 0) == 2){
            tipe_pembayaran = "kredit";
        }

        String query;
        String[] args;
        // A nonzero filter_staff_int adds an exact match on email_kasir, bound as a parameter from
        // filter_staff. The payment prefix is spliced into the SQL text, not bound. SQLite LIKE
        // ignores ASCII case, so 'tunai%' also matches values starting with Tunai.
        if(user.getInt("filter_staff_int", 0) == 0) {
            query = "select strftime('%Y', created_at) tahun, count(*) total_transaksi, sum(untung) untung, sum(total) total from " + TABLE_NAME + " where data_update <> 3  and tipe_pembayaran like '" + tipe_pembayaran + "%' group by tahun order by tahun asc";
            args = null;
        }else{
            query = "select strftime('%Y', created_at) tahun, count(*) total_transaksi, sum(untung) untung, sum(total) total from " + TABLE_NAME + " where data_update <> 3  and tipe_pembayaran like '" + tipe_pembayaran + "%' and email_kasir = ? group by tahun order by tahun asc";
            args = new String[]{user.getString("filter_staff", "")};
        }
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataPerTahun(
                    cursor.getDouble(cursor.getColumnIndex("tahun")),
                    cursor.getDouble(cursor.getColumnIndex("total_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return data_transaksis;
    }

    /**
     * Writes one spreadsheet row per year over all cashiers and payment types, ignoring the filter
     * preferences. The year goes into the column named tanggal, because
     * exportToExcelLaporanTransaksi reads that name.
     */
    public void exportLaporanTransaksiTahun(String nama_file, String aksi){
        ArrayList<DataTransaksi> data_transaksis = new ArrayList<DataTransaksi>();
        String query = "select strftime('%Y', created_at) tanggal, count(*) total_transaksi, sum(untung) untung, sum(total) total from " + TABLE_NAME + " where data_update <> 3 group by tanggal order by tanggal asc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        exportToExcelLaporanTransaksi(cursor, nama_file, aksi);
    }

    public void exportLaporanTransaksiBulan(String where, String nama_file, String aksi){
        // The first parameter is the year itself, joined to the month, so tanggal reads YYYY-MM.
        // The second parameter restricts rows to created_at values that start with the year and a
        // dash. Both come from where, so with where = YYYY they give YYYY-MM and YYYY-%.
        String query = "select ? || '-' || strftime('%m', created_at) tanggal, strftime('%m', created_at) bulan, count(*) total_transaksi,  sum(untung) untung, sum(total) total from " + TABLE_NAME + " where data_update <> 3 and created_at like ? group by bulan order by bulan asc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{where, where + "-%"});
        exportToExcelLaporanTransaksi(cursor, nama_file, aksi);
    }


    public void exportLaporanTransaksiHari(String where, String nama_file, String aksi){
        String query;

        // Works like the month export one level down. With where = YYYY-MM, rows must start with
        // YYYY-MM- and each tanggal becomes YYYY-MM-DD, one row per day, ordered by the two-digit
        // day string.
        query = "select ? || '-' || strftime('%d', created_at) tanggal, created_at, strftime('%d', created_at) hari, count(*) total_transaksi, sum(untung) untung, sum(total) total from " + TABLE_NAME + " where data_update <> 3 and created_at like ? group by hari order by hari asc";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{where, where + "-%"});
        exportToExcelLaporanTransaksi(cursor, nama_file, aksi);
    }

    public void exportLaporanTransaksiJam(String kode, String nama_file, String aksi){
        String query;

        // Not grouped: each matching sale becomes its own row, with the literal 1 as its
        // transaction count. The full created_at is used as tanggal. kode is used as a plain
        // prefix with no dash added, so a day string selects that day's sales.
        query = "select created_at tanggal, created_at, 1 total_transaksi, total, untung from " + TABLE_NAME + " where data_update <> 3 and created_at like ? order by created_at asc";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{kode + "%"});
        exportToExcelLaporanTransaksi(cursor, nama_file, aksi);
    }

    /**
     * Writes per-item sales to a single sheet. Row 0 holds the five headers, the last two taken
     * from string resources, and data starts at row 1. The file name and the sheet name both come
     * from nama_file.
     */
    private void exportToExcelLaporanPenjualan(ArrayList<DataPenjualanBarang> data_barang, String nama_file, String aksi){
        String nama_file_xls = nama_file + ".xls";

        // The folder is created on demand. The result of mkdirs is not checked, so a failure shows
        // up as an IOException from createWorkbook, which is caught further down.
        File exportDir = new File(Environment.getExternalStorageDirectory(), "/KasirPintar/Laporan/Excel");
        if (!exportDir.isDirectory()) {
            exportDir.mkdirs();
        }
        File file = new File(exportDir, nama_file_xls);

        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook workbook;
        try {
            workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("Report Sales Good", 0);
            try {
                sheet.addCell(new Label(0, 0, "Name"));
                sheet.addCell(new Label(1, 0, "Code"));
                sheet.addCell(new Label(2, 0, "Total"));
                sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.laporan_pendapatan)));
                sheet.addCell(new Label(4, 0, context.getResources().getString(R.string.laporan_keuntungan)));

                // k = i + 1 shifts every item below the header row, so list index 0 lands on row
                // 1. Numbers are written as text Labels through String.valueOf, so a spreadsheet
                // sees them as strings, for example 2.0 instead of 2.
                if(data_barang.size() > 0){
                    int i = 0;
                    do{
                        String nama_barang, kode, transaksi, pendapatan, untung;
                        nama_barang = data_barang.get(i).getNama_barang();
                        kode = data_barang.get(i).getKode();
                        transaksi = String.valueOf(data_barang.get(i).getTotal_penjualan());
                        pendapatan = String.valueOf(data_barang.get(i).getTotal());
                        untung = String.valueOf(data_barang.get(i).getUntung());
                        int k = i+1;

                        sheet.addCell(new Label(0, k, nama_barang));
                        sheet.addCell(new Label(1, k, kode));
                        sheet.addCell(new Label(2, k, transaksi));
                        sheet.addCell(new Label(3, k, pendapatan));
                        sheet.addCell(new Label(4, k, untung));

                        i++;
                    }while(i < data_barang.size());
                }

                // The sheet created as Report Sales Good is renamed to nama_file, which
                // exportSemuaDataPenjualan sets to the filter key, for example hari_ini.
                sheet.setName(nama_file);


            } catch (RowsExceededException e1) {
                e1.printStackTrace();
            } catch (WriteException e1) {
                e1.printStackTrace();
            }

            // write and close both run after the cell loop even if a cell failed with a
            // WriteException. An IOException here skips to the outer catch, but the show or share
            // step below still runs against whatever file is on disk.
            workbook.write();

            try {
                workbook.close();
            } catch (WriteException e1) {
                e1.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // aksi chooses what happens after writing: show opens a viewer, share opens a chooser, and
        // any other value only leaves the file in the folder.
        if(aksi.equals("show")){
            showFile(nama_file);
        }
        if(aksi.equals("share")){
            shareFile(nama_file);
        }
    }
    /**
     * Turns a report cursor into a sheet. The cursor must expose columns named tanggal,
     * total_transaksi, total and untung, each read as a string. The cursor is closed here after
     * the rows are written, but the database itself is left open.
     */
    private void exportToExcelLaporanTransaksi(Cursor cursor, String nama_file, String aksi){
        String nama_file_xls = nama_file + ".xls";

        File exportDir = new File(Environment.getExternalStorageDirectory(), "/KasirPintar/Laporan/Excel");
        if (!exportDir.isDirectory()) {
            exportDir.mkdirs();
        }
        File file = new File(exportDir, nama_file_xls);

        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook workbook;
        try {
            workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("Report Sheet", 0);
            try {
                sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tanggal)));
                sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.laporan_transaksi)));
                sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.laporan_pendapatan)));
                sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.laporan_keuntungan)));

                String mulai = "", akhir = "";
                if (cursor.moveToFirst()){
                    do{
                        String tgl, transaksi, pendapatan, untung;
                        // Colons in tanggal are replaced with dots, so a time part such as
                        // 12:30:00 becomes 12.30.00. tanggal also ends up in the sheet name, and
                        // jxl rejects colons in sheet names.
                        tgl = cursor.getString(cursor.getColumnIndex("tanggal")).replace(":", ".");
                        transaksi = cursor.getString(cursor.getColumnIndex("total_transaksi"));
                        pendapatan = cursor.getString(cursor.getColumnIndex("total"));
                        untung = cursor.getString(cursor.getColumnIndex("untung"));

                        // The row follows the cursor position, so cursor row 0 becomes sheet row 1
                        // under the headers.
                        int i = cursor.getPosition() + 1;
                        sheet.addCell(new Label(0, i, tgl));
                        sheet.addCell(new Label(1, i, transaksi));
                        sheet.addCell(new Label(2, i, pendapatan));
                        sheet.addCell(new Label(3, i, untung));

                        // mulai keeps the first tanggal, and akhir ends as the last one. Because
                        // the queries sort ascending, the sheet name spans the reported range, for
                        // example first month until last month.
                        if(mulai.equals("")) mulai = tgl;
                        akhir = tgl;
                    }while(cursor.moveToNext());
                }

                // With an empty cursor, mulai and akhir both stay empty, and the sheet gets the
                // name " until ".
                sheet.setName(mulai+" until "+akhir);

                cursor.close();
            } catch (RowsExceededException e1) {
                e1.printStackTrace();
            } catch (WriteException e1) {
                e1.printStackTrace();
            }

            workbook.write();

            try {
                workbook.close();
            } catch (WriteException e1) {
                e1.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        if(aksi.equals("show")){
            showFile(nama_file);
        }
        if(aksi.equals("share")){
            shareFile(nama_file);
        }
    }
    /**
     * Rebuilds the same path that the export methods write to, from the name without its
     * extension, and asks another app to open it as an Excel sheet.
     */
    private void showFile(String nama_file){
        String files = Environment.getExternalStorageDirectory() + "/KasirPintar/Laporan/Excel";
        File file = new File(files, nama_file + ".xls");
        Uri path;
        // Above API 23, the authority string must match a FileProvider declared for the app, and
        // the Excel folder must be among its paths, or getUriForFile throws
        // IllegalArgumentException. Older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            path = FileProvider.getUriForFile(context, "org.lanvobex.waiterkasirpintar.provider", file);
        } else {
            path = Uri.fromFile(file);
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(path, "application/vnd.ms-excel");
        // When no installed app handles application/vnd.ms-excel, startActivity throws
        // ActivityNotFoundException. It is caught and only printed, so the user sees nothing
        // happen.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the exported file through a system chooser. Unlike showFile, a failing startActivity
     * here is not caught, and any exception reaches the caller.
     */
    private void shareFile(String nama_file){
        String files = Environment.getExternalStorageDirectory() + "/KasirPintar/Laporan/Excel";
        Intent shareIntent = new Intent ();
        shareIntent.setAction (Intent.ACTION_SEND);
        File file = new File (files, nama_file + ".xls");
        // As in showFile, a content URI with a read grant: a file URI given to another app throws
        // from Android 7 on.
        shareIntent.putExtra (Intent.EXTRA_STREAM, Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(context, "org.lanvobex.waiterkasirpintar.provider", file) : Uri.fromFile(file));
        shareIntent.addFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType ("application/vnd.ms-excel");
        context.startActivity (Intent.createChooser (shareIntent, "Share to ..."));
    }

    /**
     * kode is a year. Rows must start with that year and a dash, and each result holds the
     * two-digit month as text, from 01 to 12, with the count and sums. Months with no sales are
     * absent rather than zero.
     */
    public ArrayList<DataPerBulan> perBulan(String kode){
        ArrayList<DataPerBulan> data_transaksis = new ArrayList<DataPerBulan>();
        SQLiteDatabase db = this.getWritableDatabase();

        SharedPreferences user = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        // nilai filter yang tidak dikenal tetap memakai "tunai"
        String tipe_pembayaran = "tunai";

        if(user.getInt("filter_tipe_pembayaran_int", 0) == 0){
            tipe_pembayaran = "";
        }else if(user.getInt("filter_tipe_pembayaran_int", 0) == 1){
            tipe_pembayaran = "tunai";
        }else if(user.getInt("filter_tipe_pembayaran_int", 0) == 2){
            tipe_pembayaran = "kredit";
        }

        String query;
        String[] args;
        if(user.getInt("filter_staff_int", 0) == 0) {
            query = "select strftime('%m', created_at) bulan, count(*) total_transaksi,  sum(untung) untung, sum(total) total from " + TABLE_NAME + " where data_update <> 3 and created_at like ? and tipe_pembayaran like '" + tipe_pembayaran + "%' group by bulan order by bulan asc";
            args = new String[]{kode + "-%"};
        }else{
            query = "select strftime('%m', created_at) bulan, count(*) total_transaksi,  sum(untung) untung, sum(total) total from " + TABLE_NAME + " where data_update <> 3 and created_at like ? and tipe_pembayaran like '" + tipe_pembayaran + "%' and email_kasir = ? group by bulan order by bulan asc";
            args = new String[]{kode + "-%", user.getString("filter_staff", "")};
        }

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            DataPerBulan data = new DataPerBulan(
                    cursor.getString(cursor.getColumnIndex("bulan")),
                    cursor.getDouble(cursor.getColumnIndex("total_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung"))
            );
            // Logs each month key under the tag data_transaksi, for debugging only. It reads the
            // same column as the object built above.
            Log.d("data_transaksi", cursor.getString(cursor.getColumnIndex("bulan")));

            data_transaksis.add(data);
            cursor.moveToNext();
        }
        db.close();
        return data_transaksis;
    }


    /**
     * kode is a YYYY-MM prefix. Grouping is by the day of month. Each DataPerHari takes created_at
     * from one row of its group, as SQLite chooses for a bare column, so its time part is that of
     * one sale in the group.
     */
    public ArrayList<DataPerHari> perHari(String kode){
        ArrayList<DataPerHari> data_transaksis = new ArrayList<DataPerHari>();
        SQLiteDatabase db = this.getWritableDatabase();

        SharedPreferences user = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        // nilai filter yang tidak dikenal tetap memakai "tunai"
        String tipe_pembayaran = "tunai";

        if(user.getInt("filter_tipe_pembayaran_int", 0) == 0){
            tipe_pembayaran = "";
        }else if(user.getInt("filter_tipe_pembayaran_int", 0) == 1){
            tipe_pembayaran = "tunai";
        }else if(user.getInt("filter_tipe_pembayaran_int", 0) == 2){
            tipe_pembayaran = "kredit";
        }

        String query;
        String[] args;
        if(user.getInt("filter_staff_int", 0) == 0) {
            query = "select created_at, strftime('%d', created_at) hari, count(*) total_transaksi, sum(untung) untung, sum(total) total from " + TABLE_NAME + " where data_update <> 3 and created_at like ? and tipe_pembayaran like '" + tipe_pembayaran + "%' group by hari order by hari asc";
            args = new String[]{kode + "-%"};
        }else{
            query = "select created_at, strftime('%d', created_at) hari, count(*) total_transaksi, sum(untung) untung, sum(total) total from " + TABLE_NAME + " where data_update <> 3 and created_at like ? and tipe_pembayaran like '" + tipe_pembayaran + "%' and email_kasir = ? group by hari order by hari asc";
            args = new String[]{kode + "-%", user.getString("filter_staff", "")};
        }

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataPerHari(
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getInt(cursor.getColumnIndex("total_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return data_transaksis;
    }

    /**
     * Lists the single sales of a period, oldest first, including nama_pelanggan, and applies the
     * same payment and cashier filters. kode is used as a prefix with no dash added, so a day
     * string gives that day's sales.
     */
    public ArrayList<DataTransaksi> perJam(String kode){
        ArrayList<DataTransaksi> data_transaksis = new ArrayList<DataTransaksi>();
        SQLiteDatabase db = this.getWritableDatabase();

        SharedPreferences user = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        // nilai filter yang tidak dikenal tetap memakai "tunai"
        String tipe_pembayaran = "tunai";

        if(user.getInt("filter_tipe_pembayaran_int", 0) == 0){
            tipe_pembayaran = "";
        }else if(user.getInt("filter_tipe_pembayaran_int", 0) == 1){
            tipe_pembayaran = "tunai";
        }else if(user.getInt("filter_tipe_pembayaran_int", 0) == 2){
            tipe_pembayaran = "kredit";
        }

        String query;
        String[] args;
        if(user.getInt("filter_staff_int", 0) == 0) {
            query = "select * from " + TABLE_NAME + " where data_update <> 3 and created_at like ? and tipe_pembayaran like '" + tipe_pembayaran + "%' order by created_at asc";
            args = new String[]{kode + "%"};
        }else{
            query = "select * from " + TABLE_NAME + " where data_update <> 3 and created_at like ? and tipe_pembayaran like '" + tipe_pembayaran + "%' and email_kasir = ? order by created_at asc";
            args = new String[]{kode + "%", user.getString("filter_staff", "")};
        }
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update")),
                    cursor.getString(cursor.getColumnIndex("nama_pelanggan"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return data_transaksis;
    }

    /**
     * Counts rows whose data_update is 0 by selecting them and reading the cursor size.
     */
    public int totalBelumUpdateTransaksi(){
        String query = "select * from " + TABLE_NAME + " where data_update = 0 ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        return cursor.getCount();
    }

    /**
     * id is spliced into the SQL text as an int. When no row has that id, the cursor is never
     * moved onto a row, and the first getString throws CursorIndexOutOfBoundsException. The object
     * returned has no id or status, only date, items and the two sums.
     */
    public DataTransaksi findById(int id) {
        String query = "select * from " + TABLE_NAME + " where id = " + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        DataTransaksi data_transaksi = new DataTransaksi(
                cursor.getString(cursor.getColumnIndex("created_at")),
                cursor.getString(cursor.getColumnIndex("data_transaksi")),
                cursor.getDouble(cursor.getColumnIndex("total")),
                cursor.getDouble(cursor.getColumnIndex("untung"))
        );
        db.close();
        return data_transaksi;
    }

    /**
     * Counts rows whose data_update is anything but 1, the same set that pushLaporan returns.
     * count() with no GROUP BY always yields one row, so the first branch is the one taken, even
     * when the count is 0.
     */
    public int checkNotifikasi(){
        String query = "select count(id) as 'total' from " + TABLE_NAME + " where data_update <> 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("total"));
        }else{
            return 0;
        }
    }

    /**
     * Unlike the int overload below, this removes the year's rows outright instead of marking them
     * 3. It returns true when at least one row was deleted, and false when none matched.
     */
    public boolean deleteLaporanPertahun(String kode){
        boolean result = false;

        SQLiteDatabase db = this.getWritableDatabase();
        int rowsPerDeleted = db.delete(TABLE_NAME, "created_at like ?", new String[]{kode + "-%"});

        if(rowsPerDeleted > 0) result = true;

        return result;
    }

    /**
     * Marks one sale as deleted by setting data_update to 3, which the reports skip, and keeps the
     * row so its deletion can still be pushed or rolled back. It returns true whether or not any
     * row had that id.
     */
    public boolean deleteLaporan(int kode){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = 3 where id = "+kode);

        db.close();

        return true;
    }

    /**
     * Marks every sale of the given year, turned into text as the YEAR- prefix, with data_update
     * 3. It always returns true.
     */
    public boolean deleteLaporanPertahun(int kode){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = 3 where created_at like '"+kode+"-%'");

        db.close();

        return true;
    }

    /**
     * Reads every row of the year, whatever its data_update, and passes the rows to
     * kembalikanStok. getInt here drops any fraction of total and untung, but only data_transaksi
     * is used afterwards.
     */
    public void kembaliDataTransaksiByTahun(String kode){
        ArrayList<DataTransaksi> data_transaksis = new ArrayList<DataTransaksi>();
        String query = "select * from " + TABLE_NAME + " where created_at like ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{kode + "-%"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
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

        kembalikanStok(data_transaksis);
    }

    /**
     * Marks a month's sales as deleted. kode is a YYYY-MM string, bound as the YYYY-MM-% pattern.
     * It always returns true.
     */
    public boolean deleteLaporanPerbulan(String kode){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = 3 where created_at like ?", new Object[]{kode + "-%"});
        db.close();

        return true;
    }

    /**
     * Month counterpart of kembaliDataTransaksiByTahun: kode is YYYY-MM, and the rows it matches
     * include those already marked 3.
     */
    public void kembaliDataTransaksiByBulan(String kode){
        ArrayList<DataTransaksi> data_transaksis = new ArrayList<DataTransaksi>();
        String query = "select * from " + TABLE_NAME + " where created_at like ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{kode + "-%"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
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

        kembalikanStok(data_transaksis);
    }

    /**
     * kode is used as a plain prefix, so a full day string marks just that day. A shorter prefix
     * marks every row that starts with it.
     */
    public boolean deleteLaporanPerhari(String kode){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = 3 where created_at like ?", new Object[]{kode + "%"});
        db.close();

        return true;
    }

    /**
     * Returns stock for every sale whose created_at starts with kode. This is the same prefix rule
     * as deleteLaporanPerhari, so both affect the same rows.
     */
    public void kembaliDataTransaksiByTanggal(String kode){
        ArrayList<DataTransaksi> data_transaksis = new ArrayList<DataTransaksi>();
        String query = "select * from " + TABLE_NAME + " where created_at like ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{kode + "%"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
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

        kembalikanStok(data_transaksis);
    }

    /**
     * Decodes each sale's item JSON and passes the list of items to
     * ModelBarang.kembalikanStokBarang, one call per sale. It makes one call per sale even when
     * decoding yields an empty list.
     */
    public void kembalikanStok(ArrayList<DataTransaksi> data_transaksis){
        ModelBarang modelBarang = new ModelBarang(context);
        for (int x = 0; x < data_transaksis.size(); x++){
            String data_transaksi = data_transaksis.get(x).getData_transaksi();
            modelBarang.kembalikanStokBarang(jsonDecode(data_transaksi));
        }
    }

    /**
     * Expects an object whose data_transaksi key is an array of items. Each item needs
     * nama_barang, kode_barang, banyak_barang, harga_jual, harga_beli, diskon, sub_total and
     * sub_untung. Null input returns an empty list. A JSONException ends parsing, but the items
     * added before it are kept.
     */
    private ArrayList<DataStruk> jsonDecode(String jsonStr){
        ArrayList<DataStruk> data_struks = new ArrayList<DataStruk>();
        if (jsonStr != null) {
            try{
                JSONObject jsonObj = new JSONObject(jsonStr);

                // Getting JSON Array node
                JSONArray jsonArray = jsonObj.getJSONArray("data_transaksi");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String catatan = "";
                    // catatan is optional: a missing key and an explicit JSON null both count as
                    // null, so both give an empty note. The other fields have no such fallback and
                    // throw when absent.
                    if (!c.isNull("catatan")) catatan = c.getString("catatan");

                    ArrayList<DataStruk> data = new ArrayList<DataStruk>();
                    data_struks.add(new DataStruk(c.getString("nama_barang"), c.getString("kode_barang"), c.getDouble("banyak_barang"), c.getDouble("harga_jual"), c.getDouble("harga_beli"), c.getLong("diskon"), c.getDouble("sub_total"), c.getDouble("sub_untung"), "", false, 0, catatan, data));
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return data_struks;
    }


    /**
     * Sums today's sales that are not marked 3: the count, the sum of total, and the sum of
     * untung. Today's date comes from the device clock and default time zone, and it is matched as
     * a yyyy-MM-dd prefix of created_at.
     */
    public DataPerHari getJumlahTransaskiHariIni(){
        Date date = new Date();
        // No Locale is passed, so the default locale formats the digits. The prefix only matches
        // created_at when that locale writes ASCII digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String query = "select count(id) as 'total', sum(total) as 'pendapatan', sum(untung) as 'untung'  from " + TABLE_NAME + " where data_update <> 3 and created_at like '"+sdf.format(date)+"%'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            return new DataPerHari(sdf.format(date), cursor.getDouble(cursor.getColumnIndex("total")), cursor.getDouble(cursor.getColumnIndex("pendapatan")), cursor.getDouble(cursor.getColumnIndex("untung")));
        }else{
            return new DataPerHari(sdf.format(date), 0.0, 0.0, 0.0);
        }
    }

    /**
     * For each sale of today whose exact created_at is not in arrayList, sets data_update back to
     * 0 on every row with that created_at. Matching is on the timestamp text, not the id.
     */
    public void getTransaksiHariIni(ArrayList<String> arrayList){
        boolean masuk;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String query = "select *  from " + TABLE_NAME + " where created_at like '"+sdf.format(date)+"%'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++){
                String created_at;

                created_at = cursor.getString(cursor.getColumnIndex("created_at"));

                masuk = true;
                for(int n = 0; n < arrayList.size(); n++){
                    if(created_at.equals(arrayList.get(n))) masuk = false;
                }

                if(masuk){
                    query = "update " + TABLE_NAME + " set data_update = 0 where created_at = '"+created_at+"'";
                    // rawQuery runs an UPDATE only when the cursor is filled. The getCount call
                    // forces that, and without it the row would stay unchanged. resetLaporan and
                    // the status methods use the same pattern.
                    Cursor a = db.rawQuery(query, null);
                    if (a.getCount() > 0) {
                        cursor.moveToFirst();
                    }
                }

                cursor.moveToNext();
            }

        }
    }


    /**
     * Calendar.add rolls across month and year ends, so on the first day of a month the prefix is
     * the last day of the previous month. The sums are built as in getJumlahTransaskiHariIni.
     */
    public DataPerHari getJumlahTransaskiKemarin(){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String query = "select count(id) as 'total', sum(total) as 'pendapatan', sum(untung) as 'untung'  from " + TABLE_NAME + " where data_update <> 3 and created_at like '"+sdf.format(calendar.getTime())+"%'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            return new DataPerHari(sdf.format(calendar.getTime()), cursor.getDouble(cursor.getColumnIndex("total")), cursor.getDouble(cursor.getColumnIndex("pendapatan")), cursor.getDouble(cursor.getColumnIndex("untung")));
        }else{
            return new DataPerHari(sdf.format(calendar.getTime()), 0.0, 0.0, 0.0);
        }
    }

    /**
     * Groups a period's sales by the two-digit hour of created_at and applies the same payment and
     * cashier filters. id, nama_pelanggan and created_at are bare columns, so SQLite takes each
     * from one row of the group. The query has no ORDER BY.
     */
    public ArrayList<DataPerJam> setiapJam(String kode){
        ArrayList<DataPerJam> data_transaksis = new ArrayList<DataPerJam>();
        SQLiteDatabase db = this.getWritableDatabase();

        SharedPreferences user = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        // nilai filter yang tidak dikenal tetap memakai "tunai"
        String tipe_pembayaran = "tunai";

        if(user.getInt("filter_tipe_pembayaran_int", 0) == 0){
            tipe_pembayaran = "";
        }else if(user.getInt("filter_tipe_pembayaran_int", 0) == 1){
            tipe_pembayaran = "tunai";
        }else if(user.getInt("filter_tipe_pembayaran_int", 0) == 2){
            tipe_pembayaran = "kredit";
        }

        String query;
        String[] args;
        if(user.getInt("filter_staff_int", 0) == 0) {
            // kode is a prefix with no dash added. A day string gives up to 24 hour groups for
            // that day, and a shorter prefix merges the same hour across several days.
            query = "select id, nama_pelanggan,  strftime('%H', created_at) jam, created_at as 'created_at', count(id) as 'total_transaksi', sum(total) as 'total', sum(untung) as 'untung', tipe_pembayaran  from " + TABLE_NAME + " where data_update <> 3 and created_at like ?  and tipe_pembayaran like '" + tipe_pembayaran + "%' group by jam";
            args = new String[]{kode + "%"};
        }else{
            query = "select id, nama_pelanggan, strftime('%H', created_at) jam, created_at as 'created_at', count(id) as 'total_transaksi', sum(total) as 'total', sum(untung) as 'untung', tipe_pembayaran  from " + TABLE_NAME + " where data_update <> 3 and created_at like ?  and tipe_pembayaran like '" + tipe_pembayaran + "%' and email_kasir = ? group by jam";
            args = new String[]{kode + "%", user.getString("filter_staff", "")};
        }

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataPerJam(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getDouble(cursor.getColumnIndex("total_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getString(cursor.getColumnIndex("nama_pelanggan"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return data_transaksis;
    }

    /**
     * Matches email_pelanggan exactly, with no date filter and no status filter, so rows marked 3
     * are listed too. Order is whatever SQLite returns, because there is no ORDER BY.
     */
    public ArrayList<DataTransaksi> listTransaksiPelanggan(String kode){
        ArrayList<DataTransaksi> data_transaksis = new ArrayList<DataTransaksi>();
        String query = "select * from " + TABLE_NAME + " where email_pelanggan = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{kode});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return data_transaksis;
    }

    /**
     * Same as listTransaksiPelanggan, but tipe_pembayaran must equal kredit exactly. The reports
     * use a LIKE prefix instead, so here case matters and longer values do not match.
     */
    public ArrayList<DataTransaksi> listTransaksiPelangganKredit(String kode){
        ArrayList<DataTransaksi> data_transaksis = new ArrayList<DataTransaksi>();
        String query = "select * from " + TABLE_NAME + " where email_pelanggan = ? and tipe_pembayaran='kredit' ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{kode});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int x = 0; x < cursor.getCount(); x++){
            data_transaksis.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return data_transaksis;
    }

    /**
     * Counts every row, including those marked 3, by loading them into a cursor.
     */
    public int total(){
        String query = "select * from " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        return cursor.getCount();
    }
    /**
     * totalCreated, totalUpdated and totalDeleted count the rows whose data_update is 0, 2 and 3.
     * Status 1 is the value that resetLaporan sets once rows are pushed.
     */
    public int totalCreated(){
        String query = "select * from " + TABLE_NAME + " where data_update == 0 ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        return cursor.getCount();
    }
    public int totalUpdated(){
        String query = "select * from " + TABLE_NAME + " where data_update == 2 ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        return cursor.getCount();
    }
    public int totalDeleted(){
        String query = "select * from " + TABLE_NAME + " where data_update == 3 ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        return cursor.getCount();
    }
    /**
     * Returns the number of rows whose data_update is not 1. It walks those rows into JSON the
     * same way pushLaporan does.
     */
    public int totalBelumUpdate(){
        String query = "select * from " + TABLE_NAME + " where data_update <> 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        JSONArray resultSet = new JSONArray();

        while( !cursor.isAfterLast() ){
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i=0 ;  i< totalColumn ; i++ )
            {
                if( cursor.getColumnName(i) != null )
                {
                    try
                    {
                        if( cursor.getString(i) != null )
                        {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        else
                        {
                            rowObject.put( cursor.getColumnName(i) ,  "" );
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();

        return cursor.getCount();
    }

    /**
     * Returns every row not yet marked 1 as a JSON object keyed by column name. Each value is read
     * with getString, so numbers arrive as text, and SQL NULL becomes an empty string. Calling
     * resetLaporan before this would leave nothing to return.
     */
    public JSONArray pushLaporan(){
        String query = "select * from " + TABLE_NAME + " where data_update <> 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        JSONArray resultSet = new JSONArray();

        while( !cursor.isAfterLast() ){
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i=0 ;  i< totalColumn ; i++ )
            {
                if( cursor.getColumnName(i) != null )
                {
                    // A column whose value getString cannot read, such as a blob, throws. The
                    // exception is swallowed, so that key is left out of the row's object while
                    // the other columns are still added.
                    try
                    {
                        if( cursor.getString(i) != null )
                        {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        else
                        {
                            rowObject.put( cursor.getColumnName(i) ,  "" );
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();

        return resultSet;
    }
    /**
     * Same row-to-JSON walk as pushLaporan, limited to rows marked 3, so the deleted sales can be
     * sent separately. Here a failing column is printed instead of silently skipped.
     */
    public JSONArray pushLaporanhapus(){
        String query = "select * from " + TABLE_NAME + " where data_update == 3";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        JSONArray resultSet = new JSONArray();

        while( !cursor.isAfterLast() ){
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i=0 ;  i< totalColumn ; i++ )
            {
                if( cursor.getColumnName(i) != null )
                {
                    try
                    {
                        if( cursor.getString(i) != null )
                        {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        else
                        {
                            rowObject.put( cursor.getColumnName(i) ,  "" );
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    /**
     * Marks every row that is not yet 1 as 1, which empties the set that pushLaporan returns next
     * time. Rows marked 3 become 1 as well, so the reports show them again.
     */
    public void resetLaporan(){
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "update " + TABLE_NAME + " set data_update = 1 where data_update <> 1 ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        db.close();
    }

    /**
     * Sets 2 and 3 to 1 but leaves rows at 0 untouched, so new sales stay pending while updated
     * and deleted ones are cleared.
     */
    public void hapusLaporan(){
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "update " + TABLE_NAME + " set data_update = 1 where data_update <> 0 ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        db.close();
    }

    /**
     * Turns every row marked 3 back to 1, so soft-deleted sales return to the reports.
     */
    public void rollbackLaporan(){
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "update " + TABLE_NAME + " set data_update = 1 where data_update == 3 ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        db.close();
    }

    //method untuk menghapus data
    public boolean deleteLaporan(){
        // Physically removes every row marked 3. It returns true when at least one row went, and
        // false when there were none.
        boolean result = false;

        SQLiteDatabase db = this.getWritableDatabase();
        int rowsPerDeleted = db.delete(TABLE_NAME, "data_update = 3", null);

        if(rowsPerDeleted > 0) result = true;

        return result;
    }

    //method untuk update data transaksi
    public int updateDataTransaksiPiutang(String data_transaksi, int id) {
        // Replaces a sale's item JSON and sets data_update to 2. It returns 1 whether or not a row
        // with that id existed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("data_transaksi", data_transaksi);
        contentValues.put("data_update", 2);

        db.update(TABLE_NAME, contentValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return 1;
    }

    //method untuk update data transaksi
    public int updateDataTransaksiPiutang(String data_transaksi, int id, int data_update) {
        // Like the overload above, but the caller chooses the data_update value instead of 2.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("data_transaksi", data_transaksi);
        contentValues.put("data_update", data_update);

        db.update(TABLE_NAME, contentValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return 1;
    }

    /**
     * Merges the item lines of every sale whose status_terupdate is still 0 into one total per
     * kode_barang. It adds or updates those totals in ModelLaporanPenjualan, then marks all such
     * rows 1. The returned list stays empty; results live in that other store.
     */
    public ArrayList<DataPenjualanBarang> getSemuaDataPenjualan(String filter, String custom){
        ArrayList<DataPenjualanBarang> data_barang = new ArrayList<DataPenjualanBarang>();
        SQLiteDatabase db = this.getWritableDatabase();

        // This default, with no time limit, is used for any filter key not listed below. Rows
        // marked 3 are not excluded here.
        String query = "select * from " + TABLE_NAME + " where status_terupdate = 0";
        String[] args = null;

        if(filter.equals("hari_ini")){
            // Each range ends at the current local time, so a created_at later than now is left
            // out. tujuh_hari starts six days back at the same clock time, not at midnight.
            // tiga_puluh_hari starts at the first of the current month, so its span depends on the
            // day.
            query = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of day') AND datetime('now', 'localtime')";
        }else
        if(filter.equals("tujuh_hari")){
            query = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', '-6 days') AND datetime('now', 'localtime')";
        }else
        if(filter.equals("tiga_puluh_hari")){
            query = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of month') AND datetime('now', 'localtime')";
        }else
        if(filter.equals("satu_tahun")){
            query = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of year') AND datetime('now', 'localtime')";
        }else
        if(filter.equals("khusus")){
            // custom holds "start end", split on one space, and fewer than two parts throws
            // ArrayIndexOutOfBoundsException. The end time is 24:00:00, which sorts as text after
            // any time of the end day, so the whole end day is in range.
            String[] cs = custom.split(" ");
            query = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN ? AND ?";
            if(cs[0].equals(cs[1]))
                args = new String[]{cs[0] + " 00:00:00", cs[1] + " 24:00:00"};
            else
                args = new String[]{cs[0] + " 00:00:00", cs[1] + " 24:00:00"};
        }
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        JSONObject jsonObject = new JSONObject();

        // Running totals are kept in jsonObject, keyed by kode_barang. For example, K sold 2 units
        // for sub_total 10 and sub_untung 3, then 3 units for 15 and 4, becomes banyak_barang 5,
        // sub_total 25, sub_untung 7 and jumlah_transaksi 2.
        for(int t = 0; t < cursor.getCount(); t++){
            DataTransaksi data_transaksi = new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            );
            try{
                JSONObject jo = new JSONObject(data_transaksi.getData_transaksi());
                JSONArray jsonArray = new JSONArray(jo.getString("data_transaksi"));

                for (int i=0; i<jsonArray.length(); i++) {

                    JSONObject obj = new JSONObject(jsonArray.get(i).toString());
                    JSONObject objadd = new JSONObject();
                    objadd.put("nama_barang", obj.getString("nama_barang"));
                    objadd.put("kode_barang", obj.getString("kode_barang"));
                    objadd.put("banyak_barang", obj.getDouble("banyak_barang"));
                    objadd.put("sub_total", obj.getDouble("sub_total"));
                    objadd.put("sub_untung", obj.getDouble("sub_untung"));
                    objadd.put("jumlah_transaksi", 1);

                    // isNull is true for an absent key, so the first line of a kode_barang stores
                    // its own values. Each later line is added to them. jumlah_transaksi counts
                    // item lines, so one sale listing the same code twice adds 2.
                    if(jsonObject.isNull(obj.getString("kode_barang"))){
                        jsonObject.put(obj.getString("kode_barang"), objadd);
                    }else{
                        JSONObject objtemp = new JSONObject(jsonObject.getString(obj.getString("kode_barang")));
                        double objadd_banyak_barang = objtemp.getDouble("banyak_barang");
                        double objadd_sub_total = objtemp.getDouble("sub_total");
                        double objadd_sub_untung = objtemp.getDouble("sub_untung");
                        double objadd_jumlah_transaksi = objtemp.getDouble("jumlah_transaksi");

                        objadd_banyak_barang += obj.getDouble("banyak_barang");
                        objadd_sub_total += obj.getDouble("sub_total");
                        objadd_sub_untung += obj.getDouble("sub_untung");
                        objadd_jumlah_transaksi += 1;

                        objadd.put("banyak_barang", objadd_banyak_barang);
                        objadd.put("sub_total", objadd_sub_total);
                        objadd.put("sub_untung", objadd_sub_untung);
                        objadd.put("jumlah_transaksi", objadd_jumlah_transaksi);

                        jsonObject.put(obj.getString("kode_barang"), objadd);
                    }
                }

            }catch(Exception e){
                // A malformed sale stops at the line that failed. The lines already merged stay in
                // jsonObject, and the loop goes on to the next sale.
                e.printStackTrace();
            }

            cursor.moveToNext();
        }
        // Checks for each kode_barang through cekKodeBarang, then calls create or
        // updateLaporanPenjualan. Both receive the totals of this run only, with id 0.
        ModelLaporanPenjualan modelLaporanPenjualan =  new ModelLaporanPenjualan(context);
        try {

            Iterator<String> keysItr = jsonObject.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                JSONObject jo = new JSONObject(jsonObject.getString(key));
                if(!modelLaporanPenjualan.cekKodeBarang(jo.getString("kode_barang"))){
                    modelLaporanPenjualan.create(new DataPenjualanBarang(
                            0,
                            jo.getString("nama_barang"),
                            jo.getString("kode_barang"),
                            jo.getDouble("banyak_barang"),
                            jo.getDouble("sub_untung"),
                            jo.getDouble("sub_total"),
                            jo.getDouble("jumlah_transaksi")
                    ));
                }else{
                    modelLaporanPenjualan.updateLaporanPenjualan(new DataPenjualanBarang(
                            0,
                            jo.getString("nama_barang"),
                            jo.getString("kode_barang"),
                            jo.getDouble("banyak_barang"),
                            jo.getDouble("sub_untung"),
                            jo.getDouble("sub_total"),
                            jo.getDouble("jumlah_transaksi")
                    ));
                }
            }


        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Runs after the merge and marks every row that is still 0 as 1, including rows that
        // failed to parse. A second call then finds none of them, unless updateStatusDariSatuNol
        // resets the flags.
        updateStatusDariNolSatu();

        db.close();
        return data_barang;
    }

    /**
     * Does the same merge and store as getSemuaDataPenjualan, then exports the items in
     * ModelLaporanPenjualan to an .xls file named after the filter key. The list it returns is
     * empty.
     */
    public ArrayList<DataPenjualanBarang> exportSemuaDataPenjualan(String filter, String custom, String aksi){
        ArrayList<DataPenjualanBarang> data_barang = new ArrayList<DataPenjualanBarang>();
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select * from " + TABLE_NAME + " where status_terupdate = 0";
        String[] args = null;

        if(filter.equals("hari_ini")){
            query = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of day') AND datetime('now', 'localtime')";
        }else
        if(filter.equals("tujuh_hari")){
            query = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', '-6 days') AND datetime('now', 'localtime')";
        }else
        if(filter.equals("tiga_puluh_hari")){
            query = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of month') AND datetime('now', 'localtime')";
        }else
        if(filter.equals("satu_tahun")){
            query = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of year') AND datetime('now', 'localtime')";
        }else
        if(filter.equals("khusus")){
            // Splits custom on one space into a start day and an end day, as in
            // getSemuaDataPenjualan. Input with no space throws ArrayIndexOutOfBoundsException.
            String[] cs = custom.split(" ");
            query = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN ? AND ?";
            if(cs[0].equals(cs[1]))
                args = new String[]{cs[0] + " 00:00:00", cs[1] + " 24:00:00"};
            else
                args = new String[]{cs[0] + " 00:00:00", cs[1] + " 24:00:00"};
        }
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        JSONObject jsonObject = new JSONObject();

        for(int t = 0; t < cursor.getCount(); t++){
            DataTransaksi data_transaksi = new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            );
            try{
                JSONObject jo = new JSONObject(data_transaksi.getData_transaksi());
                JSONArray jsonArray = new JSONArray(jo.getString("data_transaksi"));

                for (int i=0; i<jsonArray.length(); i++) {

                    JSONObject obj = new JSONObject(jsonArray.get(i).toString());
                    JSONObject objadd = new JSONObject();
                    objadd.put("nama_barang", obj.getString("nama_barang"));
                    objadd.put("kode_barang", obj.getString("kode_barang"));
                    objadd.put("banyak_barang", obj.getDouble("banyak_barang"));
                    objadd.put("sub_total", obj.getDouble("sub_total"));
                    objadd.put("sub_untung", obj.getDouble("sub_untung"));
                    objadd.put("jumlah_transaksi", 1);

                    if(jsonObject.isNull(obj.getString("kode_barang"))){
                        jsonObject.put(obj.getString("kode_barang"), objadd);
                    }else{
                        JSONObject objtemp = new JSONObject(jsonObject.getString(obj.getString("kode_barang")));
                        double objadd_banyak_barang = objtemp.getDouble("banyak_barang");
                        double objadd_sub_total = objtemp.getDouble("sub_total");
                        double objadd_sub_untung = objtemp.getDouble("sub_untung");
                        double objadd_jumlah_transaksi = objtemp.getDouble("jumlah_transaksi");

                        objadd_banyak_barang += obj.getDouble("banyak_barang");
                        objadd_sub_total += obj.getDouble("sub_total");
                        objadd_sub_untung += obj.getDouble("sub_untung");
                        objadd_jumlah_transaksi += 1;

                        objadd.put("banyak_barang", objadd_banyak_barang);
                        objadd.put("sub_total", objadd_sub_total);
                        objadd.put("sub_untung", objadd_sub_untung);
                        objadd.put("jumlah_transaksi", objadd_jumlah_transaksi);

                        jsonObject.put(obj.getString("kode_barang"), objadd);
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            cursor.moveToNext();
        }
        ModelLaporanPenjualan modelLaporanPenjualan =  new ModelLaporanPenjualan(context);
        try {

            Iterator<String> keysItr = jsonObject.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                JSONObject jo = new JSONObject(jsonObject.getString(key));

                if(!modelLaporanPenjualan.cekKodeBarang(jo.getString("kode_barang"))){
                    modelLaporanPenjualan.create(new DataPenjualanBarang(
                            0,
                            jo.getString("nama_barang"),
                            jo.getString("kode_barang"),
                            jo.getDouble("banyak_barang"),
                            jo.getDouble("sub_untung"),
                            jo.getDouble("sub_total"),
                            jo.getDouble("jumlah_transaksi")
                    ));
                }else{
                    modelLaporanPenjualan.updateLaporanPenjualan(new DataPenjualanBarang(
                            0,
                            jo.getString("nama_barang"),
                            jo.getString("kode_barang"),
                            jo.getDouble("banyak_barang"),
                            jo.getDouble("sub_untung"),
                            jo.getDouble("sub_total"),
                            jo.getDouble("jumlah_transaksi")
                    ));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        updateStatusDariNolSatu();

        db.close();
        // findPartial with an empty string reads the sales store after this run's totals were
        // written, and that list becomes the sheet. The filter key, for example tujuh_hari,
        // becomes both the file name and the sheet name.
        exportToExcelLaporanPenjualan(modelLaporanPenjualan.findPartial(""), filter, aksi);

        return data_barang;
    }

    /**
     * Merges the item lines of every sale whose created_at starts with where, rows marked 3
     * included, and returns one DataPenjualanBarang per kode_barang directly. Nothing is written
     * to another store.
     */
    public ArrayList<DataPenjualanBarang> getLaporanPenjualanTanggal(String where){
        ArrayList<DataPenjualanBarang> data_barang = new ArrayList<DataPenjualanBarang>();
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select * from " + TABLE_NAME + " where created_at like ?";

        Cursor cursor = db.rawQuery(query, new String[]{where + "%"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        JSONObject jsonObject = new JSONObject();

        for(int t = 0; t < cursor.getCount(); t++){
            DataTransaksi data_transaksi = new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            );
            try{
                JSONObject jo = new JSONObject(data_transaksi.getData_transaksi());
                JSONArray jsonArray = new JSONArray(jo.getString("data_transaksi"));

                for (int i=0; i<jsonArray.length(); i++) {

                    JSONObject obj = new JSONObject(jsonArray.get(i).toString());
                    JSONObject objadd = new JSONObject();
                    objadd.put("nama_barang", obj.getString("nama_barang"));
                    objadd.put("kode_barang", obj.getString("kode_barang"));
                    objadd.put("banyak_barang", obj.getDouble("banyak_barang"));
                    objadd.put("sub_total", obj.getDouble("sub_total"));
                    objadd.put("sub_untung", obj.getDouble("sub_untung"));
                    objadd.put("jumlah_transaksi", 1);

                    if(jsonObject.isNull(obj.getString("kode_barang"))){
                        jsonObject.put(obj.getString("kode_barang"), objadd);
                    }else{
                        JSONObject objtemp = new JSONObject(jsonObject.getString(obj.getString("kode_barang")));
                        double objadd_banyak_barang = objtemp.getDouble("banyak_barang");
                        double objadd_sub_total = objtemp.getDouble("sub_total");
                        double objadd_sub_untung = objtemp.getDouble("sub_untung");
                        double objadd_jumlah_transaksi = objtemp.getDouble("jumlah_transaksi");

                        objadd_banyak_barang += obj.getDouble("banyak_barang");
                        objadd_sub_total += obj.getDouble("sub_total");
                        objadd_sub_untung += obj.getDouble("sub_untung");
                        objadd_jumlah_transaksi += 1;

                        objadd.put("banyak_barang", objadd_banyak_barang);
                        objadd.put("sub_total", objadd_sub_total);
                        objadd.put("sub_untung", objadd_sub_untung);
                        objadd.put("jumlah_transaksi", objadd_jumlah_transaksi);

                        jsonObject.put(obj.getString("kode_barang"), objadd);
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            cursor.moveToNext();
        }
        try {

            Iterator<String> keysItr = jsonObject.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                JSONObject jo = new JSONObject(jsonObject.getString(key));

                data_barang.add(new DataPenjualanBarang(
                        0,
                        jo.getString("nama_barang"),
                        jo.getString("kode_barang"),
                        jo.getDouble("banyak_barang"),
                        jo.getDouble("sub_untung"),
                        jo.getDouble("sub_total"),
                        jo.getDouble("jumlah_transaksi")
                ));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Marks all rows with status_terupdate 0 as 1, even though this method read rows by date
        // and not by that flag.
        updateStatusDariNolSatu();

        db.close();
        return data_barang;
    }

    /**
     * Sets status_terupdate to 1 on every row at 0, so later calls to getSemuaDataPenjualan or
     * exportSemuaDataPenjualan skip them. getCount runs the update, as in getTransaksiHariIni.
     */
    public void updateStatusDariNolSatu(){
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "update " + TABLE_NAME + " set status_terupdate = 1 where status_terupdate = 0 ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
    }

    /**
     * Puts every row back to status_terupdate 0, so the next merge counts all sales again. Totals
     * already held in ModelLaporanPenjualan are not cleared here.
     */
    public void updateStatusDariSatuNol(){
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "update " + TABLE_NAME + " set status_terupdate = 0 where status_terupdate = 1 ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
    }

    /**
     * Reads the laporan_penjualan and data_barang tables from this same database, not
     * transaksi_barang. It returns one entry per category, with the category used as the code and,
     * through defaultKategori, as the name.
     */
    public ArrayList<DataPenjualanBarang> getSemuaDataPenjualanKategori(){
        ArrayList<DataPenjualanBarang> data_barang = new ArrayList<DataPenjualanBarang>();
        SQLiteDatabase db = this.getWritableDatabase();

        // The inner join drops sales rows whose kode_barang has no matching item in data_barang.
        // The sums come from what the merge methods stored, so they reflect past runs, not a live
        // count.
        String query = "select kategori, sum(sub_untung) sub_untung, sum(sub_total) sub_total, sum(jumlah_barang) jumlah_barang, sum(a.jumlah_transaksi) jumlah_transaksi  FROM laporan_penjualan a INNER JOIN data_barang b ON a.kode_barang=b.kode_barang group by b.kategori";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for(int t = 0; t < cursor.getCount(); t++){

            data_barang.add(new DataPenjualanBarang(
                    0, //ID
                    defaultKategori(cursor.getString(cursor.getColumnIndex("kategori"))), //NAMA
                    cursor.getString(cursor.getColumnIndex("kategori")), //KODE
                    cursor.getDouble(cursor.getColumnIndex("jumlah_barang")), //TOTAL PENJUALAN
                    cursor.getDouble(cursor.getColumnIndex("sub_untung")), //UNTUNG
                    cursor.getDouble(cursor.getColumnIndex("sub_total")), //TOTAL
                    cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")) //JUMLAH TRANSAKSI
            ));

            cursor.moveToNext();
        }

        db.close();
        return data_barang;
    }

    /**
     * An empty category is shown as All item. A NULL category would make equals throw
     * NullPointerException.
     */
    private String defaultKategori(String kategori){
        if(kategori.equals("")) kategori = "All item";
        return kategori;
    }

    /**
     * Scans every sale and, for each item line whose kode_barang equals kode, writes one dated row
     * to ModelLaporanPenjualanPerBarang using the sale's created_at. Every call adds rows again,
     * and the returned list stays empty.
     */
    public ArrayList<DataPenjualanBarang> getLaporanPenjualanPerBarang(String kode){
        ArrayList<DataPenjualanBarang> data_barang = new ArrayList<DataPenjualanBarang>();
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select * from " + TABLE_NAME;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        ModelLaporanPenjualanPerBarang modelLaporanPenjualanPerBarang = new ModelLaporanPenjualanPerBarang(context);

        for(int t = 0; t < cursor.getCount(); t++){
            DataTransaksi data_transaksi = new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            );
            try{
                JSONObject jo = new JSONObject(data_transaksi.getData_transaksi());
                JSONArray jsonArray = new JSONArray(jo.getString("data_transaksi"));

                for (int i=0; i<jsonArray.length(); i++) {

                    JSONObject obj = new JSONObject(jsonArray.get(i).toString());
                    JSONObject objadd = new JSONObject();
                    objadd.put("nama_barang", obj.getString("nama_barang"));
                    objadd.put("kode_barang", obj.getString("kode_barang"));
                    objadd.put("banyak_barang", obj.getDouble("banyak_barang"));
                    objadd.put("sub_total", obj.getDouble("sub_total"));
                    objadd.put("sub_untung", obj.getDouble("sub_untung"));
                    objadd.put("jumlah_transaksi", 1);

                    if(obj.getString("kode_barang").equals(kode))
                        modelLaporanPenjualanPerBarang.create(new DataPenjualanBarang(
                                0,
                                objadd.getString("nama_barang"),
                                objadd.getString("kode_barang"),
                                data_transaksi.getCreated_at(),
                                objadd.getDouble("banyak_barang"),
                                objadd.getDouble("sub_untung"),
                                objadd.getDouble("sub_total"),
                                objadd.getDouble("jumlah_transaksi")
                        ));
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            cursor.moveToNext();
        }

        db.close();

        return data_barang;
    }

    /**
     * Counts sales per group and gives each group its share of the total. Rows marked 3 are
     * included. khusus takes custom as start and end days, as in getSemuaDataPenjualan.
     */
    public ArrayList<DataPengunjung> getLaporanPengunjung(String filter, String custom){
        ArrayList<DataPengunjung> data_pengunjung = new ArrayList<DataPengunjung>();
        SQLiteDatabase db = this.getWritableDatabase();

        // %d is the day of the month only. Within tiga_puluh_hari that is one group per day, but
        // in satu_tahun or the default, sales from the same day number in different months share a
        // group.
        String query = "select * ,count(*) total_transaksi, strftime('%d', created_at) hari from " + TABLE_NAME + " group by hari";
        String[] args = null;

        if(filter.equals("iktisar")){
            query = "select *,count(*) total_transaksi,  strftime('%H', created_at) jam from " + TABLE_NAME + " group by jam";
        }else
        if(filter.equals("hari_ini")){
            query = "select *,count(*) total_transaksi,  strftime('%H', created_at) jam from " + TABLE_NAME + " where created_at BETWEEN datetime('now', 'localtime', 'start of day') AND datetime('now', 'localtime') group by jam";
        }else
        if(filter.equals("tujuh_hari")){
            query = "select * ,count(*) total_transaksi, strftime('%d', created_at) hari from " + TABLE_NAME + " where created_at BETWEEN datetime('now', 'localtime', '-6 days') AND datetime('now', 'localtime') group by hari";
        }else
        if(filter.equals("tiga_puluh_hari")){
            query = "select * ,count(*) total_transaksi, strftime('%d', created_at) hari from " + TABLE_NAME + " where created_at BETWEEN datetime('now', 'localtime', 'start of month') AND datetime('now', 'localtime') group by hari";
        }else
        if(filter.equals("satu_tahun")){
            query = "select * ,count(*) total_transaksi, strftime('%d', created_at) hari from " + TABLE_NAME + " where created_at BETWEEN datetime('now', 'localtime', 'start of year') AND datetime('now', 'localtime') group by hari";
        }else
        if(filter.equals("khusus")){
            String[] cs = custom.split(" ");
            query = "select * ,count(*) total_transaksi, strftime('%d', created_at) hari from " + TABLE_NAME + " where created_at BETWEEN ? AND ? group by hari";
            if(cs[0].equals(cs[1]))
                args = new String[]{cs[0] + " 00:00:00", cs[1] + " 24:00:00"};
            else
                args = new String[]{cs[0] + " 00:00:00", cs[1] + " 24:00:00"};
        }

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        // The first pass sums the group counts. The second pass, after moving back to the first
        // row, divides by that sum. With no rows neither loop runs, so the division by zero is
        // never reached.
        double total = 0;
        for(int t = 0; t < cursor.getCount(); t++){
            total += cursor.getDouble(cursor.getColumnIndex("total_transaksi"));
            cursor.moveToNext();
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for(int t = 0; t < cursor.getCount(); t++){
            double persentase = cursor.getDouble(cursor.getColumnIndex("total_transaksi"));
            // The share is a fraction, not a percentage. Groups of 2, 3 and 5 sales give 0.2, 0.3
            // and 0.5. created_at belongs to one row of the group.
            persentase = persentase/total;
            data_pengunjung.add(new DataPengunjung(
                    0,
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    (int)cursor.getDouble(cursor.getColumnIndex("total_transaksi")),
                    persentase
            ));
            cursor.moveToNext();
        }

        db.close();
        return data_pengunjung;
    }

    /**
     * Collects the customers who bought kode_barang. It reads nama_pelanggan and email_pelanggan
     * from the top level of each sale's JSON and keeps one entry per email, in the order the rows
     * come back. Rows marked 3 are skipped.
     */
    public ArrayList<DataPelanggan> getPelangganBarang(String kode_barang){
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select * from " + TABLE_NAME + " where data_update <> 3 ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        ArrayList<DataPelanggan> data = new ArrayList<DataPelanggan>();

        for(int t = 0; t < cursor.getCount(); t++){
            String data_transaksi = cursor.getString(cursor.getColumnIndex("data_transaksi"));
            try{
                JSONObject jo = new JSONObject(data_transaksi);

                if(!jo.isNull("data_transaksi")) {
                    JSONArray jsonArray = new JSONArray(jo.getString("data_transaksi"));

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = new JSONObject(jsonArray.getString(i));
                        // Each sale is checked only at its first line with the code, and every
                        // branch below breaks there. A sale with no email, or with an empty one,
                        // adds nothing.
                        if (obj.getString("kode_barang").equals(kode_barang)) {
                            if (!jo.isNull("email_pelanggan") && !jo.getString("email_pelanggan").equals("")) {
                                if (data.size() == 0) {
                                    data.add(new DataPelanggan(
                                            0,
                                            jo.getString("nama_pelanggan"),
                                            jo.getString("email_pelanggan")
                                    ));
                                    break;
                                }
                                // A linear scan by email. An email already added keeps its first
                                // name, even if a later sale lists a different nama_pelanggan.
                                boolean found = false;
                                for (int x = 0; x < data.size(); x++) {
                                    if (data.get(x).getEmail().equals(jo.getString("email_pelanggan"))) found = true;
                                }
                                if (!found) {
                                    data.add(new DataPelanggan(
                                            0,
                                            jo.getString("nama_pelanggan"),
                                            jo.getString("email_pelanggan")
                                    ));
                                    break;
                                }
                                break;
                            }else{
                                break;
                            }

                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return data;
    }
}
