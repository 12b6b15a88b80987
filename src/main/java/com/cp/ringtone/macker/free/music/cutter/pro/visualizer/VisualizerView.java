/*
 * link builds a Visualizer on the player's audio session and registers a listener that stores each
 * waveform capture and invalidates the view. onDraw then hands the latest capture and the view's
 * bounds to every renderer, in the order they were added. Nothing is drawn until link has run and
 * a first capture has arrived. release disables and frees the Visualizer.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.cp.ringtone.macker.free.music.cutter.pro.visualizer.renderer.CircleRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures the waveform of a MediaPlayer's audio session and hands it to its renderers to draw.
 */
public class VisualizerView extends View {
    private final List<CircleRenderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private Visualizer visualizer;
    /**
     * Latest capture, replaced whole on each callback; release does not clear it, so a later draw
     * still shows the last frame.
     */
    private byte[] waveform;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts capturing the waveform of the player's session.
     */
    public void link(MediaPlayer player) {
        visualizer = new Visualizer(player.getAudioSessionId());
        // Every device takes capture sizes from 128 to 1024 samples.
        visualizer.setCaptureSize(512);
        // The rate is half the platform maximum, and the flags true and false ask for waveform
        // captures only, so onFftDataCapture stays empty.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void addRenderer(CircleRenderer renderer) {
        renderers.add(renderer);
    }

    public void clearRenderers() {
        renderers.clear();
    }

    /**
     * Stops capturing; link starts it again.
     */
    public void release() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null) {
            return;
        }
        // One Rect is reused, so drawing a frame allocates no new bounds object.
        rect.set(0, 0, getWidth(), getHeight());
        for (CircleRenderer renderer : renderers) {
            renderer.render(canvas, waveform, rect);
        }
    }
}
