/*
 * Builds the app's custom dialogs on top of one AlertDialog created in the constructor for the
 * given Activity: messages, confirmations, text input, an image preview, a table and party-size
 * picker, an email form and a date-range filter. Each public builder inflates its own layout and
 * wires buttons either to fixed actions or to listeners the caller passes in. It then calls
 * setView on that shared dialog and shows it, so one instance displays one dialog at a time and a
 * later call replaces the earlier content. Buttons given a caller's listener do not close the
 * dialog themselves, so those callers must close it, for example with dismiss().
 */
package org.lanvobex.waiterkasirpintar.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.timessquare.CalendarPickerView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.transaction.activity.Invoice;

public class AlertDialogCustom {
    private Activity context;

    /**
     * The Activity, not just a Context, is needed because the customer picker in twoInputString
     * calls startActivityForResult.
     */
    public AlertDialogCustom(Activity context) {
        this.context = context;
        // Created once and reused by every builder except masukkanNoMeja, which makes its own.
        alert = new AlertDialog.Builder(context).create();
        // With cancelable off, the Back key cannot close the shared dialog; only the button
        // handlers or dismiss() can.
        alert.setCancelable(false);
    }

    /**
     * Fungsi untuk membuat alertdialog yang hanya menampilkan Judul dan Subjudul
     *
     * @param judul
     * @param subjudul
     * @param gambar
     * @param onClickListener
     */
    public void simple(String judul, String subjudul, final int gambar, View.OnClickListener onClickListener) {
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_simple, null);
        Button ya = dialogView.findViewById(R.id.ya);
        Button tidak = dialogView.findViewById(R.id.tidak);
        TextView txtJudul = dialogView.findViewById(R.id.judul_dialog);
        TextView txtIsi = dialogView.findViewById(R.id.isi);
        ImageView imgGambar = dialogView.findViewById(R.id.gambar);
        imgGambar.setBackgroundDrawable(dialogView.getResources().getDrawable(gambar));
        txtJudul.setText(judul);
        txtIsi.setText(subjudul);
        tidak.setVisibility(View.GONE);

        // ya always just closes the dialog and tidak is hidden, so this is a one-button message;
        // the caller's listener, if any, goes only to the more area.
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
        LinearLayout more = dialogView.findViewById(R.id.more);
        // A null listener hides more with INVISIBLE, which keeps its space in the layout, unlike
        // the GONE used in simpleOk.
        if (onClickListener != null) {
            more.setOnClickListener(onClickListener);
        } else {
            more.setVisibility(View.INVISIBLE);
        }
        alert.setView(dialogView);
        // Exceptions from show are caught and dropped here, while the other guarded builders print
        // them.
        try {
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Fungsi untuk membuat alertdialog yang hanya menampilkan Judul dan Subjudul
     *
     * @param judul
     * @param subjudul
     * @param gambar
     * @param okClickListener
     */
    public void simpleOk(String judul, String subjudul, final int gambar, View.OnClickListener okClickListener) {
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_simple, null);
        Button ok = dialogView.findViewById(R.id.ya);
        Button tidak = dialogView.findViewById(R.id.tidak);
        TextView txtJudul = dialogView.findViewById(R.id.judul_dialog);
        TextView txtIsi = dialogView.findViewById(R.id.isi);
        ImageView imgGambar = dialogView.findViewById(R.id.gambar);
        imgGambar.setBackgroundDrawable(dialogView.getResources().getDrawable(gambar));
        txtJudul.setText(judul);
        txtIsi.setText(subjudul);
        tidak.setVisibility(View.GONE);

        // The OK click is handed entirely to the caller; nothing here closes the dialog, so the
        // listener should call dismiss() if it needs to.
        ok.setOnClickListener(okClickListener);
        LinearLayout more = dialogView.findViewById(R.id.more);
        // GONE removes the more area and lets the layout collapse its space.
        more.setVisibility(View.GONE);
        try {
            alert.setView(dialogView);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fungsi untuk membuat alertdialog yang hanya menampilkan gambar
     *
     * @param image
     */
    public void viewImage(String image) {
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_view_image, null);
        ImageView ivPreview = dialogView.findViewById(R.id.gambar);
        Bitmap bitmap = null;
        // The image is read from a file path; if the file is missing or unreadable the exception
        // is printed and the dialog still opens with an empty preview. decodeStream returns null
        // for data it cannot decode, which also leaves the preview blank.
        try {
            File f = new File(image);
            FileInputStream in = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            ivPreview.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button ya = dialogView.findViewById(R.id.ya);

        // Closes the preview through the shared dialog.
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
        try {
            alert.setView(dialogView);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fungsi untuk membuat alertdialog yang masukkan text
     *
     * @param judul_panjang
     * @param text_hint
     * @param judul_pendek
     * @param gambar
     * @param gambar_edit_text
     * @param onClickListener_elemen
     * @param onClickListener_kiri
     * @param onClickListener_kanan
     * @param text_kiri
     * @param text_kanan
     */
    public void oneInput(String judul_panjang, String text_hint, String judul_pendek, final int gambar, int gambar_edit_text, View.OnClickListener onClickListener_elemen, View.OnClickListener onClickListener_kiri, View.OnClickListener onClickListener_kanan, String text_kiri, String text_kanan) {
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_one_input, null);
        Button ya = dialogView.findViewById(R.id.ya);
        Button tidak = dialogView.findViewById(R.id.tidak);
        TextView txtJudul = dialogView.findViewById(R.id.judul_dialog);
        TextView txtKet = dialogView.findViewById(R.id.label);
        final EditText etIsi = dialogView.findViewById(R.id.isi);
        // text_hint goes in as the field's actual text, not a hint, so it becomes the prefilled
        // value; judul_pendek goes to the label beside it.
        etIsi.setText(text_hint);
        txtKet.setText(judul_pendek);
        // Every focus change, gained or lost, posts a request to show the soft keyboard; posting
        // defers it to a later turn of the UI thread instead of running it inside the focus
        // callback.
        etIsi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etIsi.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(etIsi, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        ImageView imgGambarEditText = dialogView.findViewById(R.id.gambar_edit_text);
        imgGambarEditText.setBackgroundDrawable(dialogView.getResources().getDrawable(gambar_edit_text));
        ImageView imgGambar = dialogView.findViewById(R.id.gambar);
        imgGambar.setBackgroundDrawable(dialogView.getResources().getDrawable(gambar));
        txtJudul.setText(judul_panjang);
        // ya is the left button and tidak the right one, matching text_kiri and text_kanan.
        ya.setText(text_kiri);
        tidak.setText(text_kanan);

        // Neither button closes the dialog here; the caller's listeners must do it.
        ya.setOnClickListener(onClickListener_kiri);
        tidak.setOnClickListener(onClickListener_kanan);
        LinearLayout more = dialogView.findViewById(R.id.more);
        if (onClickListener_elemen != null) {
            more.setOnClickListener(onClickListener_elemen);
        } else {
            more.setVisibility(View.INVISIBLE);
        }
        alert.setView(dialogView);
        // Unlike the guarded builders, show is not wrapped in a try block here, so a failure
        // reaches the caller.
        alert.show();
    }

    public void oneInputString(String judul_panjang, String text_hint, String judul_pendek, final int gambar, int gambar_edit_text, View.OnClickListener onClickListener_elemen, View.OnClickListener onClickListener_kiri, View.OnClickListener onClickListener_kanan, String text_kiri, String text_kanan) {
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_one_input, null);
        Button ya = dialogView.findViewById(R.id.ya);
        Button tidak = dialogView.findViewById(R.id.tidak);
        TextView txtJudul = dialogView.findViewById(R.id.judul_dialog);
        EditText etIsi = dialogView.findViewById(R.id.isi);
        etIsi.setText(text_hint);
        // Unlike oneInput, judul_pendek becomes the field's hint, and no label text or keyboard
        // listener is set.
        etIsi.setHint(judul_pendek);
        // Plain text over several lines; IME_FLAG_NO_ENTER_ACTION keeps the Enter key inserting a
        // newline instead of triggering an editor action.
        etIsi.setInputType(InputType.TYPE_CLASS_TEXT);
        etIsi.setSingleLine(false);
        etIsi.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        ImageView imgGambarEditText = dialogView.findViewById(R.id.gambar_edit_text);
        imgGambarEditText.setBackgroundDrawable(dialogView.getResources().getDrawable(gambar_edit_text));
        ImageView imgGambar = dialogView.findViewById(R.id.gambar);
        imgGambar.setBackgroundDrawable(dialogView.getResources().getDrawable(gambar));
        txtJudul.setText(judul_panjang);
        ya.setText(text_kiri);
        tidak.setText(text_kanan);

        ya.setOnClickListener(onClickListener_kiri);
        tidak.setOnClickListener(onClickListener_kanan);
        LinearLayout more = dialogView.findViewById(R.id.more);
        if (onClickListener_elemen != null) {
            more.setOnClickListener(onClickListener_elemen);
        } else {
            more.setVisibility(View.INVISIBLE);

        }
        alert.setView(dialogView);
        alert.show();
    }

    /**
     * Fungsi untuk membuat alertdialog yang masukkan text 2
     *
     * @param judul_panjang
     * @param row1_text_hint
     * @param row1_judul_pendek
     * @param row2_text_hint
     * @param row2_judul_pendek
     * @param gambar
     * @param gambar_edit_text
     * @param onClickListener_elemen
     * @param onClickListener_kiri
     * @param onClickListener_kanan
     * @param text_kiri
     * @param text_kanan
     */
    public void twoInputString(String judul_panjang, String row1_text_hint, String row1_judul_pendek, String row2_text_hint, String row2_judul_pendek, final int gambar, int gambar_edit_text, View.OnClickListener onClickListener_elemen, View.OnClickListener onClickListener_kiri, View.OnClickListener onClickListener_kanan, String text_kiri, String text_kanan) {
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_two_input, null);
        Button ya = dialogView.findViewById(R.id.ya);
        Button tidak = dialogView.findViewById(R.id.tidak);
        TextView txtJudul = dialogView.findViewById(R.id.judul_dialog);
        // The first field keeps its layout's input type; only the second, keterangan, is switched
        // to multi-line text.
        EditText etIsi1 = dialogView.findViewById(R.id.isi);
        etIsi1.setText(row1_text_hint);
        etIsi1.setHint(row1_judul_pendek);
        EditText etIsi2 = dialogView.findViewById(R.id.keterangan);
        etIsi2.setText(row2_text_hint);
        etIsi2.setHint(row2_judul_pendek);
        etIsi2.setInputType(InputType.TYPE_CLASS_TEXT);
        etIsi2.setSingleLine(false);
        etIsi2.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        ImageView imgGambarEditText = dialogView.findViewById(R.id.gambar_edit_text);
        imgGambarEditText.setBackgroundDrawable(dialogView.getResources().getDrawable(gambar_edit_text));
        ImageView imgGambar = dialogView.findViewById(R.id.gambar);
        imgGambar.setBackgroundDrawable(dialogView.getResources().getDrawable(gambar));
        txtJudul.setText(judul_panjang);
        ya.setText(text_kiri);
        tidak.setText(text_kanan);

        ya.setOnClickListener(onClickListener_kiri);
        tidak.setOnClickListener(onClickListener_kanan);

        //nomor meja
        final TextView btnNomorMeja = dialogView.findViewById(R.id.nomor_meja);
        // Tapping the table row opens masukkanNoMeja, which writes its result back into
        // btnNomorMeja as text such as 5/3.
        LinearLayout lin_nomor_meja = dialogView.findViewById(R.id.lin_nomor_meja);
        lin_nomor_meja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masukkanNoMeja(btnNomorMeja);
            }
        });

        //pilih pelanggan
        LinearLayout lin_pelanggan = dialogView.findViewById(R.id.lin_pelanggan);
        // Opens the Invoice screen with id_pelanggan 0 and invoice false; because
        // startActivityForResult is used with request code 100, the chosen result returns to the
        // hosting Activity's onActivityResult, not to this class.
        lin_pelanggan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Invoice.class);
                intent.putExtra("id_pelanggan", 0);
                intent.putExtra("invoice", false);
                context.startActivityForResult(intent, 100);
            }
        });

        LinearLayout more = dialogView.findViewById(R.id.more);
        if (onClickListener_elemen != null) {
            more.setOnClickListener(onClickListener_elemen);
        } else {
            more.setVisibility(View.INVISIBLE);

        }
        alert.setView(dialogView);
        alert.show();

    }

    /**
     * Opens a second dialog, separate from the shared one, to edit a table number and a party size
     * that btnNomorMeja keeps as one "table/people" string. Its local alert shadows the field, so
     * dismiss() on this class does not close it.
     */
    private void masukkanNoMeja(final TextView btnNomorMeja) {
        final AlertDialog alert;

        alert = new AlertDialog.Builder(context).create();

        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_meja, null);
        Button ya = dialogView.findViewById(R.id.ya);
        Button tidak = dialogView.findViewById(R.id.tidak);
        final EditText nomor_meja = dialogView.findViewById(R.id.nomor_meja);
        final EditText jumlah_orang = dialogView.findViewById(R.id.jumlah_orang);

        // An existing label is split on "/": "Meja 5/3" gives table 5 and 3 people. The plain
        // label "Nomor Meja" has no "/", so the table field becomes empty and reading index 1
        // throws, which is caught and leaves the count empty.
        if (!btnNomorMeja.getText().toString().equals("")) {
            try {
                String[] split_text_lama = btnNomorMeja.getText().toString().split("/");
                nomor_meja.setText(split_text_lama[0].replace("Nomor Meja", "").replace("Meja ", ""));
                jumlah_orang.setText(split_text_lama[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final LinearLayout btnTambahBarang = dialogView.findViewById(R.id.tambah_barang);
        final LinearLayout btnKurangBarang = dialogView.findViewById(R.id.kurang_barang);

        btnTambahBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty count is treated as 0 before parsing, so the first press on an empty
                // field gives 1.
                if (jumlah_orang.getText().toString().equals("")) {
                    jumlah_orang.setText("0");
                }
                double jumlah_orang_int = Double.parseDouble(jumlah_orang.getText().toString());

                jumlah_orang_int = jumlah_orang_int + 1;

                // Any increase brings the minus control back to full opacity.
                btnKurangBarang.setAlpha(1f);

                //format new double
                String jumlah_orang_format = CurrencyFormater.curNumber(context, jumlah_orang_int);
                // The count goes through CurrencyFormater.curNumber, and any commas in its output
                // become dots before it is shown.
                jumlah_orang.setText(jumlah_orang_format.replace(",", "."));
            }
        });

        btnKurangBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jumlah_orang.getText().toString().equals("")) {
                    jumlah_orang.setText("0");
                }
                double jumlah_orang_int = Double.parseDouble(jumlah_orang.getText().toString());

                jumlah_orang_int = jumlah_orang_int - 1;
                // Results of 0 or below are not written, so the count stops at 1: for example, 2
                // becomes 1 and the minus control fades to 0.1 alpha, and pressing again at 1
                // changes nothing.
                if (jumlah_orang_int > 0) {
                    if (jumlah_orang_int <= 1) {
                        btnKurangBarang.setAlpha(.1f);
                    }

                    //format new double
                    String jumlah_orang_format = CurrencyFormater.curNumber(context, jumlah_orang_int);
                    jumlah_orang.setText(jumlah_orang_format.replace(",", "."));

                }
            }
        });

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling resets the label to the placeholder "Nomor Meja", discarding any
                // earlier table and count.
                btnNomorMeja.setText("Nomor Meja");
                alert.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are required; otherwise a toast is shown and the dialog stays open.
                if (nomor_meja.getText().toString().equals("") || jumlah_orang.getText().toString().equals("")) {
                    Toast.makeText(context, "No meja dan jumlah orang wajib diisi", Toast.LENGTH_LONG).show();
                } else {
                    // Slashes typed in the table number are removed so it cannot add extra parts
                    // when the text is split again on reopening: table 5 and 3 people give "5/3".
                    btnNomorMeja.setText(nomor_meja.getText().toString().replace("/", "") + "/" + jumlah_orang.getText().toString());
                    alert.dismiss();
                }
            }
        });

        alert.setView(dialogView);
        // This local dialog is also non-cancelable, so only its two buttons close it.
        alert.setCancelable(false);
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fungsi untuk membuat alertdialog yang memilih action
     *
     * @param judul
     * @param subjudul
     * @param gambar
     * @param onClickListener_kanan
     * @param pilihan_kiri
     * @param pilihan_kanan
     */
    public void konfirmasi(String judul, String subjudul, final int gambar, View.OnClickListener onClickListener_kanan, String pilihan_kiri, String pilihan_kanan) {
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_simple, null);
        Button ya = dialogView.findViewById(R.id.ya);
        Button tidak = dialogView.findViewById(R.id.tidak);
        ya.setText(pilihan_kiri);
        tidak.setText(pilihan_kanan);
        TextView txtJudul = dialogView.findViewById(R.id.judul_dialog);
        TextView txtIsi = dialogView.findViewById(R.id.isi);
        ImageView imgGambar = dialogView.findViewById(R.id.gambar);
        imgGambar.setBackgroundDrawable(dialogView.getResources().getDrawable(gambar));

        // tidak, labelled with pilihan_kanan, always just closes the dialog, while ya, labelled
        // with pilihan_kiri, runs the listener named onClickListener_kanan.
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });

        txtJudul.setText(judul);
        txtIsi.setText(subjudul);
        ya.setOnClickListener(onClickListener_kanan);
        LinearLayout more = dialogView.findViewById(R.id.more);
        more.setVisibility(View.GONE);

        alert.setView(dialogView);
        alert.show();

    }

    /**
     * Fungsi untuk membuat alertdialog yang memilih action 2
     *
     * @param judul
     * @param subjudul
     * @param gambar
     * @param onClickListener_iya
     * @param onClickListener_tidak
     * @param pilihan_kiri
     * @param pilihan_kanan
     */
    public void konfirmasi(String judul, String subjudul, final int gambar, View.OnClickListener onClickListener_iya, View.OnClickListener onClickListener_tidak, String pilihan_kiri, String pilihan_kanan) {
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_simple, null);
        Button ya = dialogView.findViewById(R.id.ya);
        Button tidak = dialogView.findViewById(R.id.tidak);
        ya.setText(pilihan_kiri);
        tidak.setText(pilihan_kanan);
        TextView txtJudul = dialogView.findViewById(R.id.judul_dialog);
        TextView txtIsi = dialogView.findViewById(R.id.isi);
        ImageView imgGambar = dialogView.findViewById(R.id.gambar);
        imgGambar.setBackgroundDrawable(dialogView.getResources().getDrawable(gambar));

        // Here both buttons run caller listeners, and neither closes the dialog on its own.
        tidak.setOnClickListener(onClickListener_tidak);

        txtJudul.setText(judul);
        txtIsi.setText(subjudul);
        ya.setOnClickListener(onClickListener_iya);
        LinearLayout more = dialogView.findViewById(R.id.more);
        more.setVisibility(View.GONE);
        try {
            alert.setView(dialogView);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the listener that filterTanggal calls; filterTanggal also replaces it with its own
     * argument.
     */
    public void setCallback(callback Callback) {
        this.callback = Callback;
    }

    public void filterTanggal(callback callback) {
        this.callback = callback;
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.filter_tanggal, null);

        // The selectable range runs from one year before now to one day after now, so today always
        // lies inside it and can be preselected.
        final Calendar minCal = Calendar.getInstance();
        minCal.add(Calendar.YEAR, -1);
        final Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.DATE, 1);

        final CalendarPickerView datePicker = dialogView.findViewById(R.id.calendar_view);
        Date today = new Date();
        // RANGE mode lets the user pick a start and an end date; today starts selected.
        datePicker.init(minCal.getTime(), maxCal.getTime()).withSelectedDate(today).inMode(CalendarPickerView.SelectionMode.RANGE);

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        dialogView.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done passes the picker's selected dates to the callback, skipping the call when
                // none is set, then closes the dialog either way; Cancel closes without calling
                // back.
                ArrayList<Date> selectedDates = (ArrayList<Date>) datePicker.getSelectedDates();
                if (AlertDialogCustom.this.callback != null) {
                    AlertDialogCustom.this.callback.hasil_tanggal(selectedDates);
                }
                alert.dismiss();
            }
        });
        try {
            alert.setView(dialogView);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single dialog shared by every builder except masukkanNoMeja; it is package-private, so
     * other classes in this package can reach it.
     */
    AlertDialog alert;
    //Interface
    private callback callback;

    /**
     * Receives the dates chosen in filterTanggal.
     */
    public interface callback {
        public void hasil_tanggal(ArrayList<Date> result);
    }

    /**
     * Closes whatever builder is currently showing on the shared dialog; the table picker's own
     * dialog is not affected.
     */
    public void dismiss() {
        if (alert != null) {
            alert.cancel();
        }
    }

    /**
     * Email change form: the field takes plain text, and both buttons are left entirely to the
     * caller, kanan on ya and kiri on tidak, with no close action of their own.
     */
    public void gantiEmail(View.OnClickListener onClickListener_kanan, View.OnClickListener onClickListener_kiri) {
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_ganti_email, null);
        Button ya = dialogView.findViewById(R.id.ya);
        Button tidak = dialogView.findViewById(R.id.tidak);
        final EditText etIsi = dialogView.findViewById(R.id.isi);
        etIsi.setInputType(InputType.TYPE_CLASS_TEXT);

        ya.setOnClickListener(onClickListener_kanan);
        tidak.setOnClickListener(onClickListener_kiri);

        alert.setView(dialogView);
        alert.show();
    }
}
