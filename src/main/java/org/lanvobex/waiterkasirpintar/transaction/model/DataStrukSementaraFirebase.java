/*
 * Read-only holder for an order payload, receipt number, status and timestamp; with no setters or
 * explicit constructor, its fields keep their defaults unless written directly.
 */
package org.lanvobex.waiterkasirpintar.transaction.model;

public class DataStrukSementaraFirebase {
    private String DataPesanan;
    private int NoStruk;
    private int StatusPesanan;
    private String Timestamp;

    public String getDataPesanan() {
        return DataPesanan;
    }

    public int getNoStruk() {
        return NoStruk;
    }

    public int getStatusPesanan() {
        return StatusPesanan;
    }

    public String getTimestamp() {
        return Timestamp;
    }
}
