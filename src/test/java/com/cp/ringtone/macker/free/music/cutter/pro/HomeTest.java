/*
 * Checks the home screen's wiring. Without granted permissions it asks for storage and recording.
 * Each button starts its screen; the cutter and reverse buttons share MP3CutterActivity and differ
 * only in its static reverse flag, and each folder button passes its own extra key. The player
 * built directly with no permissions is expected to leave for the start screen.
 */
package com.cp.ringtone.macker.free.music.cutter.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cp.ringtone.macker.free.music.cutter.pro.Activity.DefaultDataActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.MP3CutterActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.MyFavoriteActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.PlayAudio;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.ShowRingtoneActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.SplashHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void eachHomeEntryOpensItsScreen() throws Exception {
        // false skips the grant, so the home screen's permission request is recorded to check.
        Activity home = AppDriver.startApp(false);
        assertTrue(home instanceof SplashHomeActivity);
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));

        home.findViewById(R.id.btn_mp3_cutter).performClick();
        assertEquals(MP3CutterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // reverse is static and read right after each tap, so the two asserts also check that the
        // flag is reset, not just set.
        assertFalse(MP3CutterActivity.reverse);
        home.findViewById(R.id.btn_reverse_mp3).performClick();
        assertEquals(MP3CutterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MP3CutterActivity.reverse);
        home.findViewById(R.id.btn_default_tones).performClick();
        assertEquals(DefaultDataActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_favourites).performClick();
        assertEquals(MyFavoriteActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        int[] folders = {R.id.btn_alarm, R.id.btn_music, R.id.btn_ringtone, R.id.btn_notification};
        // Keys pair with folders by index; ringtone comes before notification here.
        String[] keys = {"alarm", "music", "ringtone", "notification"};
        for (int i = 0; i < folders.length; i++) {
            home.findViewById(folders[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(ShowRingtoneActivity.class.getName(), intent.getComponent().getClassName());
            // Only the presence of the key is checked, not its value.
            assertTrue(keys[i], intent.hasExtra(keys[i]));
        }
    }

    @Test
    public void playerWithoutPermissionsGoesBackToTheStart() {
        // Built with no intent and no granted permissions.
        Activity player = Robolectric.buildActivity(PlayAudio.class).setup().get();
        assertTrue(player.isFinishing());
        assertEquals(SplashHomeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
