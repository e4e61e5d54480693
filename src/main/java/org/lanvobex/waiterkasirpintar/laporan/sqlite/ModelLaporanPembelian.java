/*
 * Reads and updates the transaksi_pembelian table, where each row is one transaction with totals,
 * a created_at timestamp and a data_transaksi JSON text holding its item lines. The report methods
 * group rows by year, month, day or hour with SQLite strftime and apply payment-type and cashier
 * filters read from the "myloginapp" preferences. The export methods write the same groups to an
 * .xls file under external storage and then open or share it. Two integer columns act as shared
 * state: data_update (3 hides a row from reports, 1 is set by the reset methods, and any other
 * value is returned by pushLaporan), and status_terupdate (rows at 0 are folded into per-item
 * sales totals and then flipped to 1). The item-level methods parse each row's JSON, add up
 * quantities and amounts per kode_barang, and hand the results to ModelLaporanPenjualan,
 * ModelLaporanPenjualanPerBarang or ModelBarang.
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
import org.lanvobex.waiterkasirpintar.database.supplier.model.DataSupplier;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPengunjung;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPenjualanBarang;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPerBulan;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPerHari;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPerJam;
import org.lanvobex.waiterkasirpintar.laporan.model.DataPerTahun;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStruk;
import org.lanvobex.waiterkasirpintar.transaction.model.DataTransaksi;

/**
 * SQLiteOpenHelper over the kasirpintar_v2 database file. It defines no schema of its own and only
 * queries or changes transaksi_pembelian, plus a read of laporan_penjualan joined with data_barang
 * in the category report.
 */
public class ModelLaporanPembelian extends SQLiteOpenHelper{

    /**
     * Table name spliced into every SQL string below, including the DROP in onUpgrade, so changing
     * it changes every query at once.
     */
    private String TABLE_NAME = "transaksi_pembelian";

    /**
     * File name passed to SQLiteOpenHelper; every instance of this class opens this same file.
     */
    private static final String DATABASE_NAME = "kasirpintar_v2";
    /**
     * When the file on the device carries a lower version, SQLiteOpenHelper runs onUpgrade on the
     * first open; a higher stored version makes the default onDowngrade throw.
     */
    private static final int DATABASE_VERSION = 16;

    /**
     * Used for SharedPreferences, string resources, starting intents and building the other model
     * helpers; when built through getInstance it is the application context.
     */
    private Context context;
    /**
     * Shared helper returned by getInstance; the constructor stays public, so other code can still
     * create separate instances.
     */
    private static ModelLaporanPembelian sInstance;

    /**
     * Only records name, version and context; the database file is opened later, on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public ModelLaporanPembelian(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Write-Ahead Logging
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // With write-ahead logging, readers can run while a writer holds the database; the
            // setter exists only from API 16 (JELLY_BEAN), hence the version check.
            setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * Builds the shared helper once; synchronized so two threads calling together cannot each
     * create one. Only the first caller's context counts, and it is reduced to the application
     * context so the static field holds no Activity.
     */
    public static synchronized ModelLaporanPembelian getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new ModelLaporanPembelian(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Creates no tables, so the queries in this class depend on transaksi_pembelian already being
     * present in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * On any version change, drops transaksi_pembelian with all its rows and then calls onCreate,
     * which adds nothing back.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + this.TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns every row, including those marked data_update = 3, newest first. The order by
     * created_at is a text sort, which matches time order only for zero-padded 'YYYY-MM-DD
     * HH:MM:SS' values.
     */
    public ArrayList<DataTransaksi> showAll()
    {
        ArrayList<DataTransaksi> data_barang_array = new ArrayList<DataTransaksi>();

        // The first getWritableDatabase call opens the file and runs onUpgrade if its stored
        // version is below 16.
        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" order by created_at desc";
        Cursor cc = db.rawQuery(selectQuery, null);

        // moveToFirst is skipped on an empty cursor; the loop below then runs zero times, so an
        // empty table yields an empty list.
        if(cc.getCount() > 0)
            cc.moveToFirst();

        // The loop is driven by the row count rather than by moveToNext's result; each pass copies
        // the current row and then advances.
        for(int i=0;i<cc.getCount();i++)
        {
            data_barang_array.add(new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            ));
            cc.moveToNext();
        }

        // Closing the database also ends the cursor, so every row must be copied into the list
        // before this line.
        db.close();

        return data_barang_array;
    }

    /**
     * Same as showAll but limited to rows with data_update = 0, the rows that totalCreated and
     * totalBelumUpdateTransaksi count.
     */
    public ArrayList<DataTransaksi> getUpdateAll()
    {
        ArrayList<DataTransaksi> data_barang_array = new ArrayList<DataTransaksi>();

        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where data_update = 0 order by created_at desc";
        Cursor cc = db.rawQuery(selectQuery, null);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            data_barang_array.add(new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            ));
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * Per-year count, total and untung of rows not marked 3, filtered by the stored payment-type
     * and cashier settings.
     */
    public ArrayList<DataPerTahun> perTahun()
    {
        ArrayList<DataPerTahun> data_barang_array = new ArrayList<DataPerTahun>();

        SQLiteDatabase db = getWritableDatabase();

        // The filter keys are read from preferences on every call, so a changed filter takes
        // effect on the next report query with no refresh here.
        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp", context.MODE_PRIVATE);

        String tipe_pembayaran = "tunai";

        // Maps filter_tipe_pembayaran_int to a LIKE prefix: 0 (also the default) gives "", so the
        // pattern '%' matches any non-null value; 1 gives "tunai" and 2 gives "kredit"; any other
        // number keeps the initial "tunai". Rows with a NULL tipe_pembayaran never match, because
        // NULL LIKE '%' is not true.
        if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 0)
            tipe_pembayaran = "";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 1)
            tipe_pembayaran = "tunai";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 2)
            tipe_pembayaran = "kredit";

        // strftime('%Y') returns NULL for created_at text it cannot parse, so such rows gather in
        // one group with a NULL year. Example: rows on 2023-05-01 (total 100), 2023-07-02 (total
        // 50) and 2024-01-01 (total 20) give two groups: 2023 with 2 transactions and total 150,
        // and 2024 with 1 and total 20.
        String selectQuery = "select strftime('%Y', created_at) tahun, count(*) total_transaksi, sum(untung) untung, sum(total) total from "+TABLE_NAME+" where data_update <> 3  and tipe_pembayaran like '"+tipe_pembayaran+"%' group by tahun";
        String[] selectionArgs = null;

        // A non-zero filter_staff_int swaps in the same query plus email_kasir = ?, bound to the
        // filter_staff string; the payment prefix still comes from the fixed literals above.
        if(sharedPreferences.getInt("filter_staff_int",0) != 0)
        {
            selectQuery = "select strftime('%Y', created_at) tahun, count(*) total_transaksi, sum(untung) untung, sum(total) total from "+TABLE_NAME+" where data_update <> 3  and tipe_pembayaran like '"+tipe_pembayaran+"%' and email_kasir = ? group by tahun";
            selectionArgs = new String[]{sharedPreferences.getString("filter_staff","")};
        }

        // selectionArgs stays null in the unfiltered case, which matches a query with no ? marks.
        Cursor cc = db.rawQuery(selectQuery, selectionArgs);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            // The four-digit year text is read as a double, so "2023" arrives as 2023.0; the
            // counts are read as doubles too.
            data_barang_array.add(new DataPerTahun(
                    cc.getDouble(cc.getColumnIndex("tahun")),
                    cc.getDouble(cc.getColumnIndex("total_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung"))

            ));
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * Year-level export. Unlike perTahun it applies no payment-type or cashier filter, only
     * data_update <> 3, and it names the year column tanggal because the exporter reads that
     * column as the row label.
     */
    public void exportLaporanTransaksiTahun(String file_name, String action)
    {
        ArrayList<DataTransaksi> data_barang_array = new ArrayList<DataTransaksi>();

        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select strftime('%Y', created_at) tanggal, count(*) total_transaksi, sum(untung) untung, sum(total) total from "+TABLE_NAME+" where data_update <> 3 group by tanggal";
        Cursor cc = db.rawQuery(selectQuery, null);

        // The cursor is passed on still open; exportToExcelLaporanTransaksi reads it to the end
        // and closes it.
        exportToExcelLaporanTransaksi(cc, file_name, action);
    }

    /**
     * tanggal is a year such as "2023"; each month group is labelled "2023-05" and only rows
     * matching "2023-%" are counted.
     */
    public void exportLaporanTransaksiBulan(String tanggal, String file_name, String action)
    {
        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select ? || '-' || strftime('%m', created_at) tanggal, strftime('%m', created_at) bulan, count(*) total_transaksi,  sum(untung) untung, sum(total) total from "+TABLE_NAME+" where data_update <> 3 and created_at like ? group by bulan";
        // The same string is bound twice: first as the label prefix in the select list, then with
        // "-%" as the LIKE pattern, in the order of the two ? marks.
        Cursor cc = db.rawQuery(selectQuery, new String[]{tanggal, tanggal + "-%"});

        exportToExcelLaporanTransaksi(cc, file_name, action);
    }

    /**
     * tanggal is a year-month such as "2023-05"; each day group is labelled like "2023-05-07" and
     * counts only that day's rows.
     */
    public void exportLaporanTransaksiHari(String tanggal, String file_name, String action)
    {
        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select ? || '-' || strftime('%d', created_at) tanggal, created_at, strftime('%d', created_at) hari, count(*) total_transaksi, sum(untung) untung, sum(total) total from "+TABLE_NAME+" where data_update <> 3 and created_at like ? group by hari";
        Cursor cc = db.rawQuery(selectQuery, new String[]{tanggal, tanggal + "-%"});

        exportToExcelLaporanTransaksi(cc, file_name, action);
    }

    /**
     * No grouping here: each matching transaction becomes its own sheet row, labelled with its
     * created_at and counted with the constant 1.
     */
    public void exportLaporanTransaksiJam(String tanggal, String file_name, String action)
    {
        SQLiteDatabase db = getWritableDatabase();

        // tanggal is a date prefix, so "2023-05-07" matches every time on that day.
        String selectQuery = "select created_at tanggal, created_at, 1 total_transaksi, total, untung from "+TABLE_NAME+" where data_update <> 3 and created_at like ?";
        Cursor cc = db.rawQuery(selectQuery, new String[]{tanggal + "%"});

        exportToExcelLaporanTransaksi(cc, file_name, action);
    }


    /**
     * Writes one sheet with a header row and one row per DataPenjualanBarang, then opens or shares
     * the file by action: "show" or "share", while any other value only writes. Every number is
     * written as a text Label via String.valueOf, so 3.0 appears as the cell text "3.0".
     */
    private void exportToExcelLaporanPenjualan(ArrayList<DataPenjualanBarang> list, String file_name, String action) {

        final String filename = file_name + ".xls";

        // The file goes to <external storage>/KasirPintar/Laporan/Excel/<file_name>.xls; showFile
        // and shareFile rebuild this same path from file_name, so all three must stay in step.
        File sd = Environment.getExternalStorageDirectory();
        File directory = new File(sd.getAbsolutePath() + "/KasirPintar/Laporan/Excel");

        // mkdirs also creates missing parent folders such as KasirPintar and Laporan.
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        //file path
        File file = new File(directory, filename);
        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook workbook;
        try {
            // createWorkbook binds the workbook to the target file; an IOException here jumps to
            // the outer catch, so no sheet is written and no workbook is closed.
            workbook = Workbook.createWorkbook(file, wbSettings);
            //Excel sheet name. 0 represents first sheet
            WritableSheet sheet = workbook.createSheet("Report Sales Good", 0);

            // Cell errors are caught inside so the workbook is still written and closed; a failure
            // midway leaves a file with the rows added so far.
            try {
                sheet.addCell(new Label(0, 0, "Name"));
                sheet.addCell(new Label(1, 0, "Code"));
                sheet.addCell(new Label(2, 0, "Total"));
                // The two money headers come from string resources and follow the app language;
                // the first three headers are fixed English words.
                sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.laporan_pendapatan)));
                sheet.addCell(new Label(4, 0, context.getResources().getString(R.string.laporan_keuntungan)));

                if(list.size() > 0)
                {
                    // Row 0 holds the header, so list item i goes to sheet row i + 1.
                    for (int i = 0; i < list.size(); ++i) {
                        String nama = list.get(i).getNama_barang();

                        String kode_barang = list.get(i).getKode();
                        String total = String.valueOf(list.get(i).getTotal_penjualan());
                        String total_uang = String.valueOf(list.get(i).getTotal());
                        String untung = String.valueOf(list.get(i).getUntung());

                        sheet.addCell(new Label(0, i + 1, nama));
                        sheet.addCell(new Label(1, i + 1, kode_barang));
                        sheet.addCell(new Label(2, i + 1, total));
                        sheet.addCell(new Label(3, i + 1, total_uang));
                        sheet.addCell(new Label(4, i + 1, untung));
                    }
                }

                // The sheet is renamed to file_name; exportSemuaDataPenjualan passes the period
                // key, so the sheet is named, for example, "hari_ini".
                sheet.setName(file_name);

            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }

            // write() must come before close(); the workbook contents reach the file only through
            // these two calls.
            workbook.write();

            try {
                // close() has its own catch for WriteException, so an error here does not reach
                // the outer IOException handler.
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The show and share steps run even after a failed write, because the exceptions above are
        // only printed.
        if(action.equals("show"))
            showFile(file_name);

        if(action.equals("share"))
            shareFile(file_name);
    }

    /**
     * Expects a cursor with the columns tanggal, total_transaksi, total and untung, as built by
     * the four exportLaporanTransaksi methods; it writes them as text cells, closes the cursor,
     * and then shows or shares the file.
     */
    private void exportToExcelLaporanTransaksi(Cursor cc, String file_name, String action) {

        final String filename = file_name + ".xls";

        File sd = Environment.getExternalStorageDirectory();
        File directory = new File(sd.getAbsolutePath() + "/KasirPintar/Laporan/Excel");

        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        //file path
        File file = new File(directory, filename);
        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook workbook;
        try {
            workbook = Workbook.createWorkbook(file, wbSettings);
            //Excel sheet name. 0 represents first sheet
            WritableSheet sheet = workbook.createSheet("Report Sheet", 0);

            try {
                sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tanggal)));
                sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.laporan_transaksi)));
                sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.laporan_pendapatan)));
                sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.laporan_keuntungan)));

                String start_date = "";
                String end_date = "";

                if (cc.moveToFirst()) {
                    do {
                        // Colons become dots, so "2023-05-07 10:15:00" is written as "2023-05-07
                        // 10.15.00"; these labels also form the sheet name below, and ':' is not
                        // allowed in Excel sheet names.
                        String tanggal = cc.getString(cc.getColumnIndex("tanggal")).replace(":", ".");
                        String total_transaksi = cc.getString(cc.getColumnIndex("total_transaksi"));
                        String total_uang = cc.getString(cc.getColumnIndex("total"));
                        String untung = cc.getString(cc.getColumnIndex("untung"));

                        // Cursor position 0 maps to sheet row 1, which keeps row 0 for the header.
                        int position = cc.getPosition() + 1;

                        sheet.addCell(new Label(0, position, tanggal));
                        sheet.addCell(new Label(1, position, total_transaksi));
                        sheet.addCell(new Label(2, position, total_uang));
                        sheet.addCell(new Label(3, position, untung));

                        // start_date keeps the first label and end_date the last one, both in
                        // cursor order.
                        if(start_date.equals(""))
                            start_date = tanggal;

                        end_date = tanggal;
                    } while (cc.moveToNext());
                }

                // For an empty cursor both stay empty and the sheet is named " until "; for years
                // 2022 and 2024 it becomes "2022 until 2024".
                sheet.setName(start_date + " until " + end_date);

                cc.close();

            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }

            workbook.write();

            try {
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        if(action.equals("show"))
            showFile(file_name);

        if(action.equals("share"))
            shareFile(file_name);
    }

    /**
     * Opens the exported .xls in an app registered for application/vnd.ms-excel; when no such app
     * exists, the ActivityNotFoundException is printed and nothing is shown.
     */
    private void showFile(String file_name)
    {
        final String filename = file_name + ".xls";

        String filePath = Environment.getExternalStorageDirectory() + "/KasirPintar/Laporan/Excel";
        File file = new File(filePath, filename);

        Uri uri = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            uri = FileProvider.getUriForFile(context, "org.lanvobex.waiterkasirpintar.provider", file);
        else
            uri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The grant flags let the viewing app open the content URI; without the read grant, a
        // FileProvider URI cannot be read by another app.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Data and type are set in one call because setData clears the type and setType clears the
        // data.
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the same .xls through ACTION_SEND inside a chooser; unlike showFile, it does not catch
     * ActivityNotFoundException.
     */
    private void shareFile(String file_name)
    {
        final String filename = file_name + ".xls";

        String filePath = Environment.getExternalStorageDirectory() + "/KasirPintar/Laporan/Excel";
        File file = new File(filePath, filename);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);

        Uri uri;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            uri = FileProvider.getUriForFile(context, "org.lanvobex.waiterkasirpintar.provider", file);
        else
            uri = Uri.fromFile(file);

        // The file goes in EXTRA_STREAM, and only read permission is granted to the chosen target.
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        share.setType("application/vnd.ms-excel");
        // createChooser shows the app picker on every share instead of reusing a default target.
        context.startActivity(Intent.createChooser(share, "Share to ..."));
    }

    /**
     * tahun such as "2023" becomes the pattern "2023-%", so only that year's rows are grouped, by
     * the two-digit month from strftime('%m') such as "05". The payment-type and cashier filters
     * work as in perTahun.
     */
    public ArrayList<DataPerBulan> perBulan(String tahun)
    {
        ArrayList<DataPerBulan> data_barang_array = new ArrayList<DataPerBulan>();

        SQLiteDatabase db = getWritableDatabase();

        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp", context.MODE_PRIVATE);

        String tipe_pembayaran = "tunai";

        if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 0)
            tipe_pembayaran = "";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 1)
            tipe_pembayaran = "tunai";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 2)
            tipe_pembayaran = "kredit";
        

        String selectQuery = "select strftime('%m', created_at) bulan, count(*) total_transaksi,  sum(untung) untung, sum(total) total from "+TABLE_NAME+" where data_update <> 3 and created_at like ? and tipe_pembayaran like '"+tipe_pembayaran+"%' group by bulan";
        String[] selectionArgs = new String[]{tahun + "-%"};

        if(sharedPreferences.getInt("filter_staff_int",0) != 0)
        {
            selectQuery = "select strftime('%m', created_at) bulan, count(*) total_transaksi,  sum(untung) untung, sum(total) total from "+TABLE_NAME+" where data_update <> 3 and created_at like ? and tipe_pembayaran like '"+tipe_pembayaran+"%' and email_kasir = ? group by bulan";
            // With the cashier filter on, the created_at pattern is bound first and the email
            // second, matching the order of the two ? marks.
            selectionArgs = new String[]{tahun + "-%", sharedPreferences.getString("filter_staff","")};
        }

        Cursor cc = db.rawQuery(selectQuery, selectionArgs);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            DataPerBulan s = new DataPerBulan(
                    cc.getString(cc.getColumnIndex("bulan")),
                    cc.getDouble(cc.getColumnIndex("total_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung"))
            );
            Log.d("data_transaksi",cc.getString(cc.getColumnIndex("bulan")));
            data_barang_array.add(s);
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * bulan such as "2023-05" becomes "2023-05-%", and rows are grouped by day of month. The
     * created_at given to DataPerHari comes from one row of each group, so its date is the group's
     * day while its time is that of whichever row SQLite picked.
     */
    public ArrayList<DataPerHari> perHari(String bulan)
    {
        ArrayList<DataPerHari> data_barang_array = new ArrayList<DataPerHari>();

        SQLiteDatabase db = getWritableDatabase();

        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp", context.MODE_PRIVATE);

        String tipe_pembayaran = "tunai";

        if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 0)
            tipe_pembayaran = "";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 1)
            tipe_pembayaran = "tunai";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 2)
            tipe_pembayaran = "kredit";


        // The filters are built as in perTahun; count, total and untung are per day, while
        // created_at is a bare column taken from one row of the group.
        String selectQuery = "select created_at, strftime('%d', created_at) hari, count(*) total_transaksi, sum(untung) untung, sum(total) total from "+TABLE_NAME+" where data_update <> 3 and created_at like ? and tipe_pembayaran like '"+tipe_pembayaran+"%' group by hari";
        String[] selectionArgs = new String[]{bulan + "-%"};

        if(sharedPreferences.getInt("filter_staff_int",0) != 0)
        {
            selectQuery = "select created_at, strftime('%d', created_at) hari, count(*) total_transaksi, sum(untung) untung, sum(total) total from "+TABLE_NAME+" where data_update <> 3 and created_at like ? and tipe_pembayaran like '"+tipe_pembayaran+"%' and email_kasir = ? group by hari";
            selectionArgs = new String[]{bulan + "-%", sharedPreferences.getString("filter_staff","")};
        }

        Cursor cc = db.rawQuery(selectQuery, selectionArgs);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            data_barang_array.add(new DataPerHari(
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getInt(cc.getColumnIndex("total_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung"))
            ));
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * Returns every row not marked 3 that passes the payment-type and cashier filters, with no
     * date condition and no ordering.
     */
    public ArrayList<DataTransaksi> perJamSemua(String jam)
    {
        ArrayList<DataTransaksi> data_barang_array = new ArrayList<DataTransaksi>();

        SQLiteDatabase db = getWritableDatabase();

        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp", context.MODE_PRIVATE);

        String tipe_pembayaran = "tunai";

        if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 0)
            tipe_pembayaran = "";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 1)
            tipe_pembayaran = "tunai";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 2)
            tipe_pembayaran = "kredit";

        // Without the cashier filter selectionArgs is null, because this query has no ? marks.
        String selectQuery = "select * from "+TABLE_NAME+" where data_update <> 3 and tipe_pembayaran like '"+tipe_pembayaran+"%'";
        String[] selectionArgs = null;

        if(sharedPreferences.getInt("filter_staff_int",0) != 0)
        {
            selectQuery = "select * from "+TABLE_NAME+" where data_update <> 3 and tipe_pembayaran like '"+tipe_pembayaran+"%' and email_kasir = ?";
            selectionArgs = new String[]{sharedPreferences.getString("filter_staff","")};
        }

        Cursor cc = db.rawQuery(selectQuery, selectionArgs);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            data_barang_array.add(new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            ));
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * tanggal is a prefix such as "2023-05-07" that matches every row created that day; unlike the
     * other row lists, this one also fills nama_pelanggan in DataTransaksi.
     */
    public ArrayList<DataTransaksi> perJam(String tanggal)
    {
        ArrayList<DataTransaksi> data_barang_array = new ArrayList<DataTransaksi>();

        SQLiteDatabase db = getWritableDatabase();

        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp", context.MODE_PRIVATE);

        String tipe_pembayaran = "tunai";

        if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 0)
            tipe_pembayaran = "";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 1)
            tipe_pembayaran = "tunai";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 2)
            tipe_pembayaran = "kredit";


        String selectQuery = "select * from "+TABLE_NAME+" where data_update <> 3 and created_at like ? and tipe_pembayaran like '"+tipe_pembayaran+"%'";
        String[] selectionArgs = new String[]{tanggal + "%"};

        if(sharedPreferences.getInt("filter_staff_int",0) != 0)
        {
            selectQuery = "select * from "+TABLE_NAME+" where data_update <> 3 and created_at like ? and tipe_pembayaran like '"+tipe_pembayaran+"%' and email_kasir = ?";
            selectionArgs = new String[]{tanggal + "%", sharedPreferences.getString("filter_staff","")};
        }

        Cursor cc = db.rawQuery(selectQuery, selectionArgs);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            // The seven-argument DataTransaksi constructor takes nama_pelanggan as its last value,
            // a column the other lists do not read.
            data_barang_array.add(new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update")),
                    cc.getString(cc.getColumnIndex("nama_pelanggan"))
            ));
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * Counts rows with data_update = 0 by running the full select and taking the cursor's row
     * count; it gives the same result as totalCreated.
     */
    public int totalBelumUpdateTransaksi()
    {
        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where data_update = 0 ";
        Cursor cursor = db.rawQuery(selectQuery, null);

        return cursor.getCount();
    }

    /**
     * Loads one transaction by id; the int id can only add digits to the spliced SQL.
     */
    public DataTransaksi findById(int id)
    {
        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where id = "+id;
        Cursor cc = db.rawQuery(selectQuery, null);

        // The id must exist: with no match the cursor stays before the first row, and the reads
        // that follow throw. The short DataTransaksi constructor used here is given no id or
        // data_update.
        if(cc.getCount() > 0)
            cc.moveToFirst();

        DataTransaksi s = new DataTransaksi(
                cc.getString(cc.getColumnIndex("created_at")),
                cc.getString(cc.getColumnIndex("data_transaksi")),
                cc.getDouble(cc.getColumnIndex("total")),
                cc.getDouble(cc.getColumnIndex("untung"))
        );

        db.close();

        return s;
    }

    /**
     * Counts rows whose data_update is not 1, the same set pushLaporan serialises.
     */
    public int checkNotifikasi()
    {
        SQLiteDatabase db = getWritableDatabase();

        // count(id) always returns exactly one row, so the value is read from it; rows with a NULL
        // data_update are not counted, since NULL <> 1 is not true.
        String selectQuery = "select count(id) as 'total' from "+TABLE_NAME+" where data_update <> 1";
        Cursor cc = db.rawQuery(selectQuery, null);

        if(cc.getCount() > 0)
        {
            cc.moveToFirst();
            return cc.getInt(cc.getColumnIndex("total"));
        }

        return 0;
    }

    /**
     * Physically deletes every row whose created_at starts with the given year and a dash; for
     * example, "2023" removes all "2023-…" rows. It returns whether at least one row was removed.
     * The int overload of this name only marks rows with data_update = 3, so the argument type
     * chooses between removing and marking.
     */
    public boolean deleteLaporanPertahun(String created_at)
    {
        SQLiteDatabase db = getWritableDatabase();

        return db.delete(TABLE_NAME, "created_at like ?", new String[]{created_at + "-%"}) > 0;
    }

    /**
     * Marks one row with data_update = 3 instead of deleting it. Report queries then skip it,
     * pushLaporanhapus returns it, and deleteLaporan() or rollbackLaporan later removes or
     * restores it. Returns true whether or not the id exists.
     */
    public boolean deleteLaporan(int id)
    {
        SQLiteDatabase db = getWritableDatabase();

        // id is an int, so only digits and a possible minus sign reach the SQL.
        db.execSQL("update "+TABLE_NAME+" set data_update = 3 where id = "+id);
        db.close();

        return true;
    }

    /**
     * Marks every row of a year: 2023 gives the pattern '2023-%'. The int is spliced directly into
     * the SQL, and the method returns true regardless of how many rows matched.
     */
    public boolean deleteLaporanPertahun(int tahun)
    {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("update "+TABLE_NAME+" set data_update = 3 where created_at like '"+tahun+"-%'");
        db.close();

        return true;
    }

    /**
     * bulan such as "2023-05" is bound as "2023-05-%"; the dash keeps "2023-1" from also matching
     * months 10 to 12.
     */
    public boolean deleteLaporanPerbulan(String bulan)
    {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("update "+TABLE_NAME+" set data_update = 3 where created_at like ?", new Object[]{bulan + "-%"});
        db.close();

        return true;
    }

    /**
     * hari gets only "%" appended, so a full date such as "2023-05-07" marks that one day, while a
     * shorter prefix such as "2023-05" would mark the whole month.
     */
    public boolean deleteLaporanPerhari(String hari)
    {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("update "+TABLE_NAME+" set data_update = 3 where created_at like ?", new Object[]{hari + "%"});
        db.close();

        return true;
    }

    /**
     * Totals for the current day on the device clock, formatted as yyyy-MM-dd and matched as a
     * created_at prefix; rows marked 3 are left out.
     */
    public DataPerHari getJumlahTransaskiHariIni()
    {
        Date today = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        SQLiteDatabase db = getReadableDatabase();

        // The date is spliced in as a LIKE prefix, so "2024-03-01" matches "2024-03-01 08:15:00".
        // On a day with no rows, count(id) is 0 and the two sums are NULL.
        String selectQuery = "select count(id) as 'total', sum(total) as 'pendapatan', sum(untung) as 'untung'  from "+TABLE_NAME+" where data_update <> 3 and created_at like '"+simpleDateFormat.format(today)+"%'";
        Cursor cc = db.rawQuery(selectQuery, null);

        if(cc.getCount() > 0) {
            cc.moveToFirst();
            // The aliases pendapatan and untung carry sum(total) and sum(untung); the count is
            // read as a double to fit the DataPerHari constructor.
            return new DataPerHari(simpleDateFormat.format(today), cc.getDouble(cc.getColumnIndex("total")),cc.getDouble(cc.getColumnIndex("pendapatan")),cc.getDouble(cc.getColumnIndex("untung")));
        }

        return new DataPerHari(simpleDateFormat.format(today), 0.0, 0.0, 0.0);
    }

    /**
     * Same totals for the previous calendar day.
     */
    public DataPerHari getJumlahTransaskiKemarin()
    {
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // Calendar.add(DATE, -1) rolls over month and year boundaries, so a today of 2024-03-01
        // gives 2024-02-29; the same formatted date is used in the query and in the returned
        // DataPerHari.
        calendar.add(Calendar.DATE, -1);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        SQLiteDatabase db = getReadableDatabase();

        String selectQuery = "select count(id) as 'total', sum(total) as 'pendapatan', sum(untung) as 'untung'  from "+TABLE_NAME+" where data_update <> 3 and created_at like '"+simpleDateFormat.format(calendar.getTime())+"%'";
        Cursor cc = db.rawQuery(selectQuery, null);

        if(cc.getCount() > 0) {
            cc.moveToFirst();
            return new DataPerHari(simpleDateFormat.format(calendar.getTime()), cc.getDouble(cc.getColumnIndex("total")),cc.getDouble(cc.getColumnIndex("pendapatan")),cc.getDouble(cc.getColumnIndex("untung")));
        }

        return new DataPerHari(simpleDateFormat.format(calendar.getTime()), 0.0, 0.0, 0.0);
    }

    /**
     * Groups one day's rows by hour from strftime('%H'), so "2023-05-07" yields at most 24 rows.
     * count, total and untung are per hour, while id, created_at, nama_pelanggan and
     * tipe_pembayaran come from one row within each hour group.
     */
    public ArrayList<DataPerJam> setiapJam(String tanggal)
    {
        ArrayList<DataPerJam> data_barang_array = new ArrayList<DataPerJam>();

        SQLiteDatabase db = getWritableDatabase();

        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp", context.MODE_PRIVATE);

        String tipe_pembayaran = "tunai";

        if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 0)
            tipe_pembayaran = "";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 1)
            tipe_pembayaran = "tunai";
        else if(sharedPreferences.getInt("filter_tipe_pembayaran_int",0) == 2)
            tipe_pembayaran = "kredit";


        // The payment-type and cashier filters follow the same mapping as in perTahun.
        String selectQuery = "select nama_pelanggan, id, strftime('%H', created_at) jam, created_at as 'created_at', count(id) as 'total_transaksi', sum(total) as 'total', sum(untung) as 'untung', tipe_pembayaran  from "+TABLE_NAME+" where data_update <> 3 and created_at like ?  and tipe_pembayaran like '"+tipe_pembayaran+"%' group by jam";
        String[] selectionArgs = new String[]{tanggal + "%"};

        if(sharedPreferences.getInt("filter_staff_int",0) != 0)
        {
            selectQuery = "select nama_pelanggan, id, strftime('%H', created_at) jam, created_at as 'created_at', count(id) as 'total_transaksi', sum(total) as 'total', sum(untung) as 'untung', tipe_pembayaran  from "+TABLE_NAME+" where data_update <> 3 and created_at like ?  and tipe_pembayaran like '"+tipe_pembayaran+"%' and email_kasir = ? group by jam";
            selectionArgs = new String[]{tanggal + "%", sharedPreferences.getString("filter_staff","")};
        }

        Cursor cc = db.rawQuery(selectQuery, selectionArgs);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            // DataPerJam receives the id and created_at of one row of the hour, together with that
            // hour's sums.
            data_barang_array.add(
                    new DataPerJam(
                            cc.getInt(cc.getColumnIndex("id")),
                            cc.getString(cc.getColumnIndex("created_at")),
                            cc.getDouble(cc.getColumnIndex("total_transaksi")),
                            cc.getDouble(cc.getColumnIndex("total")),
                            cc.getDouble(cc.getColumnIndex("untung")),
                            cc.getString(cc.getColumnIndex("nama_pelanggan"))
                    )
            );
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * Rows for one customer email, including rows marked data_update = 3, in no fixed order.
     */
    public ArrayList<DataTransaksi> listTransaksiPelanggan(String email_pelanggan)
    {
        ArrayList<DataTransaksi> data_barang_array = new ArrayList<DataTransaksi>();

        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where email_pelanggan =?";
        // String.valueOf turns a null argument into the text "null", so a null email matches only
        // rows that hold that literal text.
        Cursor cc = db.rawQuery(selectQuery, new String[]{String.valueOf(email_pelanggan)});

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            data_barang_array.add(new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            ));
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * Like listTransaksiPelanggan, but tipe_pembayaran must equal 'kredit' exactly, rather than
     * only start with it as in the report filters.
     */
    public ArrayList<DataTransaksi> listTransaksiPelangganKredit(String email_pelanggan)
    {
        ArrayList<DataTransaksi> data_barang_array = new ArrayList<DataTransaksi>();

        SQLiteDatabase db = getWritableDatabase();

        // Customer email is bound as a parameter; the payment type is a fixed literal in the SQL.
        String selectQuery = "select * from "+TABLE_NAME+" where email_pelanggan =? and tipe_pembayaran='kredit' ";
        Cursor cc = db.rawQuery(selectQuery, new String[]{String.valueOf(email_pelanggan)});

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            data_barang_array.add(new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            ));
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * Row count over the whole table, including rows marked 3.
     */
    public int total()
    {
        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME;
        Cursor cursor = db.rawQuery(selectQuery, null);

        return cursor.getCount();
    }

    /**
     * Counts rows still at data_update 0; == is SQLite's equality operator, the same as =.
     */
    public int totalCreated()
    {
        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where data_update == 0 ";
        Cursor cursor = db.rawQuery(selectQuery, null);

        return cursor.getCount();
    }

    /**
     * Counts rows at 2, the value the two-argument updateDataTransaksiPiutang writes.
     */
    public int totalUpdated()
    {
        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where data_update == 2 ";
        Cursor cursor = db.rawQuery(selectQuery, null);

        return cursor.getCount();
    }

    /**
     * Counts rows marked 3 by the delete methods that deleteLaporan() has not yet removed.
     */
    public int totalDeleted()
    {
        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where data_update == 3 ";
        Cursor cursor = db.rawQuery(selectQuery, null);

        return cursor.getCount();
    }

    /**
     * Counts rows whose data_update is not 1, the rows pushLaporan returns, after walking them
     * through the same JSON loop.
     */
    public int totalBelumUpdate() {
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "select * from "+TABLE_NAME+" where data_update <> 1";
        Cursor cursor = db.rawQuery(
                selectQuery,
                null
        );
        cursor.moveToFirst();

        JSONArray resultSet = new JSONArray();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception e) {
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
     * Returns every row whose data_update is not 1 as a JSONArray of objects keyed by column name,
     * with all values as strings. It leaves data_update unchanged; resetLaporan is the method that
     * later sets those rows to 1.
     */
    public JSONArray pushLaporan() {
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "select * from "+TABLE_NAME+" where data_update <> 1";
        Cursor cursor = db.rawQuery(
                selectQuery,
                null
        );
        // On an empty cursor moveToFirst leaves it after the last row, so the while loop does not
        // run and an empty array is returned.
        cursor.moveToFirst();

        JSONArray resultSet = new JSONArray();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        // getString gives the text form of each column, so a REAL 100 becomes
                        // "100.0" and an integer id 5 becomes "5"; NULL becomes an empty string so
                        // every key is always present.
                        if (cursor.getString(i) != null) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception e) {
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
     * Same serialisation as pushLaporan, limited to rows marked data_update = 3.
     */
    public JSONArray pushLaporanhapus() {
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "select * from "+TABLE_NAME+" where data_update == 3";
        Cursor cursor = db.rawQuery(
                selectQuery,
                null
        );
        cursor.moveToFirst();

        JSONArray resultSet = new JSONArray();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception e) {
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
     * Sets data_update to 1 on every row not already at 1, which are the rows pushLaporan and
     * checkNotifikasi see.
     */
    public void resetLaporan()
    {
        SQLiteDatabase db = getWritableDatabase();

        // rawQuery only prepares the UPDATE, which runs once the cursor is first stepped; the
        // getCount call does that, and without it the rows would stay unchanged.
        Cursor cursor = db.rawQuery("update "+TABLE_NAME+" set data_update = 1 where data_update <> 1 ", null);
        if(cursor.getCount() > 0) cursor.moveToFirst();

        db.close();
    }

    /**
     * Moves every row whose data_update is not 0 (for example 2 or 3) to 1; rows at 0 stay as they
     * are. getCount again forces the statement to run.
     */
    public void hapusLaporan()
    {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("update "+TABLE_NAME+" set data_update = 1 where data_update <> 0 ", null);
        if(cursor.getCount() > 0) cursor.moveToFirst();

        db.close();
    }

    /**
     * Turns rows marked 3 back to 1, so the report queries count them again.
     */
    public void rollbackLaporan()
    {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("update "+TABLE_NAME+" set data_update = 1 where data_update == 3 ", null);
        if(cursor.getCount() > 0) cursor.moveToFirst();

        db.close();
    }

    /**
     * Physically removes every row marked data_update = 3 and returns whether any row was removed.
     */
    public boolean deleteLaporan()
    {
        SQLiteDatabase db = getWritableDatabase();

        return db.delete(TABLE_NAME, "data_update = 3", null) > 0;
    }

    /**
     * Replaces one row's data_transaksi JSON and sets data_update to 2, so totalUpdated,
     * checkNotifikasi and pushLaporan include it. Returns 1 whatever db.update reports, even when
     * no row has this id.
     */
    public int updateDataTransaksiPiutang(String data_transaksi_piutang, int id)
    {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("data_transaksi", data_transaksi_piutang);
        values.put("data_update", 2);

        db.update(TABLE_NAME, values, "id = ?",
                new String[]{String.valueOf(id)});
        db.close();

        return 1;
    }

    /**
     * Same replacement, but with the caller's data_update value instead of 2.
     */
    public int updateDataTransaksiPiutang(String data_transaksi_piutang, int id, int data_update)
    {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("data_transaksi", data_transaksi_piutang);
        values.put("data_update", data_update);

        db.update(TABLE_NAME, values, "id = ?",
                new String[]{String.valueOf(id)});
        db.close();

        return 1;
    }

    /**
     * Folds the item lines of every row with status_terupdate = 0 in the chosen period into one
     * total per kode_barang, and writes those totals through ModelLaporanPenjualan. Afterwards
     * updateStatusDariNolSatu sets status_terupdate to 1, so a second call does not count these
     * rows again until updateStatusDariSatuNol resets the flag.
     */
    public ArrayList<DataPenjualanBarang> getSemuaDataPenjualan(String periode, String tanggal_khusus)
    {
        ArrayList<DataPenjualanBarang> data_barang_array = new ArrayList<DataPenjualanBarang>();

        SQLiteDatabase db = getWritableDatabase();

        // Any periode not listed below keeps this query, which takes every unprocessed row
        // regardless of date.
        String selectQuery = "select * from "+TABLE_NAME+" where status_terupdate = 0";
        String[] selectionArgs = null;

        // The date windows compare created_at text with SQLite datetime() output ('YYYY-MM-DD
        // HH:MM:SS' in local time), so they hold only for created_at stored in that form.
        // tujuh_hari starts 6 days before the current moment, tiga_puluh_hari at the first of the
        // current month, and satu_tahun on January 1.
        if(periode.equals("hari_ini"))
            selectQuery = "select * from "+TABLE_NAME+" where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of day') AND datetime('now', 'localtime')";
        if(periode.equals("tujuh_hari"))
            selectQuery = "select * from "+TABLE_NAME+" where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', '-6 days') AND datetime('now', 'localtime')";
        if(periode.equals("tiga_puluh_hari"))
            selectQuery = "select * from "+TABLE_NAME+" where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of month') AND datetime('now', 'localtime')";
        if(periode.equals("satu_tahun"))
            selectQuery = "select * from "+TABLE_NAME+" where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of year') AND datetime('now', 'localtime')";

        if(periode.equals("khusus")) {
            String[] split_tanggal_khusus = tanggal_khusus.split(" ");

            selectQuery = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN ? AND ?";
            // tanggal_khusus must hold two dates separated by a space, with start first. Fewer
            // than two tokens throws ArrayIndexOutOfBoundsException. The end bound
            // "date 24:00:00" sorts after every "date HH:mm:ss" string, so the whole end day is
            // covered.
            if(split_tanggal_khusus[0].equals(split_tanggal_khusus[1]))
                selectionArgs = new String[]{split_tanggal_khusus[0] + " 00:00:00", split_tanggal_khusus[1] + " 24:00:00"};
            else
                selectionArgs = new String[]{split_tanggal_khusus[0] + " 00:00:00", split_tanggal_khusus[1] + " 24:00:00"};
        }

        Cursor cc = db.rawQuery(selectQuery, selectionArgs);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        // Maps each kode_barang to a JSON object holding nama_barang, kode_barang and the running
        // banyak_barang, sub_total, sub_untung and jumlah_transaksi.
        JSONObject barang_terlaris = new JSONObject();

        for(int i=0;i<cc.getCount();i++)
        {
            DataTransaksi s = new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            );
            try {

                JSONObject data_transaksi_json = new JSONObject(s.getData_transaksi());
                // The row's data_transaksi text is an object whose own data_transaksi key holds
                // the array of item lines; getString returns it as text, which is then parsed
                // again. A row that fails to parse is skipped by the outer catch.
                JSONArray barang_transaksi_array = new JSONArray(data_transaksi_json.getString("data_transaksi"));

                for(int j=0;j<barang_transaksi_array.length();j++)
                {
                    // Each element is turned back into text and parsed, so an element that is not
                    // an object throws here and ends that row through the outer catch.
                    JSONObject barang_json = new JSONObject(barang_transaksi_array.get(j).toString());
                    JSONObject barang_terlaris_json = null;

                    try
                    {
                        barang_terlaris_json = new JSONObject();
                        barang_terlaris_json.put("nama_barang", barang_json.getString("nama_barang"));
                        barang_terlaris_json.put("kode_barang", barang_json.getString("kode_barang"));
                        barang_terlaris_json.put("banyak_barang", barang_json.getDouble("banyak_barang"));
                        barang_terlaris_json.put("sub_total", barang_json.getDouble("sub_total"));
                        barang_terlaris_json.put("sub_untung", barang_json.getDouble("sub_untung"));
                        // Each item line counts as one toward jumlah_transaksi, so the same code
                        // appearing twice in one transaction adds 2.
                        barang_terlaris_json.put("jumlah_transaksi", 1);

                        // isNull is true for an absent key, so the first line of a code stores its
                        // own values and later lines add to them. Example: A with qty 2, sub_total
                        // 20, sub_untung 5, then A with qty 1, sub_total 10, sub_untung 2, gives
                        // qty 3, sub_total 30, sub_untung 7 and jumlah_transaksi 2.
                        if(barang_terlaris.isNull(barang_json.getString("kode_barang")))
                            barang_terlaris.put(barang_json.getString("kode_barang"), barang_terlaris_json);
                        else
                        {
                            // The stored entry is read back as text and parsed into a copy whose
                            // fields hold the running totals.
                            JSONObject barang_terlaris_json_backup = new JSONObject(barang_terlaris.getString(barang_json.getString("kode_barang")));

                            double banyak_barang = barang_terlaris_json_backup.getDouble("banyak_barang");
                            double sub_total = barang_terlaris_json_backup.getDouble("sub_total");
                            double sub_untung_barang = barang_terlaris_json_backup.getDouble("sub_untung");
                            double jumlah_transaksi_barang = barang_terlaris_json_backup.getDouble("jumlah_transaksi");

                            banyak_barang += barang_json.getDouble("banyak_barang");
                            sub_total += barang_json.getDouble("sub_total");
                            sub_untung_barang += barang_json.getDouble("sub_untung");
                            jumlah_transaksi_barang += 1;

                            // A fresh object replaces the stored one, so nama_barang ends up as
                            // the name on the latest line of that code.
                            barang_terlaris_json.put("banyak_barang", banyak_barang);
                            barang_terlaris_json.put("sub_total", sub_total);
                            barang_terlaris_json.put("sub_untung", sub_untung_barang);
                            barang_terlaris_json.put("jumlah_transaksi", jumlah_transaksi_barang);

                            barang_terlaris.put(barang_json.getString("kode_barang"), barang_terlaris_json);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // a broken item stops the rest of this transaction
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cc.moveToNext();
        }

        // A separate helper for the sales report is created on each call, with the same context.
        ModelLaporanPenjualan mlp = new ModelLaporanPenjualan(context);

        try {
            Iterator iterator = barang_terlaris.keys();
            while (iterator.hasNext())
            {
                JSONObject barang_terlaris_json = new JSONObject(barang_terlaris.getString((String) iterator.next()));

                // cekKodeBarang decides between create for a new code and updateLaporanPenjualan
                // for one already recorded. The DataPenjualanBarang arguments run id 0, name,
                // code, quantity, sub_untung, sub_total, count, so profit comes before total.
                if(mlp.cekKodeBarang(barang_terlaris_json.getString("kode_barang")) == false)
                {
                    mlp.create(new DataPenjualanBarang(
                            0,
                            barang_terlaris_json.getString("nama_barang"),
                            barang_terlaris_json.getString("kode_barang"),
                            barang_terlaris_json.getDouble("banyak_barang"),
                            barang_terlaris_json.getDouble("sub_untung"),
                            barang_terlaris_json.getDouble("sub_total"),
                            barang_terlaris_json.getDouble("jumlah_transaksi")
                    ));
                }
                else
                    mlp.updateLaporanPenjualan(new DataPenjualanBarang(
                            0,
                            barang_terlaris_json.getString("nama_barang"),
                            barang_terlaris_json.getString("kode_barang"),
                            barang_terlaris_json.getDouble("banyak_barang"),
                            barang_terlaris_json.getDouble("sub_untung"),
                            barang_terlaris_json.getDouble("sub_total"),
                            barang_terlaris_json.getDouble("jumlah_transaksi")
                    ));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Flips status_terupdate from 0 to 1 on every row of the table, not only those in the
        // chosen period, including rows whose JSON failed to parse.
        updateStatusDariNolSatu();

        db.close();

        return data_barang_array;
    }

    /**
     * Runs the same period aggregation and status flip as getSemuaDataPenjualan, then exports the
     * list from findPartial("") with periode as the file name, for example "tujuh_hari.xls".
     * Calling both methods for one period counts the rows only once, since the first call already
     * sets status_terupdate to 1.
     */
    public ArrayList<DataPenjualanBarang> exportSemuaDataPenjualan(String periode, String tanggal_khusus, String action)
    {
        ArrayList<DataPenjualanBarang> data_barang_array = new ArrayList<DataPenjualanBarang>();

        SQLiteDatabase db = getWritableDatabase();

        // Period selection and the custom two-date range follow exactly the rules of
        // getSemuaDataPenjualan.
        String selectQuery = "select * from "+TABLE_NAME+" where status_terupdate = 0";
        String[] selectionArgs = null;

        if(periode.equals("hari_ini"))
            selectQuery = "select * from "+TABLE_NAME+" where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of day') AND datetime('now', 'localtime')";
        if(periode.equals("tujuh_hari"))
            selectQuery = "select * from "+TABLE_NAME+" where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', '-6 days') AND datetime('now', 'localtime')";
        if(periode.equals("tiga_puluh_hari"))
            selectQuery = "select * from "+TABLE_NAME+" where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of month') AND datetime('now', 'localtime')";
        if(periode.equals("satu_tahun"))
            selectQuery = "select * from "+TABLE_NAME+" where status_terupdate = 0 and created_at BETWEEN datetime('now', 'localtime', 'start of year') AND datetime('now', 'localtime')";

        if(periode.equals("khusus")) {
            String[] split_tanggal_khusus = tanggal_khusus.split(" ");

            selectQuery = "select * from " + TABLE_NAME + " where status_terupdate = 0 and created_at BETWEEN ? AND ?";
            // Same bounds rule as the aggregation: the end date takes " 24:00:00" to cover the
            // full day.
            if(split_tanggal_khusus[0].equals(split_tanggal_khusus[1]))
                selectionArgs = new String[]{split_tanggal_khusus[0] + " 00:00:00", split_tanggal_khusus[1] + " 24:00:00"};
            else
                selectionArgs = new String[]{split_tanggal_khusus[0] + " 00:00:00", split_tanggal_khusus[1] + " 24:00:00"};
        }

        Cursor cc = db.rawQuery(selectQuery, selectionArgs);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        JSONObject barang_terlaris = new JSONObject();

        for(int i=0;i<cc.getCount();i++)
        {
            DataTransaksi s = new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            );
            try {

                JSONObject data_transaksi_json = new JSONObject(s.getData_transaksi());
                JSONArray barang_transaksi_array = new JSONArray(data_transaksi_json.getString("data_transaksi"));

                for(int j=0;j<barang_transaksi_array.length();j++)
                {
                    JSONObject barang_json = new JSONObject(barang_transaksi_array.get(j).toString());
                    JSONObject barang_terlaris_json = null;

                    try
                    {
                        barang_terlaris_json = new JSONObject();
                        barang_terlaris_json.put("nama_barang", barang_json.getString("nama_barang"));
                        barang_terlaris_json.put("kode_barang", barang_json.getString("kode_barang"));
                        barang_terlaris_json.put("banyak_barang", barang_json.getDouble("banyak_barang"));
                        barang_terlaris_json.put("sub_total", barang_json.getDouble("sub_total"));
                        barang_terlaris_json.put("sub_untung", barang_json.getDouble("sub_untung"));
                        barang_terlaris_json.put("jumlah_transaksi", 1);

                        if(barang_terlaris.isNull(barang_json.getString("kode_barang")))
                            barang_terlaris.put(barang_json.getString("kode_barang"), barang_terlaris_json);
                        else
                        {
                            JSONObject barang_terlaris_json_backup = new JSONObject(barang_terlaris.getString(barang_json.getString("kode_barang")));

                            double banyak_barang = barang_terlaris_json_backup.getDouble("banyak_barang");
                            double sub_total = barang_terlaris_json_backup.getDouble("sub_total");
                            double sub_untung_barang = barang_terlaris_json_backup.getDouble("sub_untung");
                            double jumlah_transaksi_barang = barang_terlaris_json_backup.getDouble("jumlah_transaksi");

                            banyak_barang += barang_json.getDouble("banyak_barang");
                            sub_total += barang_json.getDouble("sub_total");
                            sub_untung_barang += barang_json.getDouble("sub_untung");
                            jumlah_transaksi_barang += 1;

                            barang_terlaris_json.put("banyak_barang", banyak_barang);
                            barang_terlaris_json.put("sub_total", sub_total);
                            barang_terlaris_json.put("sub_untung", sub_untung_barang);
                            barang_terlaris_json.put("jumlah_transaksi", jumlah_transaksi_barang);

                            barang_terlaris.put(barang_json.getString("kode_barang"), barang_terlaris_json);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // a broken item stops the rest of this transaction
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cc.moveToNext();
        }

        ModelLaporanPenjualan mlp = new ModelLaporanPenjualan(context);

        try {
            Iterator iterator = barang_terlaris.keys();
            while (iterator.hasNext())
            {
                JSONObject barang_terlaris_json = new JSONObject(barang_terlaris.getString((String) iterator.next()));

                if(mlp.cekKodeBarang(barang_terlaris_json.getString("kode_barang")) == false)
                {
                    mlp.create(new DataPenjualanBarang(
                            0,
                            barang_terlaris_json.getString("nama_barang"),
                            barang_terlaris_json.getString("kode_barang"),
                            barang_terlaris_json.getDouble("banyak_barang"),
                            barang_terlaris_json.getDouble("sub_untung"),
                            barang_terlaris_json.getDouble("sub_total"),
                            barang_terlaris_json.getDouble("jumlah_transaksi")
                    ));
                }
                else
                    mlp.updateLaporanPenjualan(new DataPenjualanBarang(
                            0,
                            barang_terlaris_json.getString("nama_barang"),
                            barang_terlaris_json.getString("kode_barang"),
                            barang_terlaris_json.getDouble("banyak_barang"),
                            barang_terlaris_json.getDouble("sub_untung"),
                            barang_terlaris_json.getDouble("sub_total"),
                            barang_terlaris_json.getDouble("jumlah_transaksi")
                    ));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        updateStatusDariNolSatu();

        db.close();

        // The export runs after db.close() and reads from ModelLaporanPenjualan rather than from
        // this table's cursor.
        exportToExcelLaporanPenjualan(mlp.findPartial(""), periode, action);

        return data_barang_array;
    }

    /**
     * Builds per-code totals for rows whose created_at starts with tanggal and returns them as a
     * list instead of storing them. It still calls updateStatusDariNolSatu at the end, which marks
     * every unprocessed row in the table as processed.
     */
    public ArrayList<DataPenjualanBarang> getLaporanPenjualanTanggal(String tanggal)
    {
        ArrayList<DataPenjualanBarang> data_barang_array = new ArrayList<DataPenjualanBarang>();

        SQLiteDatabase db = getWritableDatabase();

        // There is no data_update or status_terupdate condition, so rows marked 3 and rows already
        // processed are counted too.
        String selectQuery = "select * from "+TABLE_NAME+" where created_at like ?";
        Cursor cc = db.rawQuery(selectQuery, new String[]{tanggal + "%"});

        if(cc.getCount() > 0)
            cc.moveToFirst();

        JSONObject barang_terlaris = new JSONObject();

        for(int i=0;i<cc.getCount();i++)
        {
            DataTransaksi s = new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            );
            try {

                JSONObject data_transaksi_json = new JSONObject(s.getData_transaksi());
                JSONArray barang_transaksi_array = new JSONArray(data_transaksi_json.getString("data_transaksi"));

                for(int j=0;j<barang_transaksi_array.length();j++)
                {
                    JSONObject barang_json = new JSONObject(barang_transaksi_array.get(j).toString());
                    JSONObject barang_terlaris_json = null;

                    try
                    {
                        barang_terlaris_json = new JSONObject();
                        barang_terlaris_json.put("nama_barang", barang_json.getString("nama_barang"));
                        barang_terlaris_json.put("kode_barang", barang_json.getString("kode_barang"));
                        barang_terlaris_json.put("banyak_barang", barang_json.getDouble("banyak_barang"));
                        barang_terlaris_json.put("sub_total", barang_json.getDouble("sub_total"));
                        barang_terlaris_json.put("sub_untung", barang_json.getDouble("sub_untung"));
                        barang_terlaris_json.put("jumlah_transaksi", 1);

                        if(barang_terlaris.isNull(barang_json.getString("kode_barang")))
                            barang_terlaris.put(barang_json.getString("kode_barang"), barang_terlaris_json);
                        else
                        {
                            JSONObject barang_terlaris_json_backup = new JSONObject(barang_terlaris.getString(barang_json.getString("kode_barang")));

                            double banyak_barang = barang_terlaris_json_backup.getDouble("banyak_barang");
                            double sub_total = barang_terlaris_json_backup.getDouble("sub_total");
                            double sub_untung_barang = barang_terlaris_json_backup.getDouble("sub_untung");
                            double jumlah_transaksi_barang = barang_terlaris_json_backup.getDouble("jumlah_transaksi");

                            banyak_barang += barang_json.getDouble("banyak_barang");
                            sub_total += barang_json.getDouble("sub_total");
                            sub_untung_barang += barang_json.getDouble("sub_untung");
                            jumlah_transaksi_barang += 1;

                            barang_terlaris_json.put("banyak_barang", banyak_barang);
                            barang_terlaris_json.put("sub_total", sub_total);
                            barang_terlaris_json.put("sub_untung", sub_untung_barang);
                            barang_terlaris_json.put("jumlah_transaksi", jumlah_transaksi_barang);

                            barang_terlaris.put(barang_json.getString("kode_barang"), barang_terlaris_json);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // a broken item stops the rest of this transaction
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cc.moveToNext();
        }

        try {
            Iterator iterator = barang_terlaris.keys();
            while (iterator.hasNext())
            {
                JSONObject barang_terlaris_json = new JSONObject(barang_terlaris.getString((String) iterator.next()));

                // List order follows the order of barang_terlaris.keys(), not sales volume.
                data_barang_array.add(
                        new DataPenjualanBarang(
                                0,
                                barang_terlaris_json.getString("nama_barang"),
                                barang_terlaris_json.getString("kode_barang"),
                                barang_terlaris_json.getDouble("banyak_barang"),
                                barang_terlaris_json.getDouble("sub_untung"),
                                barang_terlaris_json.getDouble("sub_total"),
                                barang_terlaris_json.getDouble("jumlah_transaksi")
                        )
                );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The flag flip affects the whole table even though only rows of this date were read.
        updateStatusDariNolSatu();

        db.close();

        return data_barang_array;
    }

    /**
     * Sets status_terupdate to 1 on every row at 0; getCount forces the UPDATE to execute. The
     * database is not closed here, and the callers close it afterwards.
     */
    public void updateStatusDariNolSatu()
    {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("update "+TABLE_NAME+" set status_terupdate = 1 where status_terupdate = 0 ", null);
        if(cursor.getCount()>0) cursor.moveToFirst();
    }

    /**
     * Reverse of updateStatusDariNolSatu: every processed row goes back to 0, so the next sales
     * aggregation counts it again.
     */
    public void updateStatusDariSatuNol()
    {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("update "+TABLE_NAME+" set status_terupdate = 0 where status_terupdate = 1 ", null);
        if(cursor.getCount()>0) cursor.moveToFirst();
    }

    /**
     * Sums the laporan_penjualan figures per kategori of data_barang; the inner join drops sales
     * whose kode_barang has no data_barang row.
     */
    public ArrayList<DataPenjualanBarang> getSemuaDataPenjualanKategori()
    {
        ArrayList<DataPenjualanBarang> data_barang_array = new ArrayList<DataPenjualanBarang>();

        SQLiteDatabase db = getWritableDatabase();

        // The table name is written out here because this query does not read transaksi_pembelian.
        String selectQuery = "select kategori, sum(sub_untung) sub_untung, sum(sub_total) sub_total, sum(jumlah_barang) jumlah_barang, sum(a.jumlah_transaksi) jumlah_transaksi  FROM laporan_penjualan a INNER JOIN data_barang b ON a.kode_barang=b.kode_barang group by b.kategori";
        Cursor cc = db.rawQuery(selectQuery, null);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            // The kategori text fills both the name slot (through defaultKategori) and the code
            // slot of DataPenjualanBarang.
            data_barang_array.add(new DataPenjualanBarang(
                            0,
                            defaultKategori(cc.getString(cc.getColumnIndex("kategori"))),
                            cc.getString(cc.getColumnIndex("kategori")),
                            cc.getDouble(cc.getColumnIndex("jumlah_barang")),
                            cc.getDouble(cc.getColumnIndex("sub_untung")),
                            cc.getDouble(cc.getColumnIndex("sub_total")),
                            cc.getDouble(cc.getColumnIndex("jumlah_transaksi"))
                    ));
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * An empty kategori is shown as "All item"; any other text is returned unchanged.
     */
    private String defaultKategori(String kategori)
    {
        if(kategori.equals(""))
            return "All item";
        else
            return kategori;
    }

    /**
     * Scans every row, including rows marked 3, and for each item line whose kode_barang equals
     * the argument creates one ModelLaporanPenjualanPerBarang record stamped with the
     * transaction's created_at. There is no summing: three matching lines produce three records,
     * each with jumlah_transaksi 1.
     */
    public ArrayList<DataPenjualanBarang> getLaporanPenjualanPerBarang(String kode_barang)
    {
        ArrayList<DataPenjualanBarang> data_barang_array = new ArrayList<DataPenjualanBarang>();

        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME;
        Cursor cc = db.rawQuery(selectQuery, null);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        // One per-item helper serves every row of the scan.
        ModelLaporanPenjualanPerBarang modelLaporanPenjualanPerBarang = new ModelLaporanPenjualanPerBarang(context);

        for(int i=0;i<cc.getCount();i++)
        {
            DataTransaksi s = new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getDouble(cc.getColumnIndex("total")),
                    cc.getDouble(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            );
            try {

                JSONObject data_transaksi_json = new JSONObject(s.getData_transaksi());
                JSONArray barang_transaksi_array = new JSONArray(data_transaksi_json.getString("data_transaksi"));

                for(int j=0;j<barang_transaksi_array.length();j++)
                {
                    JSONObject barang_json = new JSONObject(barang_transaksi_array.get(j).toString());
                    JSONObject barang_terlaris_json = null;

                    try
                    {
                        barang_terlaris_json = new JSONObject();
                        barang_terlaris_json.put("nama_barang", barang_json.getString("nama_barang"));
                        barang_terlaris_json.put("kode_barang", barang_json.getString("kode_barang"));
                        barang_terlaris_json.put("banyak_barang", barang_json.getDouble("banyak_barang"));
                        barang_terlaris_json.put("sub_total", barang_json.getDouble("sub_total"));
                        barang_terlaris_json.put("sub_untung", barang_json.getDouble("sub_untung"));
                        barang_terlaris_json.put("jumlah_transaksi", 1);

                        // Exact, case-sensitive comparison of the line's code with the requested
                        // one.
                        if(barang_json.getString("kode_barang").equals(kode_barang))
                        {
                            // This constructor takes the transaction's created_at between the code
                            // and the quantity.
                            modelLaporanPenjualanPerBarang.create(new DataPenjualanBarang(0, barang_terlaris_json.getString("nama_barang"), barang_terlaris_json.getString("kode_barang"), s.getCreated_at(), barang_terlaris_json.getDouble("banyak_barang"), barang_terlaris_json.getDouble("sub_untung"), barang_terlaris_json.getDouble("sub_total"), barang_terlaris_json.getDouble("jumlah_transaksi")));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // a broken item stops the rest of this transaction
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * Counts transactions per time bucket together with each bucket's share of the total.
     * "iktisar" groups all rows by hour and "hari_ini" groups today's rows by hour; the other
     * periods and the default group by strftime('%d'), the day-of-month number.
     */
    public ArrayList<DataPengunjung> getLaporanPengunjung(String periode, String tanggal_khusus)
    {
        ArrayList<DataPengunjung> data_barang_array = new ArrayList<DataPengunjung>();

        SQLiteDatabase db = getWritableDatabase();

        // With select * and group by, SQLite takes the other columns, including created_at, from
        // one row of each group.
        String selectQuery = "select * ,count(*) total_transaksi, strftime('%d', created_at) hari from "+TABLE_NAME+" group by hari";
        String[] selectionArgs = null;

        // iktisar is checked first; in the else branch each later period check replaces the
        // default query when it matches.
        if(periode.equals("iktisar"))
            selectQuery = "select *,count(*) total_transaksi,  strftime('%H', created_at) jam from "+TABLE_NAME+" group by jam";
        else
        {
            if(periode.equals("hari_ini"))
                selectQuery = "select *,count(*) total_transaksi,  strftime('%H', created_at) jam from "+TABLE_NAME+" where created_at BETWEEN datetime('now', 'localtime', 'start of day') AND datetime('now', 'localtime') group by jam";
            if(periode.equals("tujuh_hari"))
                selectQuery = "select * ,count(*) total_transaksi, strftime('%d', created_at) hari from "+TABLE_NAME+" where created_at BETWEEN datetime('now', 'localtime', '-6 days') AND datetime('now', 'localtime') group by hari";
            if(periode.equals("tiga_puluh_hari"))
                selectQuery = "select * ,count(*) total_transaksi, strftime('%d', created_at) hari from "+TABLE_NAME+" where created_at BETWEEN datetime('now', 'localtime', 'start of month') AND datetime('now', 'localtime') group by hari";
            if(periode.equals("satu_tahun"))
                selectQuery = "select * ,count(*) total_transaksi, strftime('%d', created_at) hari from "+TABLE_NAME+" where created_at BETWEEN datetime('now', 'localtime', 'start of year') AND datetime('now', 'localtime') group by hari";

            if(periode.equals("khusus")) {
                String[] split_tanggal_khusus = tanggal_khusus.split(" ");

                selectQuery = "select * ,count(*) total_transaksi, strftime('%d', created_at) hari from "+TABLE_NAME+" where created_at BETWEEN ? AND ? group by hari";
                // Same two-date rule as the sales queries: the text is split on a space, and the
                // end date extends to " 24:00:00".
                if(split_tanggal_khusus[0].equals(split_tanggal_khusus[1]))
                    selectionArgs = new String[]{split_tanggal_khusus[0] + " 00:00:00", split_tanggal_khusus[1] + " 24:00:00"};
                else
                    selectionArgs = new String[]{split_tanggal_khusus[0] + " 00:00:00", split_tanggal_khusus[1] + " 24:00:00"};
            }
        }

        Cursor cc = db.rawQuery(selectQuery, selectionArgs);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        // The first pass sums the bucket counts and the second divides each bucket by that sum.
        // Example: hour 09 with 3 and hour 10 with 1 give a total of 4 and shares of 0.75 and
        // 0.25. With no rows, neither loop body runs, so no division happens.
        double total_pengunjung = 0;

        for(int i=0;i<cc.getCount();i++) {
            total_pengunjung += cc.getDouble(cc.getColumnIndex("total_transaksi"));
            cc.moveToNext();
        }

        // Rewinds the cursor so the second pass starts again from the first bucket.
        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            if(periode.equals("iktisar"))
            {
                // The count is cast to int for the record, while the share keeps the double
                // division.
                double persentase = cc.getDouble(cc.getColumnIndex("total_transaksi"));
                data_barang_array.add(
                        new DataPengunjung(
                                0,
                                cc.getString(cc.getColumnIndex("created_at")),
                                (int) cc.getDouble(cc.getColumnIndex("total_transaksi")),
                                persentase / total_pengunjung
                        )
                );
            }
            else
            {
                double persentase = cc.getDouble(cc.getColumnIndex("total_transaksi"));
                data_barang_array.add(
                        new DataPengunjung(
                                0,
                                cc.getString(cc.getColumnIndex("created_at")),
                                (int) cc.getDouble(cc.getColumnIndex("total_transaksi")),
                                persentase/total_pengunjung
                        )
                );
            }
            cc.moveToNext();
        }

        db.close();

        return data_barang_array;
    }

    /**
     * Collects every row whose created_at starts with tanggal, whatever its data_update, and then
     * passes each row's item lines to kembalikanStok. Nothing in transaksi_pembelian itself
     * changes here.
     */
    public void kembaliDataTransaksiByTanggal(String tanggal)
    {
        ArrayList<DataTransaksi> data_barang_array = new ArrayList<DataTransaksi>();

        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where created_at like ?";
        Cursor cc = db.rawQuery(selectQuery, new String[]{tanggal + "%"});

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            data_barang_array.add(new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getInt(cc.getColumnIndex("total")),
                    cc.getInt(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            ));

            cc.moveToNext();
        }

        // The cursor and database are closed before the stock calls, so kembalikanStok works only
        // from the copied list.
        cc.close();
        db.close();

        kembalikanStok(data_barang_array);
    }

    /**
     * For each transaction, decodes its data_transaksi JSON into DataStruk items and passes that
     * list to ModelBarang.kembalikanStokBarangPengurangan, one call per transaction; null or
     * broken JSON is passed on as an empty or partial list.
     */
    public void kembalikanStok(ArrayList<DataTransaksi> arrayList)
    {
        ModelBarang modelBarang = new ModelBarang(context);

        for(int i=0;i<arrayList.size();i++)
        {
            // The transactions are handled in list order, each with its own call.
            modelBarang.kembalikanStokBarangPengurangan(jsonDecode(arrayList.get(i).getData_transaksi()));
        }
    }

    /**
     * Month variant of kembaliDataTransaksiByTanggal: bulan such as "2023-05" is matched as
     * "2023-05-%".
     */
    public void kembaliDataTransaksiByBulan(String bulan)
    {
        ArrayList<DataTransaksi> data_barang_array = new ArrayList<DataTransaksi>();

        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where created_at like ?";
        Cursor cc = db.rawQuery(selectQuery, new String[]{bulan + "-%"});

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            data_barang_array.add(new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getInt(cc.getColumnIndex("total")),
                    cc.getInt(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            ));

            cc.moveToNext();
        }

        cc.close();
        db.close();

        kembalikanStok(data_barang_array);
    }

    /**
     * Parses the object's data_transaksi array into DataStruk items. A null string gives an empty
     * list, and a JSONException stops parsing and returns the items read before it.
     */
    private ArrayList<DataStruk> jsonDecode(String json)
    {
        ArrayList<DataStruk> dataStrukArrayList = new ArrayList<>();

        if(json != null)
        {
            try {
                JSONObject jsonObject = new JSONObject(json);

                // getJSONArray needs a real array under this key; the aggregation methods instead
                // read the same key with getString and parse the text again.
                JSONArray jsonArray = jsonObject.getJSONArray("data_transaksi");

                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    String catatan="";

                    // isNull covers both a missing key and an explicit JSON null, so catatan
                    // defaults to "".
                    if(!obj.isNull("catatan"))
                        catatan=obj.getString("catatan");

                    // diskon is read with getLong, so 2.5 becomes 2; the values after sub_untung
                    // are fixed: an empty string, false, 0, the note and an empty list of
                    // sub-items.
                    dataStrukArrayList.add(
                            new DataStruk(
                                    obj.getString("nama_barang"),
                                    obj.getString("kode_barang"),
                                    obj.getDouble("banyak_barang"),
                                    obj.getDouble("harga_jual"),
                                    obj.getDouble("harga_beli"),
                                    obj.getLong("diskon"),
                                    obj.getDouble("sub_total"),
                                    obj.getDouble("sub_untung"),
                                    "", false, 0, catatan, new ArrayList<DataStruk>()
                            )
                    );
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return dataStrukArrayList;
    }

    /**
     * Year variant: tahun such as "2023" is matched as "2023-%".
     */
    public void kembaliDataTransaksiByTahun(String tahun)
    {
        ArrayList<DataTransaksi> data_barang_array = new ArrayList<DataTransaksi>();

        SQLiteDatabase db = getWritableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where created_at like ?";
        Cursor cc = db.rawQuery(selectQuery, new String[]{tahun + "-%"});

        if(cc.getCount() > 0)
            cc.moveToFirst();

        for(int i=0;i<cc.getCount();i++)
        {
            data_barang_array.add(new DataTransaksi(
                    cc.getInt(cc.getColumnIndex("id")),
                    cc.getString(cc.getColumnIndex("created_at")),
                    cc.getString(cc.getColumnIndex("data_transaksi")),
                    cc.getInt(cc.getColumnIndex("total")),
                    cc.getInt(cc.getColumnIndex("untung")),
                    cc.getInt(cc.getColumnIndex("data_update"))
            ));

            cc.moveToNext();
        }

        cc.close();
        db.close();

        kembalikanStok(data_barang_array);
    }

    /**
     * Collects distinct customers, by the email_pelanggan stored in each transaction's JSON rather
     * than in a column, whose transactions not marked 3 contain the given kode_barang. Order is
     * first appearance, so transactions by a, b and a again yield [a, b].
     */
    public ArrayList<DataSupplier> getSupplierBarang(String kode_barang)
    {
        SQLiteDatabase db = getReadableDatabase();

        String selectQuery = "select * from "+TABLE_NAME+" where data_update <> 3 ";
        Cursor cc = db.rawQuery(selectQuery, null);

        if(cc.getCount() > 0)
            cc.moveToFirst();

        ArrayList<DataSupplier> dataSuppliers = new ArrayList<>();

        for(int i=0;i<cc.getCount();i++)
        {
            String data_transaksi_string = cc.getString(cc.getColumnIndex("data_transaksi"));

            try {

                JSONObject data_transaksi_json = new JSONObject(data_transaksi_string);

                // Rows whose JSON lacks data_transaksi are skipped; any parse error or missing
                // nama_pelanggan throws and drops only that row through the catch below.
                if(!data_transaksi_json.isNull("data_transaksi")) {
                    JSONArray barang_transaksi_array = new JSONArray(data_transaksi_json.getString("data_transaksi"));

                    for (int j = 0; j < barang_transaksi_array.length(); j++) {
                        String barang = barang_transaksi_array.getString(j);
                        JSONObject barang_json = new JSONObject(barang);

                        // Only the first matching item line of a transaction is looked at; every
                        // path inside ends with a break out of the item loop, since one
                        // transaction gives at most one customer.
                        if (barang_json.getString("kode_barang").equals(kode_barang))
                        {
                            boolean found = false;
                            // Transactions with a missing, null or empty email_pelanggan add
                            // nobody.
                            if (!data_transaksi_json.isNull("email_pelanggan")) {
                                if (!data_transaksi_json.getString("email_pelanggan").equals("")) {
                                    if (dataSuppliers.size() == 0) {
                                        dataSuppliers.add(
                                                new DataSupplier(
                                                        0,
                                                        data_transaksi_json.getString("nama_pelanggan"),
                                                        data_transaksi_json.getString("email_pelanggan")
                                                )
                                        );
                                    } else {
                                        //tangani duplicate data dari email
                                        for (int s = 0; s < dataSuppliers.size(); s++) {
                                            // Duplicates are found by exact, case-sensitive email
                                            // comparison, and the name kept is the one from the
                                            // first transaction seen.
                                            if (dataSuppliers.get(s).getEmail().equals(data_transaksi_json.getString("email_pelanggan"))) {
                                                found = true;
                                                break;
                                            }
                                        }

                                        if (!found) {
                                            dataSuppliers.add(
                                                    new DataSupplier(
                                                            0,
                                                            data_transaksi_json.getString("nama_pelanggan"),
                                                            data_transaksi_json.getString("email_pelanggan")
                                                    )
                                            );
                                            break;
                                        }
                                    }
                                }
                            }

                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cc.moveToNext();
        }

        cc.close();
        db.close();

        return dataSuppliers;
    }
}
