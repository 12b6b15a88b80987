package com.cp.ringtone.macker.free.music.cutter.pro.Global;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Small checks on text and files.
 */
public class GlobalFile {
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "wav", "m4a", "aac", "ogg", "amr", "flac", "3gp");

    public static boolean IsEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * True when the path names an audio file by its extension.
     */
    public static boolean IsAudioFile(Context context, String path) {
        if (IsEmpty(path) || path.lastIndexOf('.') < 0) {
            return false;
        }
        return AUDIO_EXTENSIONS.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
    }
}
