package com.cp.ringtone.macker.free.music.cutter.pro.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * On devices that decode audio in tunnel mode the Visualizer gets no data unless some other
 * player is running; this keeps a silent one playing for as long as the player screen lives.
 */
public class TunnelPlayerWorkaround {
    private static final int SAMPLE_RATE = 8000;

    /**
     * True when the system property "tunnel.decode" is set to true.
     */
    public static boolean isTunnelDecodeEnabled(Context context) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            return (Boolean) systemProperties.getMethod("getBoolean", String.class, boolean.class).invoke(null, "tunnel.decode", false);
        } catch (Exception e) {
            Log.e("TunnelPlayer", "tunnel.decode can not be read", e);
            return false;
        }
    }

    /**
     * A player looping one second of silence, or null when it can not be started.
     */
    public static MediaPlayer createSilentMediaPlayer(Context context) {
        try {
            File silence = new File(context.getCacheDir(), "silence.wav");
            try (FileOutputStream out = new FileOutputStream(silence)) {
                byte[] wav = new byte[44 + SAMPLE_RATE];
                WavHeader.write(wav, SAMPLE_RATE, 1, 8, SAMPLE_RATE);
                for (int i = 44; i < wav.length; i++) {
                    wav[i] = (byte) 0x80;
                }
                out.write(wav);
            }
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(silence.getAbsolutePath());
            player.setLooping(true);
            player.setVolume(0f, 0f);
            player.prepare();
            player.start();
            return player;
        } catch (IOException | RuntimeException e) {
            Log.e("TunnelPlayer", "silent player not started", e);
            return null;
        }
    }
}
