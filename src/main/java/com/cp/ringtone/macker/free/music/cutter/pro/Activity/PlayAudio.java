/*
 * Plays one audio track, chosen from a list shared with ShowRingtoneActivity or passed alone in
 * the launching intent. It lets the user step through that list, mark favourites, share the file,
 * assign it to a contact, or install it as the default ringtone, notification or alarm sound.
 * onCreate reads the track details and list position from the intent, binds the views and calls
 * playSong. playSong loads the selected track into one reused MediaPlayer, sets the previous/next
 * button states and starts a 100 ms Handler loop that drives the seek bar and time labels. The
 * favourite, share, set-as and contact actions all read the song_* fields that playSong last
 * filled. cleanUp releases the players and stops the loop; it runs from both onBackPressed and
 * onDestroy, and a second call only removes callbacks again.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cp.ringtone.macker.free.music.cutter.pro.Custom.AlphaHelper;
import com.cp.ringtone.macker.free.music.cutter.pro.Database.DBAdapter;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.Share;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.TinyDB;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.MyAlbumItem;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.Ringtone;
import com.cp.ringtone.macker.free.music.cutter.pro.R;
import com.cp.ringtone.macker.free.music.cutter.pro.Utils.TunnelPlayerWorkaround;
import com.cp.ringtone.macker.free.music.cutter.pro.Utils.Utilities;
import com.cp.ringtone.macker.free.music.cutter.pro.visualizer.VisualizerView;
import com.cp.ringtone.macker.free.music.cutter.pro.visualizer.renderer.CircleRenderer;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;

import static com.cp.ringtone.macker.free.music.cutter.pro.Activity.ShowRingtoneActivity.al_default_data;
import static com.cp.ringtone.macker.free.music.cutter.pro.Activity.ShowRingtoneActivity.al_my_data;
import static com.cp.ringtone.macker.free.music.cutter.pro.Global.Share.ringtones2;

/**
 * Holds the current track's details as plain fields: title, size, date, duration as a string, file
 * path and content URI, as last loaded by onCreate or playSong. It also holds the player, seek bar
 * and buttons, which FindViewByID and setActionBar bind before any listener can use them.
 */
public class PlayAudio extends AppCompatActivity {
    ProgressDialog pDialog;
    String song_Title;
    String song_size;
    String song_Date;
    String song_Duration;
    String song_Path;
    Uri song_URI;
    /**
     * Created once in FindViewByID and reused for every track through reset. cleanUp sets it to
     * null, and the null checks in onPause, the menu handler and cleanUp depend on that.
     */
    MediaPlayer mPlayer;
    ImageView img_play, img_previous, img_next;
    SeekBar seekBar;
    TextView txt_CurrentTime, txt_EndTime, tv_touch_title;
    ImageView iv_header_back, action_share, action_menu;
    /**
     * type and myname both come from the "type" extra. When myname equals "myname", ignoring case,
     * playSong runs in single-track mode. In list mode, type is overwritten from the list entry on
     * every play.
     */
    String type;
    String myname = "";
    private AdView fb_adView;
    private InterstitialAd mInterstitialAd;
    private AdRequest ins_adRequest;
    TinyDB tinyDB;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView adView;
    /**
     * Created on the main thread while the activity is built, so mUpdateTimeTask runs on the UI
     * thread and can set views directly.
     */
    Handler mHandler = new Handler();
    Utilities utils = new Utilities();
    /**
     * Written by mUpdateTimeTask on each tick, in milliseconds as the player reports them; the two
     * values are read only by that task.
     */
    long totalDuration = 0L;
    long currentDuration = 0L;
    /**
     * Built from song_Path in playSong and used as the share attachment, so sharing always sends
     * the track loaded last.
     */
    File file;
    CheckBox cb_fav;
    /**
     * Boxed value of the "isFromFav" extra, false when the extra is absent. When it is true, the
     * previous and next buttons do nothing.
     */
    Boolean isFromFav;

    /**
     * Binds the header views and their click handlers. It writes song_Title into the header, so
     * onCreate calls it only after the intent extras are read and FindViewByID has run.
     */
    public void setActionBar() {
        iv_header_back = findViewById(R.id.iv_header_back);
        tv_touch_title = findViewById(R.id.tv_touch_title);
        action_share = findViewById(R.id.action_share);
        action_menu = findViewById(R.id.action_menu);
        findViewById(R.id.action_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system contact picker. The chosen contact comes back in
                // onActivityResult under the request code PICK_CONTACT.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
            }
        });

        // Shows the title from the intent. playSong and the navigation buttons rewrite it when the
        // track changes.
        tv_touch_title.setText(song_Title);

        iv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses first so the track does not keep playing behind the set-as dialog. The
                // icon is reset so that a later tap on play resumes playback.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    img_play.setImageResource(R.drawable.ic_play);
                    mPlayer.pause();
                }
                // Passes the path of the track on screen, so the stored entry and MediaStore row
                // concern this file.
                showSetAsDialog(song_Path);
            }
        });
        action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a send intent carrying the app name as subject, a text line with a link
                // to the app's store page, and the current file as an audio stream.
                Intent share = new Intent("android.intent.action.SEND");
                share.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                share.putExtra("android.intent.extra.TEXT", getString(R.string.share_Audio) + "http://play.google.com/store/apps/details?id=" + getPackageName());
                share.setType("audio/*");
                // The authority string must match a FileProvider declared for this package.
                // getUriForFile throws if file lies outside that provider's configured paths; file
                // is whatever playSong last set.
                share.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(PlayAudio.this, getApplicationContext()
                        .getPackageName() + ".my.package.name.provider",file));
                startActivity(Intent.createChooser(share, getResources().getText(R.string.send_to)));
            }
        });
    }

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Playback needs both storage write and audio recording permission. Without either one,
        // none of the screen is built and Share.RestartApp is called instead.
        if (ContextCompat.checkSelfPermission(PlayAudio.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(PlayAudio.this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            setContentView(R.layout.play_audio);
            tinyDB = new TinyDB(PlayAudio.this);

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Intent intent = getIntent();
            if (intent != null) {
                // The extras give the starting track. In list mode, playSong overwrites all of
                // these from the list entry at position before loading anything.
                song_URI = Uri.parse(intent.getStringExtra("song_URI"));
                song_Path = intent.getStringExtra("song_Path");
                song_Title = intent.getStringExtra("song_Title");
                song_size = intent.getStringExtra("song_size");
                song_Date = intent.getStringExtra("song_Date");
                song_Duration = intent.getStringExtra("song_Duration");
                myname = intent.getStringExtra("type");
                type = intent.getStringExtra("type");
                // Starting index into the shared list, with 0 when the extra is absent.
                position = intent.getIntExtra("position", 0);
                isFromFav = intent.getBooleanExtra("isFromFav", false);
                Log.e("TAG", "play duration:==>" + song_Duration);
            }
            FindViewByID();
            setActionBar();

            // A banner ad is created, added to the banner_container layout and loaded; onDestroy
            // destroys it.
            adView = new AdView(this, getResources().getString(R.string.facebook_banner_ad_unit_id), AdSize.BANNER_HEIGHT_50);

            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();
            // Runs before the first playSong. It may create a second, silent player, held in
            // mSilentPlayer until cleanUp.
            initTunnelPlayerWorkaround();
            // mPlayer already exists from FindViewByID, so the listeners attached below reach the
            // same player that is now playing the first track.
            playSong();

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    // Stops the periodic updater so the bar is not redrawn while the seek happens.
                    // updateSeekBar then restarts the loop from the new position.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    int totalDuration = mPlayer.getDuration();
                    // The bar runs from 0 to 100, as set in playSong. The progress is converted
                    // against the player's duration to a position that seekTo takes in
                    // milliseconds. This local totalDuration shadows the field of the same name.
                    int currentPosition = utils.progressToTimer(arg0.getProgress(), totalDuration);

                    // forward or backward to certain seconds
                    mPlayer.seekTo(currentPosition);

                    // update timer progress again
                    updateSeekBar();
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                    // Removing the updater when a drag starts keeps the thumb from jumping back
                    // under the finger while the user moves it.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                }
            });

            // Checking adds the track on screen to the favourites, unchecking removes it.
            cb_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new adapter is opened and closed within each click. Checking builds a
                    // favourite from the current song_* fields; unchecking passes only song_Title
                    // to the delete.
                    DBAdapter dba = new DBAdapter(PlayAudio.this);
                    dba.open();
                    if (cb_fav.isChecked()) {
                        MyAlbumItem item = new MyAlbumItem();
                        item.setTitle(song_Title);
                        item.setPath(song_Path);
                        item.setUri(song_URI);
                        item.setSize(song_size);
                        item.setDuration(song_Duration);
                        item.setDate(song_Date);
                        dba.insertFavItem(item);
                    } else {
                        // Only the title identifies the row to remove, unlike the insert above,
                        // which stores every field.
                        dba.deleteFavItem(song_Title);
                    }
                    dba.close();
                }
            });
            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer arg0, int percent) {
                    // Buffering arrives as a percentage, which fits the seek bar's 0 to 100 range
                    // directly as secondary progress.
                    seekBar.setSecondaryProgress(percent);
                }
            });
            img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles on the player's real state rather than the icon. The icon follows
                    // whichever branch runs, even after onPause or track completion changed it.
                    if (mPlayer.isPlaying()) {
                        img_play.setImageResource(R.drawable.ic_play);
                        mPlayer.pause();
                    } else {
                        img_play.setImageResource(R.drawable.ic_pause);
                        mPlayer.start();
                    }
                }
            });
            img_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stepping back only works in list mode; when opened from favourites, the
                    // button does nothing. position is lowered first and playSong then loads
                    // everything from that entry. For example, position 2 becomes 1 and entry 1
                    // plays, while at position 0 nothing happens.
                    if (!isFromFav) {
                        if (getIntent() != null && getIntent().hasExtra("default")) {
                            if (al_default_data.size() > 0) {
                                if (position > 0) {
                                    position--;
                                    // Only the title is copied here so the header updates at once.
                                    // playSong reads the remaining fields from the same entry.
                                    song_Title = al_default_data.get(position).getTitle();
                                    tv_touch_title.setText(song_Title);
                                    playSong();
                                }
                            }
                        } else {
                            // Same step back, over al_my_data, used when the intent lacks the
                            // "default" extra.
                            if (al_my_data.size() > 0) {
                                if (position > 0) {
                                    position--;
                                    song_Title = al_my_data.get(position).getTitle();
                                    tv_touch_title.setText(song_Title);
                                    playSong();
                                }

                            }
                        }
                    }
                }
            });
            img_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon is reset first. playSong puts the pause icon back once the next
                    // track is actually playing.
                    img_play.setImageResource(R.drawable.ic_play);
                    if (!isFromFav) {
                        if (getIntent() != null && getIntent().hasExtra("default")) {
                            if (al_default_data.size() > 0) {
                                // Bounds check against the last index. With 3 entries, position 2
                                // stops here and nothing is loaded.
                                if (position < al_default_data.size() - 1) {
                                    position++;
                                    song_Title = al_default_data.get(position).getTitle();
                                    tv_touch_title.setText(song_Title);
                                    // playSong recalculates both button states right after, so
                                    // this alpha is only an interim value.
                                    AlphaHelper.setAlpha(img_next, 1);
                                    playSong();
                                }
                            }
                        } else {
                            if (al_my_data.size() > 0) {
                                if (position < al_my_data.size() - 1) {
                                    position++;
                                    song_Title = al_my_data.get(position).getTitle();
                                    tv_touch_title.setText(song_Title);
                                    // As above, playSong immediately sets the final alpha and
                                    // enabled state for the new position.
                                    AlphaHelper.setAlpha(img_next, 1);
                                    playSong();
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // Neither the layout nor any field is set up on this path, so none of the listeners or
            // the player exist.
            Share.RestartApp(this);
        }
    }

    /**
     * Index of the current track in al_default_data when the intent carries "default", otherwise
     * in al_my_data. The previous and next buttons change it by one within the list bounds.
     */
    int position;

    /**
     * Creates the player and binds the playback views. It must run before setActionBar, playSong
     * and the listeners in onCreate, all of which use these fields.
     */
    private void FindViewByID() {
        mPlayer = new MediaPlayer();
        cb_fav = findViewById(R.id.cb_fav);
        txt_CurrentTime = findViewById(R.id.txt_CurrentTime);
        txt_EndTime = findViewById(R.id.txt_EndTime);
        seekBar = findViewById(R.id.seekBar);
        img_play = findViewById(R.id.img_play);
        img_previous = findViewById(R.id.img_previous);
        img_next = findViewById(R.id.img_next);
    }

    /**
     * Schedules one tick of mUpdateTimeTask after 100 ms. Each tick then reposts itself, so a
     * single call restarts the whole loop.
     */
    void updateSeekBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Loads the track chosen by position, or by the intent in single-track mode, into mPlayer. It
     * refreshes the favourite box and button states, then starts playback with the visualizer and
     * the seek-bar loop. On an IOException while loading, the dialog is closed, an error toast is
     * shown, and the track is not started.
     */
    private void playSong() {
        // Single-track mode. The details come from the intent again, and both navigation buttons
        // are dimmed to half alpha and disabled, since there is no list to step through.
        if (!myname.equalsIgnoreCase("") && myname.equalsIgnoreCase("myname")) {
            Intent intent = getIntent();
            song_URI = Uri.parse(intent.getStringExtra("song_URI"));
            song_Path = intent.getStringExtra("song_Path");
            song_Title = intent.getStringExtra("song_Title");
            song_size = intent.getStringExtra("song_size");
            song_Date = intent.getStringExtra("song_Date");
            song_Duration = intent.getStringExtra("song_Duration");
            Log.e("MMMMM", song_Duration);
            Log.e("Play", "first & last");
            AlphaHelper.setAlpha(img_previous, 0.5f);
            AlphaHelper.setAlpha(img_next, 0.5f);
            img_previous.setEnabled(false);
            img_next.setEnabled(false);
        } else if (getIntent() != null && getIntent().hasExtra("default")) {
            Log.e("size", al_default_data.size() + "");
            song_URI = al_default_data.get(position).getUri();
            song_Path = al_default_data.get(position).getPath();
            song_Title = al_default_data.get(position).getTitle();
            song_size = al_default_data.get(position).getSize();
            song_Date = al_default_data.get(position).getDate();
            song_Duration = al_default_data.get(position).getDuration();
            type = al_default_data.get(position).getType();

            Log.e("Play", "first & last");
            // The button states form four cases checked in turn. One entry disables both buttons;
            // the first of several disables only previous; a middle entry enables both; the last
            // of several disables only next. With 3 entries, position 0 matches the second case, 1
            // the third and 2 the fourth.
            if (al_default_data.size() == 1) {
                Log.e("Play", "first & last");
                AlphaHelper.setAlpha(img_previous, 0.5f);
                AlphaHelper.setAlpha(img_next, 0.5f);
                img_previous.setEnabled(false);
                img_next.setEnabled(false);
            }
            if (position == 0 && al_default_data.size() > 1) {
                Log.e("Play fav", "first & not last");
                AlphaHelper.setAlpha(img_previous, 0.5f);
                AlphaHelper.setAlpha(img_next, 1f);
                img_previous.setEnabled(false);
                img_next.setEnabled(true);
            }
            if (position > 0 && position != al_default_data.size() - 1) {
                Log.e("Play fav", "not first & not last");
                AlphaHelper.setAlpha(img_previous, 1f);
                AlphaHelper.setAlpha(img_next, 1f);
                img_previous.setEnabled(true);
                img_next.setEnabled(true);
            }
            if (position > 0 && position == al_default_data.size() - 1) {
                Log.e("Play fav", "not first & last");
                AlphaHelper.setAlpha(img_previous, 1f);
                AlphaHelper.setAlpha(img_next, 0.5f);
                img_previous.setEnabled(true);
                img_next.setEnabled(false);
            }
        } else {
            // Same loading and button rules as above, over al_my_data, used whenever the intent
            // lacks the "default" extra.
            song_URI = al_my_data.get(position).getUri();
            song_Path = al_my_data.get(position).getPath();
            song_Title = al_my_data.get(position).getTitle();
            song_size = al_my_data.get(position).getSize();
            song_Date = al_my_data.get(position).getDate();
            song_Duration = al_my_data.get(position).getDuration();
            Log.e("TAG", "play 2 song_Duration:==>" + song_Duration);
            type = al_my_data.get(position).getType();
            if (al_my_data.size() == 1) {
                Log.e("Play", "first & last");
                AlphaHelper.setAlpha(img_previous, 0.5f);
                AlphaHelper.setAlpha(img_next, 0.5f);
                img_previous.setEnabled(false);
                img_next.setEnabled(false);
            }
            if (position == 0 && al_my_data.size() > 1) {
                Log.e("Play fav", "first & not last");
                AlphaHelper.setAlpha(img_previous, 0.5f);
                AlphaHelper.setAlpha(img_next, 1f);
                img_previous.setEnabled(false);
                img_next.setEnabled(true);
            }
            if (position > 0 && position != al_my_data.size() - 1) {
                Log.e("Play fav", "not first & not last");
                AlphaHelper.setAlpha(img_previous, 1f);
                AlphaHelper.setAlpha(img_next, 1f);
                img_previous.setEnabled(true);
                img_next.setEnabled(true);
            }
            if (position > 0 && position == al_my_data.size() - 1) {
                Log.e("Play fav", "not first & last");
                AlphaHelper.setAlpha(img_previous, 1f);
                AlphaHelper.setAlpha(img_next, 0.5f);
                img_previous.setEnabled(true);
                img_next.setEnabled(false);
            }
        }

        // The box is checked when the favourites lookup for the title returns at least one row.
        // The cursor is closed right after so it is not held across tracks.
        Cursor favorite = new DBAdapter(this).getSingleListRaw(song_Title);
        cb_fav.setChecked(favorite.moveToFirst());
        favorite.close();
        // Rebuilt on every load so the share action sends the track now playing.
        file = new File(song_Path);
        try {

            // The visualizer is released and its renderers cleared before the player is reset. The
            // reference is then nulled, so the view is looked up again below once playback starts.
            if (mVisualizerView != null) {
                mVisualizerView.release();
                mVisualizerView.clearRenderers();
                mVisualizerView = null;
            }
            // reset returns the player to its idle state, the only state from which setDataSource
            // may be called again for the next track.
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(song_Path);
            // The loading dialog cannot be cancelled; both the success path below and the
            // IOException handler dismiss it.
            pDialog = new ProgressDialog(PlayAudio.this);
            pDialog.setCancelable(false);
            pDialog.setMessage(getString(R.string.load_albums));
            pDialog.show();
            // prepare is synchronous: it returns once the source is ready or throws. The dialog is
            // dismissed right after it returns.
            mPlayer.prepare();
            Log.e("MMMM", "playSong: ->  getDuration" + mPlayer.getDuration());
            // The seek-bar range is fixed at 0 to 100, so progress is a percentage. The update
            // loop is started from here only when the dialog was still showing.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                seekBar.setProgress(0);
                seekBar.setMax(100);
                mHandler.postDelayed(mUpdateTimeTask, 100);
            }
            mPlayer.start();
            // The pause icon, the visualizer link and a new circle renderer follow only if start
            // actually put the player in the playing state.
            if (mPlayer.isPlaying()) {
                img_play.setImageResource(R.drawable.ic_pause);
                if (mVisualizerView == null) {
                    mVisualizerView = findViewById(R.id.visualizerView);
                }
                mVisualizerView.link(mPlayer);
                // The renderer is added after linking, on the view that was freshly looked up and
                // cleared above.
                addCircleRenderer();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The file could not be loaded: the loading dialog must not stay over the screen.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            Toast.makeText(this, R.string.file_open_error, Toast.LENGTH_LONG).show();
        }
        // Registered after every load, replacing the previous listener. When the track ends, only
        // the icon changes back to play.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                img_play.setImageResource(R.drawable.ic_play);
            }
        });
    }

    /**
     * Ticks every 100 ms on the main thread and reposts itself from both branches. The loop
     * therefore stops only through removeCallbacks in the seek listeners or in cleanUp.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            totalDuration = mPlayer.getDuration();
            currentDuration = mPlayer.getCurrentPosition();

            try {
                txt_CurrentTime.setText(utils.milliSecondsToTimer(currentDuration));
                // The end time reads song_Duration as seconds: "30" gives 30 × 1000 = 30000 ms. At
                // 15000 ms played, progress is computed from 15000 against that 30000 rather than
                // the player's own duration.
                txt_EndTime.setText(utils.milliSecondsToTimer(Long.parseLong(song_Duration) * 1000));
                int progress = utils.getProgressPercentage(
                        currentDuration,
                        Long.parseLong(song_Duration) * 1000);
                seekBar.setProgress(progress);
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
                // song_Duration missing or not numeric: fall back to the player's own duration
                txt_CurrentTime.setText(utils.milliSecondsToTimer(currentDuration));
                // Any other exception thrown in the try lands here as well and shows the same
                // fallback. The repost below keeps the loop alive in either case.
                txt_EndTime.setText(utils.milliSecondsToTimer(totalDuration));
                int progress = utils.getProgressPercentage(
                        currentDuration,
                        totalDuration);
                seekBar.setProgress(progress);
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Releases the visualizer and player, stops the update loop and releases the silent player.
     * Every step checks for null first, so a second call, such as back press followed by
     * onDestroy, only removes callbacks again.
     */
    private void cleanUp() {
        if (mPlayer != null) {
            if (mVisualizerView != null) {
                mVisualizerView.release();
            }
            // The player is nulled before the callbacks are removed. Both happen on the main
            // thread, where ticks also run, so no tick can run in between.
            mPlayer.release();
            mPlayer = null;
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Created only when tunnel decoding was reported enabled at start.
        if (mSilentPlayer != null) {
            mSilentPlayer.release();
            mSilentPlayer = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Playback is paused when the screen leaves the foreground. onResume does not restart it,
        // so the user taps play to continue.
        if (mPlayer != null && mPlayer.isPlaying()) {
            img_play.setImageResource(R.drawable.ic_play);
            mPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner ad before the players are released.
        if (adView != null) {
            adView.destroy();
        }
        cleanUp();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // cleanUp runs after back navigation starts. onDestroy calls it again later, and the null
        // checks absorb the repeat.
        super.onBackPressed();
        cleanUp();
    }

    /**
     * On Android M and later, changing default tones needs the write-settings permission. When it
     * is missing, a dialog offers to open the system screen for it, and false is returned at once.
     * The caller then skips the change, so the user has to pick the option again after granting.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkPermission() {
        if (!Settings.System.canWrite(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_title_rationale));
            builder.setMessage(getString(R.string.permission_write_permission_rationale));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            // Returned while the dialog is still open; the choice made in it does not feed back
            // into this call.
            return false;
        }
        return true;
    }

    /**
     * Offers Ringtone, Notification or Alarm for the file at outPath and records the choice in the
     * ringtone list stored in TinyDB. It then re-registers the file in MediaStore with matching
     * flags and makes it the system default for the chosen type. Flags on a stored entry
     * accumulate: choosing Alarm for a file already stored as a ringtone keeps IS_RINGTONE and
     * adds IS_ALARM.
     */
    public void showSetAsDialog(String outPath) {
        // Replaces the shared ringtones2 list with the stored copy, so the search and changes
        // below work on what TinyDB holds.
        ringtones2 = tinyDB.getRingtoneList(Share.Key_RINGTONE2);
        Ringtone ringtonedata = new Ringtone();
        int pos = 0;
        final boolean finalMatch;
        boolean isMatch = false;
        // Linear search by exact path, where the first match wins. pos and finalMatch then
        // identify the entry to replace. With entries for paths A, B and C and outPath equal to B,
        // pos is 1.
        for (int i = 0; i < ringtones2.size(); i++) {
            if (ringtones2.get(i).getPath().equals(outPath)) {
                pos = i;
                isMatch = true;
                break;
            }
        }
        finalMatch = isMatch;
        final int finalPos = pos;
        // Only an unmatched file gets the new ringtonedata entry. A matched file is rebuilt inside
        // each branch instead.
        if (!finalMatch) {
            ringtonedata.setPath(outPath);
        }
        // The stored entry is captured before any click so its old flags can be carried into the
        // replacement. It is null when nothing matched, and only the matched branches read it.
        final Ringtone finalRingtone1 = finalMatch ? ringtones2.get(finalPos) : null;
        // Size and name are read once, when the dialog opens, and reused by every choice.
        final File outFile = new File(outPath);
        final long fileSize = outFile.length();
        Log.e("file", "" + outPath);
        final String artist = "" + getResources().getText(R.string.artist_name);
        // values is shared by all three choices. Each branch puts the basic columns again and then
        // sets the type flags for its choice.
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // which in the click handler is the index into these labels: 0 for ringtone, 1 for
        // notification, anything else for alarm.
        final CharSequence[] items = new CharSequence[]{"Ringtone", "Notification", "Alarm"};
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("Set As:");
        ab.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (which == 0) {
                        // Before Android M no write-settings check is made, and the else branch
                        // applies the same change directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkPermission()) {
                                // New file: a fresh entry flagged as ringtone only, with the
                                // MediaStore flags set the same way and IS_MUSIC false.
                                if (!finalMatch) {
                                    values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                    ringtonedata.setAlarm(false);
                                    ringtonedata.setNotification(false);
                                    ringtonedata.setRingtone(true);
                                    ringtones2.add(ringtonedata);
                                } else {
                                    values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    // Known file: its entry is removed and a rebuilt one appended
                                    // at the end. The rebuilt entry keeps the old alarm and
                                    // notification flags and adds ringtone. From [A, B, C] with B
                                    // matched, the list becomes [A, C, B'].
                                    ringtones2.remove(finalPos);
                                    Ringtone ringtone = new Ringtone();
                                    ringtone.setPath(outPath);
                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                    if (finalRingtone1.isAlarm()) {
                                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                        ringtone.setAlarm(true);
                                    } else {
                                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                        ringtone.setAlarm(false);
                                    }
                                    if (finalRingtone1.isNotification()) {
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                        ringtone.setNotification(true);
                                    } else {
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                        ringtone.setNotification(false);
                                    }
                                    // Ringtone is forced on whatever the old entry held, because
                                    // that is the type being set.
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                    ringtone.setRingtone(true);
                                    ringtones2.add(ringtone);
                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                }

                                // The updated list is saved before MediaStore is touched. It stays
                                // saved even if a later step throws into the outer catch.
                                tinyDB.putRingtoneList(Share.Key_RINGTONE2, ringtones2);
                                // getContentUriForPath picks the internal or external audio
                                // collection from the file path. The delete removes only this
                                // file's row. The insert that follows registers the file afresh
                                // with the flags built above.
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(outFile.getAbsolutePath());
                                // The row key is the absolute path in the DATA column, the same
                                // value put into values, so the inserted row replaces the deleted
                                // one.
                                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{outFile.getAbsolutePath()});
                                Uri newUri = getContentResolver().insert(uri, values);
                                // setActualDefaultRingtoneUri writes to system settings, which is
                                // why checkPermission guards this path on Android M and later.
                                RingtoneManager.setActualDefaultRingtoneUri(PlayAudio.this, RingtoneManager.TYPE_RINGTONE, newUri);

                                dialog.dismiss();
                                // Reached only if nothing above threw. Otherwise the outer catch
                                // prints the trace and no message appears.
                                Toast.makeText(PlayAudio.this, "Ringtone set successfully", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            // Ringtone choice before Android M: same list update and MediaStore
                            // re-registration as above, without the permission check.
                            if (!finalMatch) {
                                values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                ringtonedata.setAlarm(false);
                                ringtonedata.setNotification(false);
                                // Same flags as the Android M path: ringtone on, notification and
                                // alarm off.
                                ringtonedata.setRingtone(true);
                                ringtones2.add(ringtonedata);
                            } else {
                                values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                ringtones2.remove(finalPos);
                                Ringtone ringtone = new Ringtone();
                                ringtone.setPath(outPath);
                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                if (finalRingtone1.isAlarm()) {
                                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                    ringtone.setAlarm(true);
                                } else {
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                    ringtone.setAlarm(false);
                                }
                                if (finalRingtone1.isNotification()) {
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                    ringtone.setNotification(true);
                                } else {
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    ringtone.setNotification(false);
                                }
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                ringtone.setRingtone(true);
                                ringtones2.add(ringtone);
                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                            }

                            tinyDB.putRingtoneList(Share.Key_RINGTONE2, ringtones2);
                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(outFile.getAbsolutePath());
                            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{outFile.getAbsolutePath()});
                            Uri newUri = getContentResolver().insert(uri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(PlayAudio.this, RingtoneManager.TYPE_RINGTONE, newUri);

                            dialog.dismiss();
                            Toast.makeText(PlayAudio.this, "Ringtone set successfully", Toast.LENGTH_SHORT).show();

                        }
                    } else if (which == 1) {
                        // Notification choice: same structure as the ringtone branch, but the flag
                        // forced on is notification and the default written is TYPE_NOTIFICATION.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkPermission()) {
                                if (!finalMatch) {
                                    values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                    ringtonedata.setAlarm(false);
                                    // A new file becomes a notification sound only, with IS_MUSIC
                                    // false.
                                    ringtonedata.setNotification(true);
                                    ringtonedata.setRingtone(false);
                                    ringtones2.add(ringtonedata);
                                } else {
                                    values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                    // Matched notification: the alarm and ringtone flags carry
                                    // over from the old entry and notification is forced on. The
                                    // old entry is removed and the new one appended.
                                    ringtones2.remove(finalPos);
                                    Ringtone ringtone = new Ringtone();
                                    ringtone.setPath(outPath);
                                    if (finalRingtone1.isAlarm()) {
                                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                        ringtone.setAlarm(true);
                                    } else {
                                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                        ringtone.setAlarm(false);
                                    }
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                    ringtone.setNotification(true);
                                    if (finalRingtone1.isRingtone()) {
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                        ringtone.setRingtone(true);
                                    } else {
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                        ringtone.setRingtone(false);
                                    }
                                    ringtones2.add(ringtone);
                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                }
                                tinyDB.putRingtoneList(Share.Key_RINGTONE2, ringtones2);
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(outFile.getAbsolutePath());
                                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{outFile.getAbsolutePath()});
                                Uri newUri = getContentResolver().insert(uri, values);
                                // Only the notification default changes; the ringtone and alarm
                                // defaults are left as they were.
                                RingtoneManager.setActualDefaultRingtoneUri(PlayAudio.this, RingtoneManager.TYPE_NOTIFICATION, newUri);

                                dialog.dismiss();
                                Toast.makeText(PlayAudio.this, "Notification tone set successfully", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            // Notification choice before Android M: same result without the
                            // permission check.
                            if (!finalMatch) {
                                values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                ringtonedata.setAlarm(false);
                                ringtonedata.setNotification(true);
                                ringtonedata.setRingtone(false);
                                ringtones2.add(ringtonedata);
                            } else {
                                values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                ringtones2.remove(finalPos);
                                Ringtone ringtone = new Ringtone();
                                ringtone.setPath(outPath);
                                if (finalRingtone1.isAlarm()) {
                                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                    ringtone.setAlarm(true);
                                } else {
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                    ringtone.setAlarm(false);
                                }
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                ringtone.setNotification(true);
                                if (finalRingtone1.isRingtone()) {
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                    ringtone.setRingtone(true);
                                } else {
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                    ringtone.setRingtone(false);
                                }
                                ringtones2.add(ringtone);
                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                            }
                            tinyDB.putRingtoneList(Share.Key_RINGTONE2, ringtones2);
                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(outFile.getAbsolutePath());
                            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{outFile.getAbsolutePath()});
                            Uri newUri = getContentResolver().insert(uri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(PlayAudio.this, RingtoneManager.TYPE_NOTIFICATION, newUri);

                            dialog.dismiss();
                            Toast.makeText(PlayAudio.this, "Notification tone set successfully", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Alarm choice: same structure, with alarm forced on and TYPE_ALARM
                        // written as the default.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkPermission()) {
                                if (!finalMatch) {
                                    values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                    // A new file becomes an alarm sound only.
                                    ringtonedata.setAlarm(true);
                                    ringtonedata.setNotification(false);
                                    ringtonedata.setRingtone(false);
                                    ringtones2.add(ringtonedata);
                                } else {
                                    values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    // Matched alarm: alarm is forced on, while notification and
                                    // ringtone carry over from the removed entry.
                                    ringtones2.remove(finalPos);
                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                    Ringtone ringtone = new Ringtone();
                                    ringtone.setPath(outPath);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                    ringtone.setAlarm(true);
                                    if (finalRingtone1.isNotification()) {
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                        ringtone.setNotification(true);
                                    } else {
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                        ringtone.setNotification(false);
                                    }
                                    if (finalRingtone1.isRingtone()) {
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                        ringtone.setRingtone(true);
                                    } else {
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                        ringtone.setRingtone(false);
                                    }
                                    ringtones2.add(ringtone);
                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                }
                                tinyDB.putRingtoneList(Share.Key_RINGTONE2, ringtones2);
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(outFile.getAbsolutePath());
                                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{outFile.getAbsolutePath()});
                                Uri newUri = getContentResolver().insert(uri, values);
                                // Only the alarm default is replaced.
                                RingtoneManager.setActualDefaultRingtoneUri(PlayAudio.this, RingtoneManager.TYPE_ALARM, newUri);

                                dialog.dismiss();
                                Toast.makeText(PlayAudio.this, "Alarm tone set successfully", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            // Alarm choice before Android M: same result without the permission
                            // check.
                            if (!finalMatch) {
                                values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                ringtonedata.setAlarm(true);
                                ringtonedata.setNotification(false);
                                ringtonedata.setRingtone(false);
                                ringtones2.add(ringtonedata);
                            } else {
                                values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, outFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, fileSize);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                ringtones2.remove(finalPos);
                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                Ringtone ringtone = new Ringtone();
                                ringtone.setPath(outPath);
                                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                ringtone.setAlarm(true);
                                if (finalRingtone1.isNotification()) {
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                    ringtone.setNotification(true);
                                } else {
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    ringtone.setNotification(false);
                                }
                                if (finalRingtone1.isRingtone()) {
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                    ringtone.setRingtone(true);
                                } else {
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                    ringtone.setRingtone(false);
                                }
                                ringtones2.add(ringtone);
                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                            }
                            tinyDB.putRingtoneList(Share.Key_RINGTONE2, ringtones2);
                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(outFile.getAbsolutePath());
                            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{outFile.getAbsolutePath()});
                            Uri newUri = getContentResolver().insert(uri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(PlayAudio.this, RingtoneManager.TYPE_ALARM, newUri);

                            dialog.dismiss();
                            Toast.makeText(PlayAudio.this, "Alarm tone set successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from any branch end here. Work already done, such as the saved
                    // list or the deleted MediaStore row, is not undone, and no toast is shown.
                    e.printStackTrace();
                }
            }
        });
        // The dialog is built and shown at once; all work happens in the item click handler.
        AlertDialog dialog = ab.create();
        dialog.show();

    }

    /**
     * Request code linking the contact-picker launch in setActionBar to the check in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called for every result this activity receives; only a successful contact pick is
        // handled.
        Log.v("TAG", "EditActivity onActivityResult");
        // Cancelled picks are ignored.
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {


            Cursor cursor = null;
            try {

                // The returned URI names the picked contact. Only the first row of the query is
                // read, for its id and display name.
                Uri uri = data.getData();
                // managedQuery leaves the cursor's lifecycle to the activity, so it is not closed
                // here.
                cursor = managedQuery(uri, null, null, null, null);

                // An empty result skips the assignment silently, with no toast.
                if (cursor.moveToFirst()) {
                    String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String contactDisplayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    Log.e("Contact Name", contactDisplayName);

                    // Uri that points to the contact
                    Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactID);

                    ContentValues values = new ContentValues();
                    // The contact's custom ringtone is set to the current track's content URI, as
                    // a string from song_URI.
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, song_URI.toString());

                    getContentResolver().update(contactUri, values, null, null);

                    // Success is reported with the contact's display name appended to the message.
                    Toast.makeText(this, getResources().getText(R.string.success_assign_contact_ringtone) + " " + contactDisplayName, Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {
                // Any failure shows an error and closes this screen, including null result data or
                // a missing column, where getColumnIndex gives -1 and getString throws.
                Toast.makeText(this, getString(R.string.error_assign_contact_ringtone), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Set only when tunnel decoding is reported enabled, and released and nulled in cleanUp.
     */
    private MediaPlayer mSilentPlayer;

    /**
     * Must run before playback starts, which is why onCreate calls it just ahead of the first
     * playSong.
     */
    private void initTunnelPlayerWorkaround() {
        if (TunnelPlayerWorkaround.isTunnelDecodeEnabled(this)) {
            mSilentPlayer = TunnelPlayerWorkaround.createSilentMediaPlayer(this);
        }
    }

    /**
     * Looked up once a track is playing and nulled before each reload in playSong. cleanUp
     * releases it only while mPlayer is still set.
     */
    private VisualizerView mVisualizerView;

    /**
     * Builds the paint for the circle effect and adds a new CircleRenderer to the visualizer.
     * playSong calls it after each successful start, after the renderers were cleared.
     */
    private void addCircleRenderer() {
        Paint paint = new Paint();
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, getValue follows resource references. getFloat then reads
        // the raw value as a float, so the resource must hold a float-typed value.
        getResources().getValue(R.dimen.playEffect_StrokeWidth, typedValue, true);
        float strokeWidth = typedValue.getFloat();
        Log.e("MP Stroke", "" + strokeWidth);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // The colour is fully opaque: alpha 255 with the given red, green and blue components.
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleRenderer circleRenderer = new CircleRenderer(paint, true);
        mVisualizerView.addRenderer(circleRenderer);
    }

}
