/*
 * Reads the EXTRA_AUDIO_PATH file's duration with MediaMetadataRetriever and fills the start and
 * end fields with seconds. On save, it validates the range against that duration. cutFrames then
 * walks the MPEG frame headers to pick the frames, and the result goes to outputFile before
 * playFile opens the player. outputFile, formatDuration and playFile are package-level helpers
 * that ReverseMp3Activity also uses.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cp.ringtone.macker.free.music.cutter.pro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cuts the part between a start and an end out of an mp3 and saves it as a new mp3: the whole
 * MPEG audio frames that begin in that part are copied, a leading ID3v2 tag is left out.
 */
public class TrimActivity extends AppCompatActivity {
    /**
     * Bitrates in kbit/s for MPEG-1 Layer III, by the header's 4-bit index. Index 0 (free format)
     * and 15 are rejected before lookup.
     */
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    /**
     * MPEG-2 and 2.5 Layer III bitrates in kbit/s, indexed the same way.
     */
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * MPEG-1 rates by the 2-bit index. MPEG-2 halves them and MPEG-2.5 quarters them, and index 3
     * is rejected.
     */
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};

    private String audioPath;
    private long durationMs;
    private EditText edt_start, edt_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        audioPath = getIntent().getStringExtra("EXTRA_AUDIO_PATH");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(audioPath);
        // Parsing throws if the retriever reports no duration, for example when the file cannot be
        // read.
        durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        ((TextView) findViewById(R.id.txt_file_name)).setText(new File(audioPath).getName());
        ((TextView) findViewById(R.id.txt_file_duration)).setText(formatDuration(durationMs));
        edt_start = findViewById(R.id.edt_start);
        edt_end = findViewById(R.id.edt_end);
        edt_start.setText("0");
        // The default end is the full length in seconds, for example 215.5 for 215500 ms.
        edt_end.setText(String.valueOf(durationMs / 1000.0));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        double start, end;
        try {
            start = Double.parseDouble(edt_start.getText().toString());
            end = Double.parseDouble(edt_end.getText().toString());
        } catch (NumberFormatException e) {
            // The -1 values fail the check below, so bad input gets the same toast as a bad range.
            start = end = -1;
        }
        // The range must start at 0 or later, end after the start, and not pass the file's length.
        // For a 30000 ms file, 5 to 30 passes and 5 to 30.1 is rejected.
        if (start < 0 || end <= start || end * 1000 > durationMs) {
            Toast.makeText(this, R.string.invalid_range, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The whole file is read into memory, on the UI thread.
            byte[] cut = cutFrames(Files.readAllBytes(new File(audioPath).toPath()), start, end);
            String name = new File(audioPath).getName().replaceFirst("\\.[^.]*$", "");
            File out = outputFile(name + "_cut_" + System.currentTimeMillis() + ".mp3");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                stream.write(cut);
            }
            // The player is shown the requested length, not one measured from the copied frames.
            playFile(this, out, Math.round((end - start) * 1000));
        } catch (IOException e) {
            Log.e("TrimActivity", "trim failed", e);
            Toast.makeText(this, R.string.file_open_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The frames of mp3 that begin at or after start and before end, in seconds.
     */
    private static byte[] cutFrames(byte[] mp3, double start, double end) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        // Only a tag at the very start is skipped. Without one, scanning begins at byte 0.
        if (mp3.length > 10 && mp3[0] == 'I' && mp3[1] == 'D' && mp3[2] == '3') {
            // The tag size is four 7-bit bytes, after the 10-byte header; a footer adds 10 more.
            pos = 10 + ((mp3[6] & 0x7F) << 21 | (mp3[7] & 0x7F) << 14 | (mp3[8] & 0x7F) << 7 | (mp3[9] & 0x7F))
                    + ((mp3[5] & 0x10) != 0 ? 10 : 0);
        }
        double time = 0;
        // The loop stops once the running time reaches end, or when no 4-byte header fits.
        while (pos + 4 <= mp3.length && time < end) {
            int b1 = mp3[pos + 1] & 0xFF, b2 = mp3[pos + 2] & 0xFF;
            // Version 3 is MPEG-1, 2 is MPEG-2, 0 is MPEG-2.5 and 1 is reserved. The sync check
            // below also rejects a bad header by moving only one byte forward.
            int version = (b1 >> 3) & 3, bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3;
            // Only a Layer III header with a known bitrate and sample rate starts a frame.
            if ((mp3[pos] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || version == 1 || ((b1 >> 1) & 3) != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int sampleRate = SAMPLE_RATES_V1[rateIndex] / (mpeg1 ? 1 : version == 2 ? 2 : 4);
            int bitrate = (mpeg1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
            // For MPEG-1, 128 kbit/s at 44100 Hz, this is 144 * 128000 / 44100 = 417 bytes, or 418
            // with the padding bit set.
            int length = (mpeg1 ? 144 : 72) * bitrate / sampleRate + ((b2 >> 1) & 1);
            // A truncated last frame is dropped rather than copied partly.
            if (pos + length > mp3.length) {
                break;
            }
            // Frames before start are still walked so that time keeps counting, but they are not
            // written.
            if (time >= start) {
                out.write(mp3, pos, length);
            }
            // A Layer III frame holds 1152 samples in MPEG-1 and 576 otherwise. At 44100 Hz that
            // is about 0.0261 s per frame.
            time += (mpeg1 ? 1152.0 : 576.0) / sampleRate;
            pos += length;
        }
        return out.toByteArray();
    }

    /**
     * A new file of this name in Audio_Cutter on external storage.
     */
    static File outputFile(String name) {
        // Trim and reverse outputs share this folder. mkdirs is harmless when it already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "Audio_Cutter");
        dir.mkdirs();
        return new File(dir, name);
    }

    static String formatDuration(long ms) {
        // For example, 125000 ms gives "02:05". Minutes are not capped, so an hour gives "60:00".
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * Opens the player on one file, by its extras alone.
     */
    static void playFile(Activity activity, File file, long durationMs) {
        // The player reads everything from these extras. The type "myname" matches the favourites
        // list, and the size and date are taken from the file as it is now on disk.
        activity.startActivity(new Intent(activity, PlayAudio.class)
                .putExtra("song_URI", Uri.fromFile(file).toString())
                .putExtra("song_Title", file.getName())
                .putExtra("song_size", Formatter.formatFileSize(activity, file.length()))
                .putExtra("song_Duration", formatDuration(durationMs))
                .putExtra("song_Date", new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a").format(new Date(file.lastModified())))
                .putExtra("song_Path", file.getAbsolutePath())
                .putExtra("type", "myname"));
    }
}
