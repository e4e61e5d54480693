package org.lanvobex.waiterkasirpintar.printer;

import android.graphics.Bitmap;

/**
 * A 1-bit canvas width dots wide that grows downward as images are drawn. printDraw gives it as
 * raster rows of width / 8 bytes, most significant bit leftmost, 1 = black: the GS v 0 data
 * PengaturanPrinter frames row by row with getWidth() / 8 and getLength().
 */
public class CetakGambar {
    private int width;
    private int length;
    private byte[] raster = new byte[0];

    public void initCanvas(int width) {
        this.width = width;
        length = 0;
        raster = new byte[0];
    }

    /**
     * Dark pixels (gray under 128, as PengaturanPrinter's px2Byte) set dots; transparent ones
     * and parts beyond the canvas edges are left out.
     */
    public void drawImage(int x, int y, Bitmap gambar) {
        int lebar = width / 8;
        int bawah = y + gambar.getHeight();
        if (bawah > length) {
            byte[] baru = new byte[bawah * lebar];
            System.arraycopy(raster, 0, baru, 0, raster.length);
            raster = baru;
            length = bawah;
        }
        for (int j = 0; j < gambar.getHeight(); j++) {
            for (int i = 0; i < gambar.getWidth(); i++) {
                int px = x + i;
                int py = y + j;
                if (px < 0 || px >= lebar * 8 || py < 0) {
                    continue;
                }
                int pixel = gambar.getPixel(i, j);
                int gray = (int) (0.299 * ((pixel >> 16) & 0xff) + 0.587 * ((pixel >> 8) & 0xff) + 0.114 * (pixel & 0xff));
                if ((pixel >>> 24) >= 128 && gray < 128) {
                    raster[py * lebar + px / 8] |= (byte) (0x80 >> (px % 8));
                }
            }
        }
    }

    public byte[] printDraw() {
        return raster;
    }

    public int getLength() {
        return length;
    }

    public int getWidth() {
        return width;
    }
}
