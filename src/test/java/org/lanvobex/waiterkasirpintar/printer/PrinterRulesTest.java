/*
 * Pure encoding checks for the printer code: EscCommand must emit each added command's bytes in
 * call order, and CetakGambar must turn a bitmap into a 1-bit raster, one dot per dark opaque
 * pixel.
 */
package org.lanvobex.waiterkasirpintar.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrinterRulesTest {

    @Test
    public void escPosCommandsBecomeTheirBytesInOrder() {
        EscCommand esc = new EscCommand();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Ok");
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);
        esc.addCutPaper();
        // addByte's array passes through unchanged after the cut command's bytes.
        esc.addByte(new byte[]{0x1b, 0x70, 0x00});
        assertArrayEquals(new byte[]{0x1B, 0x61, 1, 'O', 'k', 0x0A, 0x1B, 0x61, 2, 0x1D, 0x56, 0x42, 0, 0x1b, 0x70, 0},
                GpUtils.ByteTo_byte(esc.getCommand()));
    }

    @Test
    public void darkOpaquePixelsBecomeDotsOfTheRaster() {
        Bitmap gambar = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        gambar.setPixel(0, 0, Color.BLACK);
        gambar.setPixel(1, 0, Color.WHITE);
        gambar.setPixel(2, 0, Color.TRANSPARENT);
        gambar.setPixel(0, 1, Color.rgb(100, 100, 100));
        gambar.setPixel(1, 1, Color.rgb(200, 200, 200));
        gambar.setPixel(2, 1, Color.RED);
        CetakGambar kanvas = new CetakGambar();
        kanvas.initCanvas(16);
        // Width 16 gives two bytes a row; drawing at y 1 leaves row 0 blank, so the length is 1
        // plus the image's two rows. Black, gray 100 and red make dots; white, transparent and
        // gray 200 don't.
        kanvas.drawImage(6, 1, gambar);
        // Two bytes a row, leftmost dot in the high bit: x 6 is 0x02 of byte 0, x 8 is 0x80 of byte 1.
        assertArrayEquals(new byte[]{0, 0, 0x02, 0, 0x02, (byte) 0x80}, kanvas.printDraw());
        assertEquals(3, kanvas.getLength());
        assertEquals(16, kanvas.getWidth());
    }
}
