package com.cp.ringtone.macker.free.music.cutter.pro.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a waveform bent into a circle around the middle of the view: each sample pushes its point
 * out from or in towards the base radius.
 */
public class CircleRenderer {
    private final Paint paint;
    private final boolean cycleColor;
    private float hue;

    /**
     * @param cycleColor when true, the colour turns a little around the hue circle on every frame.
     */
    public CircleRenderer(Paint paint, boolean cycleColor) {
        this.paint = paint;
        this.cycleColor = cycleColor;
    }

    public void render(Canvas canvas, byte[] waveform, Rect rect) {
        if (cycleColor) {
            hue = (hue + 1) % 360;
            paint.setColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.9f}));
        }
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        float[] points = new float[waveform.length * 4];
        for (int i = 0; i < waveform.length; i++) {
            int next = (i + 1) % waveform.length;
            point(points, i * 4, rect, radius, i, waveform.length, waveform[i]);
            point(points, i * 4 + 2, rect, radius, next, waveform.length, waveform[next]);
        }
        canvas.drawLines(points, paint);
    }

    /**
     * The point of sample index out of count, with its 8-bit unsigned value (128 is silence).
     */
    private void point(float[] points, int at, Rect rect, float radius, int index, int count, byte value) {
        double angle = 2 * Math.PI * index / count;
        float r = radius * (1 + ((value & 0xFF) - 128) / 128f);
        points[at] = (float) (rect.centerX() + r * Math.cos(angle));
        points[at + 1] = (float) (rect.centerY() + r * Math.sin(angle));
    }
}
