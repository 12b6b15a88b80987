/*
 * Follows favourites end to end: two music clips are marked in the player, and the database is
 * checked by title. The favourites screen lists them in marking order and plays one. A row's
 * checkbox removal is first declined and then confirmed.
 */
package com.cp.ringtone.macker.free.music.cutter.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cp.ringtone.macker.free.music.cutter.pro.Database.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private static String title(Activity player) {
        return ((TextView) player.findViewById(R.id.tv_touch_title)).getText().toString();
    }

    /**
     * True when the DBAdapter cursor for the title has at least one row.
     */
    private static boolean stored(String title) {
        return new DBAdapter(AppDriver.app()).getSingleListRaw(title).moveToFirst();
    }

    /**
     * Works on row 0 every time; the idle lets work posted by the dialog button run before the
     * caller asserts.
     */
    private static void answer(RecyclerView rows, int which) {
        AppDriver.row(rows, 0).findViewById(R.id.cb_favorite).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void favouritedTracksAreListedPlayedAndRemoved() throws Exception {
        Activity player = AppDriver.playDefaultTone(R.id.cv_music, 0);
        CheckBox favourite = player.findViewById(R.id.cb_fav);
        assertFalse(favourite.isChecked());
        favourite.performClick();
        String first = title(player);
        player.findViewById(R.id.img_next).performClick();
        // The checkbox follows the new track, which is not yet stored, so it is clear again.
        assertFalse(favourite.isChecked());
        favourite.performClick();
        String second = title(player);
        assertTrue(stored(first) && stored(second));

        // A fresh start opens the favourites screen, which lists what the database holds.
        Activity favourites = AppDriver.tap(AppDriver.startApp(true), R.id.btn_favourites);
        RecyclerView rows = favourites.findViewById(R.id.rcv_default_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(first, ((TextView) AppDriver.row(rows, 0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals(second, ((TextView) AppDriver.row(rows, 1).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("00:08", ((TextView) AppDriver.row(rows, 0).findViewById(R.id.txt_duration)).getText().toString());
        assertTrue(((TextView) AppDriver.row(rows, 0).findViewById(R.id.txt_size)).getText().toString().endsWith("KB"));
        assertTrue(((CheckBox) AppDriver.row(rows, 1).findViewById(R.id.cb_favorite)).isChecked());

        // Playing from favourites opens the player already checked for that track.
        AppDriver.row(rows, 1).performClick();
        Activity favouritePlayer = AppDriver.next(favourites);
        assertEquals(second, title(favouritePlayer));
        assertTrue(((CheckBox) favouritePlayer.findViewById(R.id.cb_fav)).isChecked());

        // Declining keeps the first row, its tick and its database entry.
        answer(rows, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((CheckBox) AppDriver.row(rows, 0).findViewById(R.id.cb_favorite)).isChecked());
        assertTrue(stored(first));

        // Confirming drops the row, 2 to 1, and the stored title.
        answer(rows, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(stored(first));
        // The clip then plays again as not favourite.
        Activity again = AppDriver.playDefaultTone(R.id.cv_music, 0);
        assertEquals(first, title(again));
        assertFalse(((CheckBox) again.findViewById(R.id.cb_fav)).isChecked());
    }
}
