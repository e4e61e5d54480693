package org.lanvobex.waiterkasirpintar.model;

/**
 * One settings menu row: icon, title, subtitle, the activity a tap opens and whether a
 * notification badge shows.
 */
public class DataMenu {
    int gambar;
    String judul;
    String subjudul;
    Class<?> activity;
    boolean notification;

    public DataMenu(int gambar, String judul, String subjudul, Class<?> activity, boolean notification) {
        this.gambar = gambar;
        this.judul = judul;
        this.subjudul = subjudul;
        this.activity = activity;
        this.notification = notification;
    }

    public int getGambar() {
        return gambar;
    }

    public String getJudul() {
        return judul;
    }

    public String getSubjudul() {
        return subjudul;
    }

    public Class<?> getActivity() {
        return activity;
    }

    public boolean is_notification() {
        return notification;
    }
}
