/*
 * Thin wrapper over android.util.Log. Its d, i, e and v methods write only while the static debug
 * flag is true, and each returns a fresh LogData that holds no state. longLog instead splits long
 * text into several entries.
 */
package org.lanvobex.waiterkasirpintar.config;

import android.util.Log;

public class LogData {
    static boolean debug = true;
    public static LogData d(String tag, String text) {
        if (debug) { Log.d(tag, text);}
        return new LogData();
    }

    public static LogData d(String text) {
        if (debug) {Log.d("mantan", text);}
        return new LogData();
    }
    public static LogData i(String tag, String text) {
        if (debug) {Log.i(tag, text);}
        return new LogData();
    }

    public static LogData e(String tag, String text) {
        if (debug) {Log.e(tag, text);}
        return new LogData();
    }

    public static LogData v(String tag, String text) {
        if (debug) {Log.v(tag, text);}
        return new LogData();
    }

    /**
     * Logs under the tag long_string whether or not debug is set, recursing in 4000-character
     * pieces: 9000 characters become entries of 4000, 4000 and 1000.
     */
    public static void longLog(String str) {
        if (str.length() > 4000) {
            Log.d("long_string",str.substring(0, 4000));
            longLog(str.substring(4000));
        } else
            Log.d("long_string",str);
    }
}
