/*
 * Checks the default ringtone folder screens reached from the home screen: listing files from
 * external storage, setting one as notification through a row menu, opening the player from a row
 * and stepping through the list, and the dialog shown when the audio-recording permission is
 * refused. Each test calls placeRingtones before opening a folder screen. A FakeProvider under the
 * MediaStore authority records the rows that the set-as step inserts and deletes.
 */
package com.cp.ringtone.macker.free.music.cutter.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cp.ringtone.macker.free.music.cutter.pro.Activity.PlayAudio;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.ShowRingtoneActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.Share;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.TinyDB;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.Ringtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtoneFolderTest {

    /**
     * Copies ringtone1 to ringtone3 from res/raw into Audio_Cutter/Ringtones/Default under
     * external storage, as Tone1.mp3 to Tone3.mp3. It then registers an 8000 ms duration for the
     * folder's files with AppDriver.
     */
    private static void placeRingtones() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Audio_Cutter/Ringtones/Default");
        // mkdirs must come first because Files.copy does not create missing parent directories.
        folder.mkdirs();
        int[] clips = {R.raw.ringtone1, R.raw.ringtone2, R.raw.ringtone3};
        for (int i = 0; i < clips.length; i++) {
            try (InputStream in = AppDriver.app().getResources().openRawResource(clips[i])) {
                Files.copy(in, new File(folder, "Tone" + (i + 1) + ".mp3").toPath());
            }
        }
        AppDriver.registerDurations(folder, 8000);
    }

    @Test
    public void listsTheFolderSetsANotificationAndPlays() throws Exception {
        FakeProvider media = Robolectric.buildContentProvider(FakeProvider.class).create(MediaStore.AUTHORITY).get();
        placeRingtones();
        Activity home = AppDriver.startApp(true);
        Activity folder = AppDriver.tap(home, R.id.btn_ringtone);
        RecyclerView rows = folder.findViewById(R.id.rcv_default_list);
        // There is one row per copied clip. Each row shows 00:08 from the registered duration and
        // a size ending in KB.
        assertEquals(3, rows.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("00:08", ((TextView) AppDriver.row(rows, i).findViewById(R.id.txt_duration)).getText().toString());
            assertTrue(((TextView) AppDriver.row(rows, i).findViewById(R.id.txt_size)).getText().toString().endsWith("KB"));
        }

        String path = ShowRingtoneActivity.al_default_data.get(0).getPath();
        AppDriver.row(rows, 0).findViewById(R.id.menu).performClick();
        // Item 1 of the row menu is notification. The test checks the stored entry, the
        // NOTIFICATION_SOUND MediaStore URI (id n maps to inserted entry n-1) and delete arguments
        // that hold only this path.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        List<Ringtone> stored = new TinyDB(folder).getRingtoneList(Share.Key_RINGTONE2);
        assertEquals(path, stored.get(0).getPath());
        assertTrue(stored.get(0).isNotification());
        String notification = Settings.System.getString(folder.getContentResolver(), Settings.System.NOTIFICATION_SOUND);
        assertEquals(MediaStore.AUTHORITY, Uri.parse(notification).getAuthority());
        assertEquals(path, media.inserted.get(Integer.parseInt(Uri.parse(notification).getLastPathSegment()) - 1).getAsString(MediaStore.MediaColumns.DATA));
        assertArrayEquals(new String[]{path}, media.deleted.get(0));

        // Tapping row 1 opens PlayAudio on that tone. Next then reaches index 2, and two previous
        // clicks reach index 0.
        AppDriver.row(rows, 1).performClick();
        Activity player = AppDriver.next(folder);
        assertTrue(player instanceof PlayAudio);
        TextView title = player.findViewById(R.id.tv_touch_title);
        assertEquals(ShowRingtoneActivity.al_default_data.get(1).getTitle(), title.getText().toString());
        player.findViewById(R.id.img_next).performClick();
        assertEquals(ShowRingtoneActivity.al_default_data.get(2).getTitle(), title.getText().toString());
        player.findViewById(R.id.img_previous).performClick();
        player.findViewById(R.id.img_previous).performClick();
        assertEquals(ShowRingtoneActivity.al_default_data.get(0).getTitle(), title.getText().toString());

        // A folder that is missing lists nothing.
        Activity alarms = AppDriver.tap(home, R.id.btn_alarm);
        assertEquals(0, ((RecyclerView) alarms.findViewById(R.id.rcv_default_list)).getAdapter().getItemCount());
    }

    @Test
    public void refusedRecordAudioShowsTheFragmentsDialog() throws Exception {
        placeRingtones();
        // Only storage is granted and startApp gets false, so tapping a row requests RECORD_AUDIO,
        // which the test then denies.
        shadowOf(AppDriver.app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Activity folder = AppDriver.tap(AppDriver.startApp(false), R.id.btn_ringtone);
        RecyclerView rows = folder.findViewById(R.id.rcv_default_list);
        AppDriver.row(rows, 0).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(folder).getLastRequestedPermission();
        assertEquals("android.permission.RECORD_AUDIO", request.requestedPermissions[0]);
        // Feeds the denial back through onRequestPermissionsResult with the request's own code,
        // then idles the looper so the dialog is shown.
        folder.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permissions Required", shadowOf(dialog).getTitle().toString());
        // Only permission requests were started, not the player.
        for (Intent started; (started = shadowOf(folder).getNextStartedActivity()) != null; ) {
            // getNextStartedActivity takes started intents off a queue, so the loop checks each of
            // them until it returns null.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
    }
}
