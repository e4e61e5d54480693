/*
 * Checked exception with a message; P25Connector.connect throws it when a precondition fails.
 */
package org.lanvobex.waiterkasirpintar.printer;

public class P25ConnectionException extends Exception {
    public P25ConnectionException(String pesan) {
        super(pesan);
    }
}
