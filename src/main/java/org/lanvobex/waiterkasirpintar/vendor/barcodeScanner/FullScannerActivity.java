/*
 * Hands the scan back through shared preferences rather than a result intent. Whichever screen
 * opened this one has to read that key after it closes.
 */
package org.lanvobex.waiterkasirpintar.vendor.barcodeScanner;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.Config;

/**
 * Full-screen camera scanner. The first code read is kept in the databarang preferences under
 * barcode_value, and the screen closes.
 */
public class FullScannerActivity extends AppCompatActivity {
    DecoratedBarcodeView scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_scanner);
        scanner = findViewById(R.id.scanner);
        // decodeSingle stops after the first decoded code, so this callback runs once.
        scanner.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                SharedPreferences.Editor editor = getSharedPreferences(Config.SHARED_PREF_DATABARANG, MODE_PRIVATE).edit();
                editor.putString(Config.BARCODE_VALUE, result.getText());
                // apply writes to disk in the background, but the in-memory preferences hold the
                // value at once for readers in this process.
                editor.apply();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview follows the lifecycle: it is resumed here and paused in onPause, so the
        // camera is let go while the screen is hidden.
        scanner.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.pause();
    }
}
