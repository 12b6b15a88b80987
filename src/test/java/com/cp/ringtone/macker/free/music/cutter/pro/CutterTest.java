/*
 * Drives the cutter and reverse flows through the app. openPicker puts two copies of a raw mp3 and
 * a text file on external storage, registers the mp3 durations with the media shadows, stands
 * FakeProvider in for MediaStore to list all three, then taps a home entry. decode turns mp3 bytes
 * into 16-bit samples with JLayer, so output can be checked by sample count or sample by sample.
 * Each test calls openPicker first, which also sets the eight field.
 */
package com.cp.ringtone.macker.free.music.cutter.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cp.ringtone.macker.free.music.cutter.pro.Activity.PlayAudio;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.ReverseMp3Activity;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.TrimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

@RunWith(RobolectricTestRunner.class)
public class CutterTest {
    /**
     * Set by openPicker; the reverse check decodes it as the forward reference.
     */
    private File eight;

    /**
     * From the start, opens the cutter (or reverse) list, with MediaStore offering an 8 s mp3, a
     * 5 s mp3 and a text file.
     */
    private Activity openPicker(int entry) throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        eight = new File(music, "eight.mp3");
        File five = new File(music, "five.mp3");
        File notes = new File(music, "notes.txt");
        // Both files hold the same bytes, so only the registered durations, 8000 and 5000 ms, tell
        // them apart.
        for (File file : new File[]{eight, five}) {
            try (InputStream in = AppDriver.app().getResources().openRawResource(R.raw.music1)) {
                Files.copy(in, file.toPath());
            }
        }
        Files.write(notes.toPath(), "not a song".getBytes());
        AppDriver.registerDuration(eight, 8000);
        AppDriver.registerDuration(five, 5000);
        // The provider answers every query with these rows whatever the URI or selection, so the
        // picker sees the text file too.
        FakeProvider media = Robolectric.buildContentProvider(FakeProvider.class).create(MediaStore.AUTHORITY).get();
        // Column order must match each row array: title, then path.
        media.columns = new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        media.rows.add(new Object[]{"eight", eight.getAbsolutePath()});
        media.rows.add(new Object[]{"five", five.getAbsolutePath()});
        media.rows.add(new Object[]{"notes", notes.getAbsolutePath()});
        return AppDriver.tap(AppDriver.startApp(true), entry);
    }

    private static short[] decode(byte[] mp3) throws Exception {
        Bitstream bitstream = new Bitstream(new ByteArrayInputStream(mp3));
        Decoder decoder = new Decoder();
        // Room for 1,048,576 samples; eight seconds at 22050 Hz mono is 176,400, and a longer
        // decode would throw BufferOverflowException.
        ByteBuffer samples = ByteBuffer.allocate(2 * 1024 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        // readFrame returns null at the end of the stream; closeFrame must run after each frame
        // before the next is read.
        for (Header header; (header = bitstream.readFrame()) != null; bitstream.closeFrame()) {
            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            // getBufferLength counts the samples this frame wrote; the array itself may be longer.
            for (int i = 0; i < output.getBufferLength(); i++) {
                samples.putShort(output.getBuffer()[i]);
            }
        }
        // Two bytes per sample; flip sets the limit to the written length, so the short view stops
        // there.
        short[] all = new short[samples.position() / 2];
        samples.flip();
        samples.asShortBuffer().get(all);
        return all;
    }

    @Test
    public void pickerOpensTrimForLongSongsOnly() throws Exception {
        Activity picker = openPicker(R.id.btn_mp3_cutter);
        RecyclerView rows = picker.findViewById(R.id.rcv_default_list);
        // Three rows, the text file included; row 0's name comes from the TITLE column.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("eight", ((TextView) AppDriver.row(rows, 0).findViewById(R.id.txt_songname)).getText().toString());

        // Row 1 is the 5 s mp3 and is refused with a toast; row 2, the text file, gets an open
        // error.
        AppDriver.row(rows, 1).performClick();
        assertEquals(picker.getString(R.string.toast_cannot_retrieve_selected_audio), ShadowToast.getTextOfLatestToast());
        AppDriver.row(rows, 2).performClick();
        assertEquals(picker.getString(R.string.file_open_error), ShadowToast.getTextOfLatestToast());
        AppDriver.row(rows, 0).performClick();
        Intent trim = shadowOf(picker).getNextStartedActivity();
        assertEquals(TrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(eight.getAbsolutePath(), trim.getStringExtra("EXTRA_AUDIO_PATH"));
    }

    @Test
    public void trimWritesTheChosenPartAndPlaysIt() throws Exception {
        Activity picker = openPicker(R.id.btn_mp3_cutter);
        AppDriver.row(picker.findViewById(R.id.rcv_default_list), 0).performClick();
        Activity trim = AppDriver.next(picker);
        // Shows the registered 8000 ms as minutes and seconds.
        assertEquals("00:08", ((TextView) trim.findViewById(R.id.txt_file_duration)).getText().toString());

        ((EditText) trim.findViewById(R.id.edt_start)).setText("5");
        ((EditText) trim.findViewById(R.id.edt_end)).setText("2");
        // A start later than the end is refused.
        trim.findViewById(R.id.btn_save).performClick();
        assertEquals(trim.getString(R.string.invalid_range), ShadowToast.getTextOfLatestToast());

        ((EditText) trim.findViewById(R.id.edt_start)).setText("2");
        ((EditText) trim.findViewById(R.id.edt_end)).setText("5");
        // A valid range of 2 to 5 s saves and opens the player on the new file.
        Activity player = AppDriver.tap(trim, R.id.btn_save);
        File out = new File(player.getIntent().getStringExtra("song_Path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Audio_Cutter"), out.getParentFile());
        // 22050 Hz mono: 3 s is 66150 samples; a decoder drops the first few frames, whose bits
        // lie partly in frames before the cut.
        int samples = decode(Files.readAllBytes(out.toPath())).length;
        // The tolerance of 2205 samples is a tenth of a second, so counts from 63,945 to 68,355
        // pass.
        assertTrue("samples: " + samples, Math.abs(samples - 3 * 22050) <= 2205);
        assertTrue(player instanceof PlayAudio);
        assertEquals(out.getName(), ((TextView) player.findViewById(R.id.tv_touch_title)).getText().toString());
        // The player opened from the trim screen is expected to have no next track.
        assertEquals(false, player.findViewById(R.id.img_next).isEnabled());
    }

    @Test
    public void reverseWritesTheSamplesBackwardsAndPlaysThem() throws Exception {
        Activity picker = openPicker(R.id.btn_reverse_mp3);
        AppDriver.row(picker.findViewById(R.id.rcv_default_list), 0).performClick();
        Activity reverse = AppDriver.next(picker);
        assertTrue(reverse instanceof ReverseMp3Activity);
        Activity player = AppDriver.tap(reverse, R.id.btn_reverse);
        File out = new File(player.getIntent().getStringExtra("song_Path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Audio_Cutter"), out.getParentFile());

        short[] forward = decode(Files.readAllBytes(eight.toPath()));
        byte[] wav = Files.readAllBytes(out.toPath());
        // Bytes 24 to 27 of a WAV header hold the sample rate, as WavHeader writes it.
        assertEquals(22050, ByteBuffer.wrap(wav, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        // Samples start after the 44-byte header, two little-endian bytes each.
        short[] backward = new short[(wav.length - 44) / 2];
        ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(backward);
        // Forward [a, b, c] must come back as [c, b, a]; assertArrayEquals also demands the same
        // length, so the reversed file holds exactly the decoded sample count.
        short[] expected = new short[forward.length];
        for (int i = 0; i < forward.length; i++) {
            expected[i] = forward[forward.length - 1 - i];
        }
        assertArrayEquals(expected, backward);
        assertTrue(player instanceof PlayAudio);
        assertEquals(out.getName(), ((TextView) player.findViewById(R.id.tv_touch_title)).getText().toString());
    }
}
