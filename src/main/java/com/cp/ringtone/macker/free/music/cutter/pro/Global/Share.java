package com.cp.ringtone.macker.free.music.cutter.pro.Global;

import android.app.Activity;
import android.content.Intent;

import com.cp.ringtone.macker.free.music.cutter.pro.Activity.SplashHomeActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.Ringtone;

import java.util.ArrayList;

/**
 * Values shared between the screens.
 */
public class Share {
    /**
     * The category or folder the current list was read from; the list screen's title.
     */
    public static String default_from = "";
    public static ArrayList<Ringtone> ringtones2 = new ArrayList<>();
    public static final String Key_RINGTONE2 = "ringtones2";

    /**
     * Goes back to the start, which asks again for what is missing, and closes this screen.
     */
    public static void RestartApp(Activity activity) {
        activity.startActivity(new Intent(activity, SplashHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }
}
