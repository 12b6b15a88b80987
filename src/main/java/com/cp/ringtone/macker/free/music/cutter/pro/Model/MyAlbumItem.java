/*
 * Holds one audio file's display data, all as ready-made strings apart from the Uri. The
 * favourites list fills it from DBAdapter columns, and DBAdapter.insertFavItem writes it back.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Model;

import android.net.Uri;

/**
 * One audio file as the lists and the player show it.
 */
public class MyAlbumItem {
    /**
     * Compared against markers such as "myname", the value the favourites list and the player
     * extras use for single files.
     */
    private String type;
    /**
     * DBAdapter stores this as text via toString, and it is read back with Uri.parse.
     */
    private Uri uri;
    private String path;
    private String title;
    /**
     * Kept only in memory. The database has no column for it, so the favourites list sets it to
     * true.
     */
    private boolean favorite;
    /**
     * Already formatted for display, like duration and date, so it is not parsed back into a
     * number.
     */
    private String size;
    private String duration;
    private String date;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
