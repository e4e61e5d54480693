package org.lanvobex.waiterkasirpintar.printer;

import android.app.AlertDialog;
import android.content.Context;

import org.lanvobex.waiterkasirpintar.R;

/**
 * Message dialogs for the Epson printing path.
 */
public class ShowMsg {
    /**
     * Names the SDK call that failed (method) and the exception.
     */
    public static void showException(Exception e, String method, Context context) {
        show(method + " : " + e, context);
    }

    public static void showMsg(String msg, Context context) {
        show(msg, context);
    }

    /**
     * code is the Epson result code: 0 is success, anything else a failure; errMsg (the printer
     * status text) is added when there is one.
     */
    public static void showResult(int code, String errMsg, Context context) {
        String msg = context.getString(code == 0 ? R.string.handlingmsg_sukses : R.string.handlingmsg_gagal);
        if (errMsg != null && !errMsg.isEmpty()) {
            msg += "\n" + errMsg;
        }
        show(msg, context);
    }

    private static void show(String msg, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
