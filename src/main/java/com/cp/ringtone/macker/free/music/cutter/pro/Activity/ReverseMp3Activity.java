/*
 * Decodes the mp3 named by the EXTRA_AUDIO_PATH extra, frame by frame, with JLayer into one
 * in-memory little-endian PCM buffer. The buffer's sample frames are then copied in reverse order
 * behind a 44-byte WAV header. The result is written to TrimActivity.outputFile and opened through
 * TrimActivity.playFile. All the work runs on the UI thread when the button is pressed, and the
 * whole decoded file is held in memory twice.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cp.ringtone.macker.free.music.cutter.pro.R;
import com.cp.ringtone.macker.free.music.cutter.pro.Utils.WavHeader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes an mp3 and saves it played backwards, as a 16-bit PCM WAV file.
 */
public class ReverseMp3Activity extends AppCompatActivity {
    /**
     * Set once in onCreate from the Intent and read by reverse() on each button press.
     */
    private String audioPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse);
        // Both the file name label and the decoder depend on this extra being present.
        audioPath = getIntent().getStringExtra("EXTRA_AUDIO_PATH");
        ((TextView) findViewById(R.id.txt_file_name)).setText(new File(audioPath).getName());
        findViewById(R.id.btn_reverse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reverse();
            }
        });
    }

    private void reverse() {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // Overwritten by every decoded frame, so the header uses the values of the last frame.
        int sampleRate = 0, channels = 1;
        try (InputStream in = new BufferedInputStream(new FileInputStream(audioPath))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            Header header;
            // readFrame returns null at the end of the stream, which ends the loop.
            while ((header = bitstream.readFrame()) != null) {
                // The cast assumes the decoder's default output, which is 16-bit samples.
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                sampleRate = samples.getSampleFrequency();
                channels = samples.getChannelCount();
                short[] buffer = samples.getBuffer();
                for (int i = 0; i < samples.getBufferLength(); i++) {
                    // write(int) keeps only the low 8 bits, so the low byte goes first and then
                    // the high byte. For example, sample 0x1234 becomes 0x34, 0x12, which is the
                    // byte order WAV expects.
                    pcm.write(buffer[i]);
                    pcm.write(buffer[i] >> 8);
                }
                // The frame has to be closed before readFrame can move on to the next one.
                bitstream.closeFrame();
            }
        } catch (IOException | JavaLayerException e) {
            // A decode error stops reading but keeps the samples decoded so far. A partial file is
            // therefore still reversed, and only a failure with no output at all reaches the toast
            // below.
            Log.e("ReverseMp3Activity", "decode failed", e);
        }
        byte[] forward = pcm.toByteArray();
        // An empty buffer means no frame was decoded. sampleRate would then still be 0, and the
        // duration division below would fail.
        if (forward.length == 0) {
            Toast.makeText(this, R.string.file_open_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Sample frames (one 16-bit sample per channel) are put in reverse order; the channels in
        // each frame keep theirs.
        int frameSize = 2 * channels;
        // The first 44 bytes are kept for the header, and the data follows it with the same length
        // as the forward buffer.
        byte[] wav = new byte[44 + forward.length];
        WavHeader.write(wav, sampleRate, channels, 16, forward.length);
        // For stereo, frameSize is 4. The frame at offset 0 lands at 44 + length - 4, the last
        // slot, and the last frame lands right after the header. The loop condition drops any
        // trailing bytes that do not make a whole frame.
        for (int from = 0; from + frameSize <= forward.length; from += frameSize) {
            System.arraycopy(forward, from, wav, 44 + forward.length - from - frameSize, frameSize);
        }
        // The regex strips only the last extension, so "a.b.mp3" becomes "a.b". The timestamp
        // keeps repeated saves from overwriting each other.
        String name = new File(audioPath).getName().replaceFirst("\\.[^.]*$", "");
        File out = TrimActivity.outputFile(name + "_reverse_" + System.currentTimeMillis() + ".wav");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(wav);
            // Multiplying by 1000 first keeps the milliseconds. For example, 176400 bytes of
            // stereo at 44100 Hz gives 44100 frames, which is 1000 ms.
            TrimActivity.playFile(this, out, 1000L * forward.length / frameSize / sampleRate);
        } catch (IOException e) {
            Log.e("ReverseMp3Activity", "write failed", e);
            Toast.makeText(this, R.string.file_open_error, Toast.LENGTH_LONG).show();
        }
    }
}
