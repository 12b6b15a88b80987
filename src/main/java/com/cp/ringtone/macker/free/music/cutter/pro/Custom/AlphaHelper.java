package com.cp.ringtone.macker.free.music.cutter.pro.Custom;

import android.view.View;

/**
 * Dims or restores a control.
 */
public class AlphaHelper {
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
