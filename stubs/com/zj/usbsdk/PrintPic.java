// Stand-in for the Zj USB SDK's PrintPic, which no registry serves here: draws image files on a
// white canvas of the given width and turns it into 1-bit raster bytes for ESC/POS, row by row,
// width / 8 bytes a row, most significant bit leftmost, a dark pixel being 1. No GS v 0 header:
// the caller adds one per row.
package com.zj.usbsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PrintPic {
    private int width;
    private int length;
    private Bitmap kanvas;
    private Paint paint;

    public void initCanvas(int w) {
        width = w;
        length = 0;
        kanvas = null;
    }

    public void initPaint() {
        paint = new Paint();
    }

    // The canvas grows downwards to hold the image.
    public void drawImage(int x, int y, String path) {
        Bitmap gambar = BitmapFactory.decodeFile(path);
        int tinggi = Math.max(length, y + gambar.getHeight());
        Bitmap baru = Bitmap.createBitmap(width, tinggi, Bitmap.Config.ARGB_8888);
        baru.eraseColor(Color.WHITE);
        Canvas c = new Canvas(baru);
        if (kanvas != null) {
            c.drawBitmap(kanvas, 0, 0, null);
        }
        c.drawBitmap(gambar, x, y, paint);
        kanvas = baru;
        length = tinggi;
    }

    public byte[] printDraw() {
        int perBaris = width / 8;
        byte[] hasil = new byte[perBaris * length];
        for (int y = 0; y < length; y++) {
            for (int x = 0; x < perBaris * 8; x++) {
                int p = kanvas.getPixel(x, y);
                if (Color.red(p) + Color.green(p) + Color.blue(p) < 384) {
                    hasil[y * perBaris + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return hasil;
    }

    public int getLength() {
        return length;
    }

    public int getWidth() {
        return width;
    }
}
