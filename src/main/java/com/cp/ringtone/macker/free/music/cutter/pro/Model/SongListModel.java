package com.cp.ringtone.macker.free.music.cutter.pro.Model;

/**
 * One song of the cutter's list: its title and file path.
 */
public class SongListModel {
    private String songName;
    private String songPath;

    public SongListModel(String songName, String songPath) {
        this.songName = songName;
        this.songPath = songPath;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongPath() {
        return songPath;
    }
}
