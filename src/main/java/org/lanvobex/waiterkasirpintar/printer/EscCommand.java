package org.lanvobex.waiterkasirpintar.printer;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Collects ESC/POS commands as bytes; GpUtils.ByteTo_byte flattens getCommand() for sending.
 */
public class EscCommand {
    // ESC a n takes n = 0, 1, 2 in this order.
    public enum JUSTIFICATION {LEFT, CENTER, RIGHT}

    private final Vector<Byte> command = new Vector<Byte>();

    public void addByte(byte[] data) {
        for (byte b : data) {
            command.add(b);
        }
    }

    public void addSelectJustification(JUSTIFICATION justification) {
        addByte(new byte[]{0x1B, 0x61, (byte) justification.ordinal()});
    }

    /**
     * Single-byte text: ASCII goes through unchanged; characters outside Latin-1 become '?'.
     */
    public void addText(String text) {
        addByte(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    public void addPrintAndLineFeed() {
        addByte(new byte[]{0x0A});
    }

    /**
     * GS V 66 0: feeds to the cutter, then a partial cut.
     */
    public void addCutPaper() {
        addByte(new byte[]{0x1D, 0x56, 0x42, 0x00});
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
