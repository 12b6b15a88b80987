package com.cp.ringtone.macker.free.music.cutter.pro.Utils;

/**
 * The 44-byte header of a PCM WAV file.
 */
public class WavHeader {

    /**
     * Writes the header into the first 44 bytes of wav, for dataLength bytes of samples after it.
     */
    public static void write(byte[] wav, int sampleRate, int channels, int bitsPerSample, int dataLength) {
        int blockAlign = channels * bitsPerSample / 8;
        putText(wav, 0, "RIFF");
        putInt(wav, 4, 36 + dataLength, 4);
        putText(wav, 8, "WAVEfmt ");
        putInt(wav, 16, 16, 4);
        putInt(wav, 20, 1, 2);
        putInt(wav, 22, channels, 2);
        putInt(wav, 24, sampleRate, 4);
        putInt(wav, 28, sampleRate * blockAlign, 4);
        putInt(wav, 32, blockAlign, 2);
        putInt(wav, 34, bitsPerSample, 2);
        putText(wav, 36, "data");
        putInt(wav, 40, dataLength, 4);
    }

    private static void putText(byte[] wav, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            wav[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] wav, int offset, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            wav[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
