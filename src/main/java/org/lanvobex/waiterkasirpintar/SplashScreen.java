/*
 * Startup screen that picks a theme from the stored night-mode flag, opens the app's SQLite
 * helper, shows a version label, then waits briefly on a background thread. After the wait it
 * routes to the main screen or to staff login, depending on a stored logged-in flag. Each branch
 * finishes this activity so back navigation does not return here.
 */
package org.lanvobex.waiterkasirpintar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import org.lanvobex.waiterkasirpintar.sqlite.ModelAllTable;
import org.lanvobex.waiterkasirpintar.staff.activity.LoginStaff;

public class SplashScreen extends Activity {

    @Override
    public void onCreate(Bundle icicle) {
        // Changing Theme
        SharedPreferences preferences = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        Boolean status = preferences.getBoolean("night_mode", false);
        // The theme has to be set before super.onCreate and setContentView, otherwise the layout
        // inflates with the manifest's theme instead.
        if (status == true) {
            setTheme(R.style.darkTheme);
        }else{
            setTheme(R.style.FlashScreen);
        }
        // End Changing Theme

        super.onCreate(icicle);
        setContentView(R.layout.splash_screen);

        ModelAllTable modelTable = new ModelAllTable(this);
        // Asking for a writable database makes the helper create or upgrade its tables now, before
        // any later screen uses them.
        SQLiteDatabase database = modelTable.getWritableDatabase();

        TextView versionName = findViewById(R.id.version_name);
        versionName.setText("Version 0.2.9");

        Thread timerThread = new Thread(){
            public void run(){
                try {
                    sleep(300);
                    SharedPreferences sharedPreferences = getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
                    boolean isLoggedIn = sharedPreferences.getBoolean("loggedin",false);
                    if(isLoggedIn == true){
                        Intent loginStaff = new Intent(SplashScreen.this,MainActivity.class);
                        startActivity(loginStaff);
                        finish();
                    }else{
                        Intent loginStaff = new Intent(getBaseContext(),LoginStaff.class);
                        startActivity(loginStaff);
                        finish();
                    }
                }catch (Exception e){
                }
            }
        };
        timerThread.start();
    }
}
