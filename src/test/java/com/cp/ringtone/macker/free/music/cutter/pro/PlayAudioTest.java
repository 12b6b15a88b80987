/*
 * Drives the audio player screen under Robolectric, opened from a default tone through AppDriver,
 * and checks playback, seeking, the play/pause icon, the visualizer drawing, stepping through the
 * list, the set-as menu, sharing and assigning to a contact. Tests that touch system data first
 * register a FakeProvider under the MediaStore or Contacts authority, then read back what the app
 * inserted, deleted or updated. The set-as tests go through setAs, which opens the action menu and
 * taps one item of the dialog it shows. One test swaps in UndecodableMediaPlayer, whose prepare
 * throws an IOException through the rethrow helper, to check the failure path.
 */
package com.cp.ringtone.macker.free.music.cutter.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cp.ringtone.macker.free.music.cutter.pro.Activity.ShowRingtoneActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.Share;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.TinyDB;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.Ringtone;
import com.cp.ringtone.macker.free.music.cutter.pro.visualizer.VisualizerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics mode is used so that drawing the visualizer into a Bitmap gives real pixels for
 * the pixel count to inspect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayAudioTest {

    /**
     * Returns the resource id that the play button's drawable was created from, so the tests can
     * tell R.drawable.ic_play from ic_pause without comparing bitmaps.
     */
    private static int icon(Activity player) {
        return shadowOf(((ImageView) player.findViewById(R.id.img_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsSeeksAndStepsThroughItsList() throws Exception {
        // The create listener is registered before the player opens and collects every MediaPlayer
        // the app creates, so the test can take the most recent one as the player of the chosen
        // tone.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Opens the player from the cv_ringtone list at index 1, the second of its tones.
        Activity player = AppDriver.playDefaultTone(R.id.cv_ringtone, 1);
        MediaPlayer media = players.get(players.size() - 1);
        assertTrue(media.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(player));

        // Advancing the main looper by 2150 ms lets the progress updates run. The current-time
        // label shows whole seconds, so 2.15 s reads 0:02, while the 8-second clip gives an end
        // time of 0:08.
        ShadowLooper.idleMainLooper(2150, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("0:02", ((TextView) player.findViewById(R.id.txt_CurrentTime)).getText().toString());
        assertEquals("0:08", ((TextView) player.findViewById(R.id.txt_EndTime)).getText().toString());

        SeekBar seekBar = player.findViewById(R.id.seekBar);
        // setProgress alone does not seek, so the test then calls onStopTrackingTouch on the
        // registered listener, as a finished drag would. It expects progress 50 to land at 4000 ms
        // of the 8000 ms clip.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper();
        assertEquals(4000, media.getCurrentPosition());

        // Each click toggles playback: the first pauses and switches the icon to ic_play, the
        // second resumes.
        player.findViewById(R.id.img_play).performClick();
        assertFalse(media.isPlaying());
        assertEquals(R.drawable.ic_play, icon(player));
        player.findViewById(R.id.img_play).performClick();
        assertTrue(media.isPlaying());

        // The visualizer captures the player's waveform and draws it.
        VisualizerView visualizerView = player.findViewById(R.id.visualizerView);
        // The Visualizer is read by reflection from VisualizerView's "visualizer" field, so that
        // its shadow can be given a waveform source.
        Field field = VisualizerView.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        shadowOf((Visualizer) field.get(visualizerView)).setSource(new org.robolectric.shadows.ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Fills each sample with 128 + 100·sin(i/10), a sine of about 63 samples per
                // period ranging from 28 to 228 before the byte cast, so the drawn line varies
                // visibly.
                for (int i = 0; i < waveform.length; i++) {
                    waveform[i] = (byte) (128 + 100 * Math.sin(i / 10.0));
                }
                return Visualizer.SUCCESS;
            }
        });
        // triggerDataCapture delivers that waveform to the capture listener. Idling the looper
        // then runs any work it posted before the view is drawn.
        shadowOf((Visualizer) field.get(visualizerView)).triggerDataCapture();
        ShadowLooper.idleMainLooper();
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // The view is laid out at 400×400 by hand because the test draws it straight into its own
        // canvas rather than through the window.
        visualizerView.layout(0, 0, 400, 400);
        visualizerView.draw(new Canvas(picture));
        int drawn = 0;
        // Counts every pixel that is not fully transparent (ARGB 0). More than 100 shows that a
        // waveform was drawn rather than an empty canvas.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                drawn += picture.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        assertTrue("visualizer drew " + drawn + " pixels", drawn > 100);

        // Second of five: both buttons on; then the last turns next off, the first turns prev off.
        View prev = player.findViewById(R.id.img_previous), next = player.findViewById(R.id.img_next);
        TextView title = player.findViewById(R.id.tv_touch_title);
        assertTrue(prev.isEnabled() && next.isEnabled());
        // Starting from index 1, three next clicks reach index 4, the last; four previous clicks
        // then reach index 0.
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        assertEquals(ShowRingtoneActivity.al_default_data.get(4).getTitle(), title.getText().toString());
        assertTrue(prev.isEnabled());
        assertFalse(next.isEnabled());
        for (int i = 0; i < 4; i++) {
            prev.performClick();
        }
        assertEquals(ShowRingtoneActivity.al_default_data.get(0).getTitle(), title.getText().toString());
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
    }

    /**
     * Opens the action menu, clicks item which of the newest AlertDialog (the tests use 0 for
     * ringtone, 1 for notification and 2 for alarm), and idles the main looper so posted work
     * finishes before the asserts.
     */
    private static void setAs(Activity player, int which) {
        player.findViewById(R.id.action_menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void setAsMergesTheRolesOfOneFile() throws Exception {
        // This FakeProvider under the MediaStore authority records inserted values and delete
        // arguments, so the test can see what the app wrote.
        FakeProvider media = Robolectric.buildContentProvider(FakeProvider.class).create(MediaStore.AUTHORITY).get();
        Activity player = AppDriver.playDefaultTone(R.id.cv_music, 0);
        String path = player.getIntent().getStringExtra("song_Path");
        TinyDB tinyDB = new TinyDB(player);

        setAs(player, 0);
        List<Ringtone> stored = tinyDB.getRingtoneList(Share.Key_RINGTONE2);
        assertEquals(1, stored.size());
        assertEquals(path, stored.get(0).getPath());
        assertTrue(stored.get(0).isRingtone());
        assertFalse(stored.get(0).isAlarm());
        // The ringtone setting holds a MediaStore URI whose last segment is the row id. The test
        // maps id n to media.inserted entry n-1, so the first insert is expected to be id 1.
        Uri ringtone = Uri.parse(Settings.System.getString(player.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(MediaStore.AUTHORITY, ringtone.getAuthority());
        assertEquals(path, media.inserted.get(Integer.parseInt(ringtone.getLastPathSegment()) - 1).getAsString(MediaStore.MediaColumns.DATA));
        // Only this file's old row is deleted, not the other files' rows.
        assertArrayEquals(new String[]{path}, media.deleted.get(0));

        // Setting the same file as alarm still leaves one stored entry, now holding both roles.
        // The second insert also keeps IS_RINGTONE true, so the earlier role is kept rather than
        // replaced.
        setAs(player, 2);
        stored = tinyDB.getRingtoneList(Share.Key_RINGTONE2);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).isRingtone());
        assertTrue(stored.get(0).isAlarm());
        assertFalse(stored.get(0).isNotification());
        assertTrue(media.inserted.get(1).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertNotNull(Settings.System.getString(player.getContentResolver(), Settings.System.ALARM_ALERT));
    }

    @Test
    public void setAsWithoutWriteSettingsOnlyExplains() throws Exception {
        Activity player = AppDriver.playDefaultTone(R.id.cv_music, 0);
        // Sets the write-settings app op to MODE_ERRORED for this app. Choosing notification must
        // then stop at the rationale dialog, storing nothing and leaving NOTIFICATION_SOUND unset.
        shadowOf(player.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ERRORED);
        setAs(player, 1);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        assertEquals(player.getString(R.string.permission_title_rationale), shadowOf(rationale).getTitle().toString());
        assertTrue(new TinyDB(player).getRingtoneList(Share.Key_RINGTONE2).isEmpty());
        assertEquals(null, Settings.System.getString(player.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
    }

    /**
     * A device that cannot decode the file: prepare fails with an IOException.
     */
    @Implements(MediaPlayer.class)
    public static class UndecodableMediaPlayer extends ShadowMediaPlayer {
        /**
         * prepare declares no checked exception, so the IOException is thrown through rethrow.
         */
        @Implementation
        @Override
        protected void prepare() {
            PlayAudioTest.<RuntimeException>rethrow(new IOException("unsupported file"));
        }
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as RuntimeException at the call
     * site, so the compiler accepts the call, and the erased cast lets the IOException itself
     * propagate.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable failure) throws T {
        throw (T) failure;
    }

    @Test
    @Config(shadows = UndecodableMediaPlayer.class)
    public void aFileThatCannotBeLoadedClosesTheLoadingDialog() throws Exception {
        Activity player = AppDriver.playDefaultTone(R.id.cv_music, 0);
        // The latest dialog is the loading dialog: it must be dismissed after prepare fails, and
        // the file_open_error toast shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(player.getString(R.string.file_open_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheFileAndAssignsItToAContact() throws Exception {
        // The contacts FakeProvider answers queries with one row, id 7 named Ann, and records
        // updates.
        FakeProvider contacts = Robolectric.buildContentProvider(FakeProvider.class).create(ContactsContract.AUTHORITY).get();
        contacts.columns = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
        contacts.rows.add(new Object[]{7, "Ann"});
        Activity player = AppDriver.playDefaultTone(R.id.cv_alarm, 0);
        String songUri = player.getIntent().getStringExtra("song_URI");

        // Sharing starts a chooser that wraps ACTION_SEND. Its stream is a content URI from the
        // app's file-provider authority, with a path ending in the song title.
        player.findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(player.getPackageName() + ".my.package.name.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + player.getIntent().getStringExtra("song_Title")));

        player.findViewById(R.id.action_contact).performClick();
        Intent pick = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // Returning the contact URI for id 7 should write the song URI into that contact's
        // CUSTOM_RINGTONE and toast the success text followed by the name read from the provider.
        // The player stays open.
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals(songUri, contacts.updated.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals(player.getString(R.string.success_assign_contact_ringtone) + " Ann", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());

        player.findViewById(R.id.action_contact).performClick();
        // A RESULT_OK with no data intent gives the error toast and finishes the player.
        shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(player.getString(R.string.error_assign_contact_ringtone), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
