// Stand-in for Epson's ePOS2 SDK, which no registry serves here: a printer with no device behind
// it. The text it is given (and the feed lines) goes to standard output on sendData, which needs
// a connection, as the SDK's does; the ReceiveListener then hears success (code 0, the SDK's
// CODE_SUCCESS) on the main thread. Images, cuts and drawer pulses are accepted and dropped.
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.epson.epos2.Epos2Exception;

public class Printer {
    public static final int TM_M10 = 0, TM_M30 = 1, TM_P20 = 2, TM_P60 = 3, TM_P60II = 4, TM_P80 = 5,
            TM_T20 = 6, TM_T60 = 7, TM_T70 = 8, TM_T81 = 9, TM_T82 = 10, TM_T83 = 11, TM_T88 = 12,
            TM_T90 = 13, TM_T90KP = 14, TM_U220 = 15, TM_U330 = 16, TM_L90 = 17, TM_H6000 = 18;
    public static final int MODEL_ANK = 0, MODEL_JAPANESE = 1, MODEL_CHINESE = 2, MODEL_TAIWAN = 3,
            MODEL_KOREAN = 4, MODEL_THAI = 5, MODEL_SOUTHASIA = 6;
    public static final int FALSE = 0, TRUE = 1, PARAM_DEFAULT = -2;
    public static final int ALIGN_LEFT = 0, CUT_FEED = 1;
    public static final int PAPER_EMPTY = 2, SWITCH_ON = 1;
    public static final int MECHANICAL_ERR = 1, AUTOCUTTER_ERR = 2, UNRECOVER_ERR = 3, AUTORECOVER_ERR = 4;
    public static final int HEAD_OVERHEAT = 0, MOTOR_OVERHEAT = 1, BATTERY_OVERHEAT = 2, WRONG_PAPER = 3;
    public static final int BATTERY_LEVEL_0 = 0;

    private final StringBuilder buffer = new StringBuilder();
    private ReceiveListener listener;
    private boolean connected;

    public Printer(int printerSeries, int lang, Context context) throws Epos2Exception {
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        this.listener = listener;
    }

    /**
     * Target and timeout are ignored and connecting always succeeds here, whereas the SDK throws
     * an Epos2Exception when it cannot reach the printer.
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        connected = true;
    }

    public void disconnect() throws Epos2Exception {
        connected = false;
    }

    public void beginTransaction() throws Epos2Exception {
    }

    public void endTransaction() throws Epos2Exception {
    }

    public PrinterStatusInfo getStatus() {
        // Status here follows only the connected flag, while the SDK reads it from the printer
        // itself.
        return new PrinterStatusInfo(connected ? TRUE : FALSE);
    }

    /**
     * Alignment is dropped here, while in the SDK it aligns the text added after it.
     */
    public void addTextAlign(int align) throws Epos2Exception {
    }

    public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode, int halftone, double brightness, int compress) throws Epos2Exception {
    }

    public void addFeedLine(int line) throws Epos2Exception {
        for (int i = 0; i < line; i++) {
            buffer.append('\n');
        }
    }

    public void addText(String data) throws Epos2Exception {
        buffer.append(data);
    }

    public void addCut(int type) throws Epos2Exception {
    }

    public void addPulse(int drawer, int time) throws Epos2Exception {
    }

    public void clearCommandBuffer() {
        buffer.setLength(0);
    }

    public void sendData(int timeout) throws Epos2Exception {
        if (!connected) {
            throw new Epos2Exception("ERR_CONNECT: not connected");
        }
        System.out.print(buffer);
        System.out.flush();
        buffer.setLength(0);
        final PrinterStatusInfo status = getStatus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPtrReceive(Printer.this, 0, status, "");
                }
            }
        });
    }
}
