package com.cp.ringtone.macker.free.music.cutter.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Drives the app as a user would: starts the launcher from the manifest and follows the
 * activities that taps start.
 */
public class AppDriver {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants the start's permissions and launches the manifest's launcher activity.
     */
    public static Activity startApp(boolean grant) throws Exception {
        if (grant) {
            shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        }
        // Every file plays for as long as its registered duration, eight seconds by default.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launch);
        return start(launch);
    }

    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Taps a view and opens the activity that the tap started.
     */
    public static Activity tap(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    public static Activity next(Activity from) throws Exception {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return start(intent);
    }

    /**
     * Lays out a list and returns its row at position.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Tells the media shadows how long a file plays.
     */
    public static void registerDuration(File file, long ms) {
        for (DataSource source : new DataSource[]{DataSource.toDataSource(app(), Uri.fromFile(file)), DataSource.toDataSource(file.getAbsolutePath())}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        }
    }

    public static void registerDurations(File dir, long ms) {
        for (File file : dir.listFiles()) {
            registerDuration(file, ms);
        }
    }

    /**
     * From the start, opens the default tones hub; each copied clip plays for eight seconds.
     */
    public static Activity openHub() throws Exception {
        Activity hub = tap(startApp(true), R.id.btn_default_tones);
        for (String category : new String[]{"Alarm", "Music", "Notification", "Ringtone"}) {
            File folder = new File(Environment.getExternalStorageDirectory(), "Audio_Cutter/" + category);
            assertEquals(category, 5, folder.list().length);
            registerDurations(folder, 8000);
        }
        return hub;
    }

    /**
     * From the start, opens the player on one clip of a default tones card.
     */
    public static Activity playDefaultTone(int card, int position) throws Exception {
        Activity list = tap(openHub(), card);
        row(list.findViewById(R.id.rcv_default_list), position).performClick();
        return next(list);
    }

    public static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
