/*
 * Checks the default tones hub: each card's list of copied clips, the player's next and previous
 * staying inside the chosen category, a house ad dialog shown before the player, and lists built
 * with no registered durations or after a category folder is deleted. openHub asserts five clips
 * per category folder and registers eight seconds for each.
 */
package com.cp.ringtone.macker.free.music.cutter.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cp.ringtone.macker.free.music.cutter.pro.Activity.DefaultDataListActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.PlayAudio;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.SplashHomeActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.AdModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
public class DefaultTonesTest {
    /**
     * adslist is a static list, so an ad added in one test would otherwise reach the later tests
     * in the same run.
     */
    @After
    public void clearAds() {
        SplashHomeActivity.adslist.clear();
    }

    @Test
    public void eachCardListsItsClipsAndTheThirdPlaysInItsCategory() throws Exception {
        Activity hub = AppDriver.openHub();
        int[] cards = {R.id.cv_alarm, R.id.cv_music, R.id.cv_notification, R.id.cv_ringtone};
        String[] categories = {"Alarm", "Music", "Notification", "Ringtone"};
        Activity list = null;
        for (int i = 0; i < cards.length; i++) {
            list = AppDriver.tap(hub, cards[i]);
            RecyclerView rows = list.findViewById(R.id.rcv_default_list);
            assertEquals(5, rows.getAdapter().getItemCount());
            for (int row = 0; row < 5; row++) {
                TextView title = AppDriver.row(rows, row).findViewById(R.id.txt_title);
                assertTrue(title.getText().toString().startsWith(categories[i]));
                // Each clip's registered 8000 ms shows as "00:08".
                assertEquals("00:08", ((TextView) AppDriver.row(rows, row).findViewById(R.id.txt_duration)).getText().toString());
                assertTrue(((TextView) AppDriver.row(rows, row).findViewById(R.id.txt_size)).getText().toString().endsWith("KB"));
            }
        }
        // The last list is the ringtones; its third row opens the player on that clip.
        RecyclerView rows = list.findViewById(R.id.rcv_default_list);
        String third = ((TextView) AppDriver.row(rows, 2).findViewById(R.id.txt_title)).getText().toString();
        // The click goes to the row's main_raw view, not to the row itself.
        AppDriver.row(rows, 2).findViewById(R.id.main_raw).performClick();
        Activity player = AppDriver.next(list);
        assertTrue(player instanceof PlayAudio);
        TextView title = player.findViewById(R.id.tv_touch_title);
        assertEquals(third, title.getText().toString());

        // al_default_data is a static list of the current category: from index 2, next lands on 3,
        // and two presses of previous land on 1.
        player.findViewById(R.id.img_next).performClick();
        assertEquals(DefaultDataListActivity.al_default_data.get(3).getTitle(), title.getText().toString());
        assertTrue(title.getText().toString().startsWith("Ringtone"));
        player.findViewById(R.id.img_previous).performClick();
        player.findViewById(R.id.img_previous).performClick();
        assertEquals(DefaultDataListActivity.al_default_data.get(1).getTitle(), title.getText().toString());
        assertTrue(title.getText().toString().startsWith("Ringtone"));
    }

    @Test
    public void houseAdShowsItsEntryThenCancelGoesOnToThePlayer() throws Exception {
        AdModel ad = new AdModel();
        ad.name = "Photo Editor";
        ad.imgurl = "";
        ad.playurl = "market://details?id=photo.editor";
        SplashHomeActivity.adslist.add(ad);
        // Same path as before, but with an ad in adslist the first row's tap shows the ad dialog
        // first.
        Activity list = AppDriver.tap(AppDriver.openHub(), R.id.cv_alarm);
        RecyclerView rows = list.findViewById(R.id.rcv_default_list);
        AppDriver.row(rows, 0).findViewById(R.id.main_raw).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Photo Editor", ((TextView) dialog.findViewById(R.id.tv_app_name)).getText().toString());
        // getNextStartedActivity consumes each recorded start, so the download intent is taken
        // here and the next call sees the player.
        dialog.findViewById(R.id.btn_download).performClick();
        Intent download = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(ad.playurl, download.getDataString());

        // Cancel closes the dialog, and the player start follows it.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(PlayAudio.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clipsWithoutDurationListAsZeroAndAMissingFolderListsNothing() throws Exception {
        // Without openHub no durations are registered, so the rows show "00:00" rather than the
        // files' lengths.
        Activity hub = AppDriver.tap(AppDriver.startApp(true), R.id.btn_default_tones);
        Activity list = AppDriver.tap(hub, R.id.cv_alarm);
        RecyclerView rows = list.findViewById(R.id.rcv_default_list);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("00:00", ((TextView) AppDriver.row(rows, 0).findViewById(R.id.txt_duration)).getText().toString());

        // With the music folder gone, its card lists nothing, not the alarms listed before.
        File music = new File(Environment.getExternalStorageDirectory(), "Audio_Cutter/Music");
        // The folder is emptied first, because File.delete fails on a non-empty directory.
        for (File clip : music.listFiles()) {
            clip.delete();
        }
        music.delete();
        // A fresh list activity is started, so the count reflects the folder as it is now.
        list = AppDriver.tap(hub, R.id.cv_music);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rcv_default_list)).getAdapter().getItemCount());
    }
}
