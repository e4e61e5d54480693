/*
 * Unboxes a Vector of Byte into a byte array of the same length and order.
 */
package org.lanvobex.waiterkasirpintar.printer;

import java.util.Vector;

public class GpUtils {
    public static byte[] ByteTo_byte(Vector<Byte> data) {
        byte[] hasil = new byte[data.size()];
        for (int i = 0; i < hasil.length; i++) {
            hasil[i] = data.get(i);
        }
        return hasil;
    }
}
