/*
 * Lets the user attach a customer, a buyer name and, in invoice mode, a due date, then returns
 * them to the calling screen with setResult. The "invoice" extra picks the mode: invoice mode
 * shows the due-date row and hides the buyer-name row, while the other mode only sets a title.
 * id_pelanggan and tanggal_jatuh_tempo are shared by every click handler and by the result
 * intents. A customer is picked by starting the Pelanggan screen for a result, and setPelanggan
 * then fills the customer card.
 */
package org.lanvobex.waiterkasirpintar.transaction.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.database.pelanggan.activity.Pelanggan;
import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;

public class Invoice extends AppCompatActivity{
    LinearLayout tambahkanPelanggan,tampilkan_pelanggan;
    Button btn_simpan;
    EditText nama_pembeli;
    /**
     * Zero means no customer is chosen. It is set from the incoming extra or from the Pelanggan
     * result, and the close icon resets it.
     */
    int id_pelanggan=0;
    /**
     * Empty means no due date. Otherwise it holds the text shown on screen, in "dd/MM/yyyy" form.
     */
    String tanggal_jatuh_tempo="";
    boolean mode_invoice=false;
    int id_pel=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice);
        Bundle bundle = getIntent().getExtras();
        LinearLayout set_jatuh_tempo = findViewById(R.id.set_jatuh_tempo);
        btn_simpan=findViewById(R.id.btn_simpan);
        // The save button sends the same payload as onBackPressed. nama_pembeli is assigned
        // further down, but clicks can only arrive after onCreate has finished.
        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id_pelanggan", id_pelanggan);
                intent.putExtra("nama_pembeli", nama_pembeli.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        tampilkan_pelanggan=findViewById(R.id.tampilkan_pelanggan);
        LinearLayout jatuh_tempo = findViewById(R.id.jatuh_tempo);
        jatuh_tempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdate();
            }
        });
        nama_pembeli=findViewById(R.id.nama_pembeli);
        tambahkanPelanggan = findViewById(R.id.linier_tambah_pelanggan);
        tambahkanPelanggan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name is cleared before the customer list opens, so a later save
                // returns an empty name along with the chosen id.
                nama_pembeli.setText("");
                Intent intent = new Intent(Invoice.this, Pelanggan.class);
                intent.putExtra("KEY", "dari_transaksi");
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent,1);
            }
        });
        ImageView close=findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the id to 0 makes the set button refuse to finish, and makes back or
                // save return 0.
                id_pelanggan=0;
                tambahkanPelanggan.setVisibility(View.VISIBLE);
                tampilkan_pelanggan.setVisibility(View.GONE);
            }
        });
        final ImageView close_tanggal=findViewById(R.id.close_tanggal);
        close_tanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tanggal_jatuh_tempo="";
                close_tanggal.setVisibility(View.GONE);
                TextView jatuh_tempo_text = findViewById(R.id.jatuh_tempo_text);
                jatuh_tempo_text.setText(getResources().getString(R.string.invoice_tambah_tanggal));
            }
        });
        Button set=findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In invoice mode a customer is required. The due date may still be empty.
                if (id_pelanggan==0){
                    new AlertDialogCustom(Invoice.this).simple(getResources().getString(R.string.invoice_kesalahan),
                            getResources().getString(R.string.invoice_pelanggan_harus_terisi),
                            R.drawable.info,null);
                }else {
                    Intent intent=new Intent();
                    intent.putExtra("id_pelanggan",id_pelanggan);
                    intent.putExtra("jatuh_tempo", tanggal_jatuh_tempo);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        // Extras are read only after every listener is wired. A positive id loads the customer
        // card and becomes the current selection.
        if (bundle!=null){
            mode_invoice=bundle.getBoolean("invoice");
            id_pel=bundle.getInt("id_pelanggan");
            // With the "" default, the equals check below never sees null when the key is absent.
            tanggal_jatuh_tempo=bundle.getString("jatuh_tempo","");
            if (id_pel>0){
                setPelanggan(id_pel);
                id_pelanggan=id_pel;
            }
            if (mode_invoice==true){
                set_jatuh_tempo.setVisibility(View.VISIBLE);
                if (!tanggal_jatuh_tempo.equals("")){
                    TextView jatuh_tempo_text = findViewById(R.id.jatuh_tempo_text);
                    jatuh_tempo_text.setText(tanggal_jatuh_tempo);
                    close_tanggal.setVisibility(View.VISIBLE);
                }
                LinearLayout lin_pembeli = findViewById(R.id.lin_pembeli);
                lin_pembeli.setVisibility(View.GONE);
            }else {
                setTitle("Input Pelanggan atau Pembeli");
            }
        }
        showActionBar();
    }
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After onBackPressed sends the result, the call still falls through to the
                // superclass handler.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Opens a date picker seeded with today. Because monthOfYear is zero-based, picking month
     * index 2, day 5 shows "05/03/" followed by the year. The same text is saved in
     * tanggal_jatuh_tempo and the clear icon appears.
     */
    private void getdate(){
        final TextView jatuh_tempo = findViewById(R.id.jatuh_tempo_text);
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar.set keeps the current time of day, but the pattern prints only the date
                // fields.
                newDate.set(year, monthOfYear, dayOfMonth);
                jatuh_tempo.setText(dateFormatter.format(newDate.getTime()));
                ImageView close_tanggal=findViewById(R.id.close_tanggal);
                close_tanggal.setVisibility(View.VISIBLE);
                tanggal_jatuh_tempo = dateFormatter.format(newDate.getTime());
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("id_pelanggan", id_pelanggan);
        intent.putExtra("nama_pembeli", nama_pembeli.getText().toString());
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==1&&resultCode==RESULT_OK){
            // A missing id extra yields 0, which the rest of the screen treats as no customer.
            this.id_pelanggan=data.getIntExtra("id_pelanggan",0);
            setPelanggan(this.id_pelanggan);
        }
    }
    /**
     * Looks the customer up through ModelPelanggan.findById and shows the name. The email goes
     * into the txtNoTelp view. The photo is loaded from external storage, and then the customer
     * card replaces the add-customer row.
     */
    private void setPelanggan(int id){
        ModelPelanggan modelPelanggan=new ModelPelanggan(Invoice.this);
        DataPelanggan dataPelanggan=modelPelanggan.findById(id);
        TextView nama=findViewById(R.id.txtNama);
        nama.setText(dataPelanggan.getNama());
        TextView email=findViewById(R.id.txtNoTelp);
        email.setText(dataPelanggan.getEmail());
        ImageView gambar=findViewById(R.id.gambar);
        // The file name is the MD5 hex of the email, so the path ends in
        // .../KasirPintar/Pelanggan/Gambar/ followed by 32 hex characters and ".png".
        final String files=Environment.getExternalStorageDirectory()+"/KasirPintar/Pelanggan/Gambar/"+md5(dataPelanggan.getEmail())+".png";
        try {
            Glide.with(Invoice.this).load(files).centerCrop().into(gambar);
        }catch (Exception e){
            e.printStackTrace();
        }
        tampilkan_pelanggan.setVisibility(View.VISIBLE);
        tambahkanPelanggan.setVisibility(View.GONE);
    }
    /**
     * Hashes the string's default-charset bytes with MD5 and returns them as lowercase hex, 32
     * characters for the 16-byte digest. If the algorithm is unavailable, it returns "".
     */
    public static String md5(String input) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes "ff". The
                // padding below turns 0x0A into "0a" instead of "a".
                String hex = Integer.toHexString(aByte & 0xFF);
                while (hex.length() < 2)hex = "0" + hex;
                sb.append(hex);
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
}
