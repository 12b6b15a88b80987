/*
 * A plain bean of a file path and three independent flags, so one file can carry several roles at
 * the same time. Gson reads and writes the fields by their names, so renaming one would break
 * lists that are already stored.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Model;

/**
 * The roles one file has been set to, kept in TinyDB under Share.Key_RINGTONE2.
 */
public class Ringtone {
    /**
     * The key that matches a stored entry to its file.
     */
    private String path;
    private boolean alarm;
    private boolean notification;
    private boolean ringtone;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isRingtone() {
        return ringtone;
    }

    public void setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
    }
}
