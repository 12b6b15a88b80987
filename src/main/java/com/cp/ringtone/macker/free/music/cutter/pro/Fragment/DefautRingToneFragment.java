/*
 * Lists the .mp3 files of one category folder under external storage and lets the user play a file
 * or make it the system ringtone, notification or alarm tone. onCreateView builds the list:
 * initViewAction picks the category from the host Intent's extras, and setData scans the folder.
 * setData also refills ShowRingtoneActivity.al_default_data in the same order as the static
 * allFiles array that backs the adapter. Tapping a row asks for RECORD_AUDIO, then goes through an
 * interstitial ad or a house-ad dialog before nextActivity opens PlayAudio. The row menu opens
 * showSetAsDialog, which merges the chosen role into Share.ringtones2, saves that list through
 * tinyDB, rewrites the file's MediaStore row and sets it as the system default.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.MainApplication;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.PlayAudio;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.ShowRingtoneActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Activity.SplashHomeActivity;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.Share;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.TinyDB;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.MyAlbumItem;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.Ringtone;
import com.cp.ringtone.macker.free.music.cutter.pro.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Fragment for one category of default tones. The list it shows, the shared al_default_data list
 * and Share.default_from are all set while the view is created.
 */
public class DefautRingToneFragment extends Fragment {
    RecyclerView rcv_default_list;
    /**
     * Static, so the last folder scanned stays visible after this fragment is gone. Row i of the
     * adapter is allFiles[i], and after a full scan this is the same file as
     * ShowRingtoneActivity.al_default_data entry i.
     */
    public static File[] allFiles;
    DefaultDataAdapter defaultDataAdapter;
    /**
     * Created in onCreateView. showSetAsDialog reads and writes the saved role list through it, so
     * it must exist before any row menu is tapped.
     */
    TinyDB tinyDB;
    private int[] arr_notification = new int[]{R.raw.notification1, R.raw.notification2, R.raw.notification3, R.raw.notification4, R.raw.notification5};
    private int[] arr_music = new int[]{R.raw.music1, R.raw.music2, R.raw.music3, R.raw.music4, R.raw.music5};
    private int[] arr_ringtone = new int[]{R.raw.ringtone1, R.raw.ringtone2, R.raw.ringtone3, R.raw.ringtone4, R.raw.ringtone5};
    private int[] arr_alarm = new int[]{R.raw.alarm1, R.raw.alarm2, R.raw.alarm3, R.raw.alarm4, R.raw.alarm5};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.default_ringtone, container, false);
        rcv_default_list = view.findViewById(R.id.rcv_default_list);
        // Built before initViewAction so the object is ready by the time any row can be clicked.
        tinyDB = new TinyDB(getContext());
        initViewAction();

        return view;
    }

    /**
     * Chooses the folder from the host activity's Intent extras. The checks run in a fixed order:
     * alarm, music, ringtone, notification. If several extras are present, the first match wins;
     * with both "alarm" and "music", Alarms is scanned. The result then backs a new adapter.
     */
    private void initViewAction() {

        rcv_default_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Share.default_from receives the same folder name that is passed to setData, so the two
        // always agree for the branch taken.
        if (getActivity().getIntent().hasExtra("alarm")) {
            allFiles = setData("Alarms");
            Share.default_from = "Alarms";
        } else if (getActivity().getIntent().hasExtra("music")) {
            Share.default_from = "Music";
            allFiles = setData("Music");
        } else if (getActivity().getIntent().hasExtra("ringtone")) {
            Share.default_from = "Ringtones";
            allFiles = setData("Ringtones");
        } else if (getActivity().getIntent().hasExtra("notification")) {
            Share.default_from = "Notifications";
            allFiles = setData("Notifications");
        }

        // Arrays.asList wraps the array rather than copying it, so adapter positions are array
        // indices. PlayAudio later receives these positions as its "position" extra.
        defaultDataAdapter = new DefaultDataAdapter(getActivity(), Arrays.asList(allFiles));
        rcv_default_list.setAdapter(defaultDataAdapter);
    }

    /**
     * Scans <external storage>/Audio_Cutter/<folderName>/Default for .mp3 files. It rebuilds
     * ShowRingtoneActivity.al_default_data in the same order as the returned array. Any exception
     * stops the scan and returns an empty array. Entries added before the failure stay in
     * al_default_data.
     */
    private File[] setData(String folderName) {
        try {
            // Clearing first makes the shared list hold only this folder's songs, in scan order.
            ShowRingtoneActivity.al_default_data.clear();
            Log.e("TAG", "setData else");
            // The path is built from the category word. For "Music" it is <external
            // storage>/Audio_Cutter/Music/Default.
            File folder = new File(Environment.getExternalStorageDirectory() + "/Audio_Cutter/" + folderName + "/Default");
            if (folder.exists()) {
                // The filter is case-sensitive, so "tone.mp3" is listed but "tone.MP3" is not.
                // File.listFiles returns null on an I/O error; allFiles.length then throws, and
                // the catch returns an empty array.
                allFiles = folder.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".mp3");
                    }
                });
            } else {
                // mkdir creates only the last folder level and its result is ignored. The scan
                // goes on with an empty array either way.
                folder.mkdir();
                // A missing folder lists nothing, not the files of the folder scanned before.
                allFiles = new File[0];
            }

            // Each pass builds one MyAlbumItem and appends it, so the list index stays equal to
            // the array index.
            for (int i = 0; i < allFiles.length; i++) {

                // A fresh retriever is made per file and released straight after the duration is
                // read. If a file cannot be opened, setDataSource throws and the whole scan ends
                // in the catch.
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(getContext(), Uri.fromFile(allFiles[i]));

                MyAlbumItem song = new MyAlbumItem();
                // These fields match the ones onBindViewHolder builds for the same file. The type
                // value "abc" reaches PlayAudio through the "type" extra.
                song.setType("abc");
                song.setUri(Uri.fromFile(allFiles[i]));
                song.setPath(allFiles[i].getAbsolutePath());
                song.setTitle(allFiles[i].getName());
                song.setFavorite(false);
                // File.length is 0 for a missing file, which getFileSize turns into "0 B".
                song.setSize(getFileSize(allFiles[i].length()));

                // A file without a duration tag shows 00:00.
                String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Release happens before parseLong. A malformed duration string therefore throws
                // with the retriever already freed.
                metaRetriever.release();
                long millSecond = duration == null ? 0 : Long.parseLong(duration);
                // Worked example for 3725000 ms: hrs is 1, minutes is 62 - 60 = 2, and seconds is
                // 3725 - 3720 = 5. Under an hour the text is "mm:ss", so 125000 ms gives "02:05",
                // and 3725000 ms shows "01:02:05".
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millSecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millSecond));
                long hrs = TimeUnit.MILLISECONDS.toHours(millSecond);
                if (hrs <= 0)
                    song.setDuration(String.format("%02d:%02d", minutes, seconds));
                else
                    song.setDuration(String.format("%02d:%02d:%02d", hrs, minutes, seconds));

                // lastModified is in milliseconds since the epoch, which is the unit Date expects.
                Date date = new Date(allFiles[i].lastModified());
                // hh is the 12-hour clock, and the trailing a adds the AM/PM marker of the default
                // locale. A file changed at 15:30:00 shows its time as 03:30:00 with the PM
                // marker.
                SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");

                song.setDate(formater.format(date));

                // Appending in loop order keeps al_default_data aligned with the returned array.
                ShowRingtoneActivity.al_default_data.add(song);

            }
        } catch (Exception exception) {
            // The stack trace is printed, and the caller gets an empty array instead of a partial
            // one.
            exception.printStackTrace();
            return new File[0];
        }
        // The same array is also left in the static field, and initViewAction assigns it again.
        return allFiles;
    }

    /**
     * Chooses the largest unit that leaves a value of at least 1, with one optional decimal and
     * thousands grouping. 1023 bytes gives "1,023 B". 1536000 bytes gives log10 ratio 2.05, so
     * group 2 is "MB", and 1536000 / 1048576 = 1.46, shown as "1.5 MB". Zero or negative sizes
     * return "0 B" before the logarithm, which would be undefined.
     */
    public String getFileSize(long size) {
        if (size <= 0)
            return "0 B";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // log10(size) / log10(1024) is the base-1024 logarithm. Truncating it with the int cast
        // picks the unit index: 2048 gives 1.1, so index 1, "KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0));
        // DecimalFormat rounds half-even to one decimal and drops a trailing zero, so exactly 2048
        // bytes prints "2 KB".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Callback shape for a row click that carries the clicked view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Binds each file row and routes its two taps. A tap on the row leads to the player, through
     * the recording-permission check and the ad steps. A tap on the menu calls the enclosing
     * fragment's showSetAsDialog with the file path.
     */
    public class DefaultDataAdapter extends RecyclerView.Adapter<DefaultDataAdapter.MyViewHolder> {
        List<File> fileList = new ArrayList<>();
        Activity activity;

        /**
         * Shared by all rows. nextActivity overwrites them just before starting PlayAudio, so they
         * hold the values of the last row opened.
         */
        String song_Title, song_size, song_Duration, song_Date, song_Path;
        Uri song_URI;
        Boolean isFavorite, isFromFav;
        String type;
        /**
         * Held as a field so the cancel button's listener can dismiss the house-ad dialog it
         * belongs to.
         */
        Dialog dialog1;
        private OnItemClickListener mOnItemClickListener;

        /**
         * The list passed in replaces the empty ArrayList from the field initializer. With
         * initViewAction as the caller it is a view of the static allFiles array.
         */
        public DefaultDataAdapter(Activity activity, List<File> fileList) {
            this.activity = activity;
            this.fileList = fileList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.default_album_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // Metadata is read again on each bind, on the thread RecyclerView binds on. A file
            // that cannot be opened makes setDataSource throw out of onBindViewHolder.
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(activity, Uri.fromFile(fileList.get(position)));

            // One song object per bind. The click listeners below capture it, so each row's taps
            // carry that row's path and metadata even after the holder is reused.
            MyAlbumItem song = new MyAlbumItem();
            song.setType("abc");
            song.setUri(Uri.fromFile(fileList.get(position)));
            song.setPath(fileList.get(position).getAbsolutePath());
            song.setTitle(fileList.get(position).getName());
            song.setFavorite(false);
            long size = fileList.get(position).length();
            song.setSize(getFileSize(size));
            // A missing duration tag gives null, treated as 0 ms and shown as "00:00".
            String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long millSecond = duration == null ? 0 : Long.parseLong(duration);
            // In this build release() is declared to throw IOException. A failure is logged and
            // binding continues.
            try {
                metaRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Same split as in setData. Sub-second parts are dropped, so 59999 ms shows "00:59"
            // and 60000 ms shows "01:00".
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond));
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millSecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millSecond));
            long hrs = TimeUnit.MILLISECONDS.toHours(millSecond);
            if (hrs <= 0)
                song.setDuration(String.format("%02d:%02d", minutes, seconds));
            else
                song.setDuration(String.format("%02d:%02d:%02d", hrs, minutes, seconds));

            Date date = new Date(fileList.get(position).lastModified());
            SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
            song.setDate(formater.format(date));

            // The title is the raw file name, extension included, as in the song object.
            holder.txt_title.setText(fileList.get(position).getName());
            if (hrs <= 0) {
                holder.txt_duration.setText(String.format("%02d:%02d", minutes, seconds));
            } else {
                holder.txt_duration.setText(String.format("%02d:%02d:%02d", hrs, minutes, seconds));
            }
            holder.txt_size.setText(getFileSize(size));

            // Passes only the path. showSetAsDialog rebuilds everything else it needs from the
            // file and the saved role list.
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSetAsDialog(song.getPath());
                }
            });
            // position is the one captured at bind time. It indexes fileList and is forwarded to
            // PlayAudio unchanged.
            holder.main_raw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The player needs the microphone for its visualizer; a refusal reaches
                        // onRequestPermissionsResult.
                        if (!checkAndRequestPermissionsRecording(2)) {
                            return;
                        }
                        // When requestNewInterstitialfb returns true, the player opens only from
                        // the dismiss or error callback below. When it returns false, the house-ad
                        // dialog runs at once.
                        if (MainApplication.getInstance().requestNewInterstitialfb()) {
                            MainApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // The dismissed ad is detached and its reference dropped
                                    // before LoadAdsFb runs. The row is opened after that.
                                    MainApplication.getInstance().mInterstitialAdfb.setAdListener(null);
                                    MainApplication.getInstance().mInterstitialAdfb=null;
                                    MainApplication.getInstance().LoadAdsFb();
                                    nextActivity(position, song);
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // A failed interstitial falls back to the same house-ad step
                                    // as when no interstitial was available.
                                    AdsDialog(position, song);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }
                            });

                        }
                        else {
                            // AdsDialog either shows a house ad or goes straight to nextActivity,
                            // so this branch still reaches the player.
                            AdsDialog(position, song);
                        }


                    } catch (Exception ex) {
                        // Any exception from the permission or ad steps is printed, and the tap
                        // has no further effect.
                        ex.printStackTrace();
                    }
                }
            });
        }

        /**
         * Returns true only when RECORD_AUDIO is already granted. Otherwise it asks through the
         * fragment's requestPermissions, so the answer arrives in this fragment's
         * onRequestPermissionsResult, and returns false. The tap that started it is not replayed,
         * so the user taps again after granting.
         */
        private boolean checkAndRequestPermissionsRecording(int requestCode) {
            int recordPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            if (recordPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
                return false;
            }

            return true;
        }

        /**
         * Same arithmetic as the fragment's getFileSize. A 1048576-byte file shows "1 MB" from
         * either method.
         */
        public String getFileSize(long size) {
            if (size <= 0)
                return "0 B";

            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

            // A size of 500 gives log ratio 0.90, index 0, and "500 B". A size of 5000 gives 1.23,
            // index 1, and 5000 / 1024 = 4.88, shown as "4.9 KB".
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0));
            return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }

        /**
         * Copies the song into the adapter fields and starts PlayAudio with them as extras.
         */
        private void nextActivity(int position, MyAlbumItem song) {
            song_URI = song.getUri();
            song_Title = song.getTitle();
            song_size = song.getSize();
            song_Duration = song.getDuration();
            song_Date = song.getDate();
            song_Path = song.getPath();
            isFavorite = song.isFavorite();
            type = song.getType();
            isFromFav = false;
            // The Uri is sent as its string form. "default" is the String "true", not a boolean.
            // position is the row index, which matches the file's index in al_default_data after a
            // full scan.
            activity.startActivity(new Intent(activity, PlayAudio.class).putExtra("song_URI", song_URI.toString()).putExtra("song_Title", song_Title).putExtra("song_size", song_size).putExtra("song_Duration", song_Duration).putExtra("song_Date", song_Date).putExtra("song_Path", song_Path).putExtra("isFavorite", isFavorite).putExtra("isFromFav", isFromFav).putExtra("type", type).putExtra("default","true").putExtra("position",position));
        }

        /**
         * Shows a full-screen house ad picked at random from SplashHomeActivity.adslist. Control
         * reaches the player in three cases: the user presses cancel, the list is empty, or
         * building the dialog throws.
         */
        private void AdsDialog(int position, MyAlbumItem song) {
            try {

// An empty list skips the dialog, and nextInt is never called with 0.
if(SplashHomeActivity.adslist.size() > 0) {
    // random lies in 0..size-1. For example, 3 ads give nextInt(3), which is 0, 1 or 2. The same
    // index is used for the name, the image and the link.
    final int random = new Random().nextInt(SplashHomeActivity.adslist.size());
    // Theme_Light makes the dialog fill the screen. The title bar is removed before
    // setContentView, the order Dialog requires for window features.
    dialog1 = new Dialog(activity, android.R.style.Theme_Light);
    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog1.setContentView(R.layout.activity_full_screen_ads);

    dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // Back does not close the dialog. The cancel button is the way onward to the player.
    dialog1.setCancelable(false);

    ImageView iv_ad_image = dialog1.findViewById(R.id.iv_ad_image);
    RelativeLayout fl_ad_image = dialog1.findViewById(R.id.fl_ad_image);
    ImageView cornerAdView = dialog1.findViewById(R.id.iv_corner_ad);
    ProgressBar progressBar = dialog1.findViewById(R.id.progressBar);
    TextView tv_app_name = dialog1.findViewById(R.id.tv_app_name);
    LinearLayout mainLayout = dialog1.findViewById(R.id.sfl_main);
    RelativeLayout rll_ad_image = dialog1.findViewById(R.id.rll_ad_image);
    Button cancelButton = dialog1.findViewById(R.id.btn_cancel);
    Button btn_download = dialog1.findViewById(R.id.btn_download);
    RelativeLayout relativeLayout = dialog1.findViewById(R.id.relative);

    // The image frame stays hidden, and the progress bar shown, until Glide delivers the bitmap.
    // If loading fails, the frame stays hidden and cancel still works.
    fl_ad_image.setVisibility(View.INVISIBLE);
    tv_app_name.setText(SplashHomeActivity.adslist.get(random).name);
    // The listener unregisters itself on its first layout pass and does nothing else.
    rll_ad_image.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from Jelly Bean on. Older releases only
                    // have removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rll_ad_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rll_ad_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                }
            });
    // Glide loads the ad image URL as a Bitmap into a SimpleTarget, which sets the image view by
    // hand.
    Glide.with(activity)
            .load(SplashHomeActivity.adslist.get(random).imgurl)
            .asBitmap()
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The image is set before the frame is made visible, so the frame never
                    // appears empty.
                    iv_ad_image.setImageBitmap(resource);
                    System.gc();
                    fl_ad_image.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    tv_app_name.setVisibility(View.VISIBLE);

                }

                // Only the default failure handling runs, which leaves the loading state on
                // screen.
                @Override
                public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                    super.onLoadFailed(exception, errorDrawable);
                }
            });


    // Both the image and the download button open the ad's playurl with ACTION_VIEW in a new task.
    // The dialog stays open behind it.
    iv_ad_image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SplashHomeActivity.adslist.get(random).playurl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    });
    final Animation zoomin = AnimationUtils.loadAnimation(activity, R.anim.zoomin);
    final Animation zoomout = AnimationUtils.loadAnimation(activity, R.anim.zoomout);
    final Animation buttonanim = AnimationUtils.loadAnimation(activity, R.anim.shake);
    // setAnimation attaches the shake animation so it runs when the button is drawn. The end
    // listener then restarts it each time it finishes, so it loops while the dialog is up.
    btn_download.setAnimation(buttonanim);
    buttonanim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            btn_download.startAnimation(buttonanim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });
    zoomin.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ((ImageView) null).startAnimation(zoomout);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });
    zoomout.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ((ImageView) null).startAnimation(zoomin);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });
    // Same action as tapping the image: the chosen ad's playurl opens through ACTION_VIEW.
    btn_download.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SplashHomeActivity.adslist.get(random).playurl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    });
    // Dismissing first removes the dialog before the player opens. Without it, returning from
    // PlayAudio would show the ad again.
    cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog1.dismiss();
            nextActivity(position, song);
        }
    });
    // show is the last step, so all listeners are in place before the user can touch anything.
    dialog1.show();
}else{
    // Without house ads, the row opens the player directly.
    nextActivity(position, song);
}

            } catch (Exception exception) {
                // An exception anywhere while building the dialog still leads to the player, so a
                // broken ad list does not block the tap.
                nextActivity(position, song);
            }
        }

        /**
         * The count is the length of the wrapped file array.
         */
        @Override
        public int getItemCount() {
            return fileList.size();
        }

        /**
         * Ids equal positions, so they follow a file only while the list does not change.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Looks up the row views once per holder so binding only sets text and listeners.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout videoRow, main_raw;
            ImageView img_thumbnail;
            TextView txt_title, txt_duration, txt_size;
            LinearLayout menu;

            public MyViewHolder(View view) {
                super(view);
                main_raw = view.findViewById(R.id.main_raw);
                videoRow = view.findViewById(R.id.videoRow);
                img_thumbnail = view.findViewById(R.id.img_thumbnail);
                txt_title = view.findViewById(R.id.txt_title);
                txt_duration = view.findViewById(R.id.txt_duration);
                txt_size = view.findViewById(R.id.txt_size);
                menu = view.findViewById(R.id.menu);

            }
        }

    }

    /**
     * Shows a three-choice "Set As" dialog for one file. The chosen role is merged with the roles
     * saved earlier for the same path, and the merged record is saved through tinyDB. The file's
     * MediaStore row is then rewritten with the merged flags and set as the system default for the
     * chosen role. For example, a file saved earlier as an alarm and now chosen as Ringtone is
     * saved with alarm and ringtone true and notification false.
     */
    public void showSetAsDialog(String path) {
        // Reloaded on every call, so the search below sees what was last saved, not a copy held in
        // memory.
        Share.ringtones2 = tinyDB.getRingtoneList(Share.Key_RINGTONE2);

        Ringtone ringtonedata = new Ringtone();
        int index = 0;
        boolean matchFound = false;
        // Share.ringtones2 keeps the roles each path has been given. Only the first entry whose
        // path equals this one is used. It is later removed and replaced by a new record, not edited
        // in place.
        for (int i = 0; i < Share.ringtones2.size(); i++) {
            if (Share.ringtones2.get(i).getPath().equals(path)) {
                matchFound = true;
                index = i;
                break;
            }
        }
        // With no saved record, a new Ringtone holding only the path is prepared. It is added to
        // the list only once a role is chosen.
        if (!matchFound) {
            ringtonedata.setPath(path);
        }
        // The click listener runs later, so it needs final copies of the search result.
        final int finalIndex = index;
        final boolean finalMatch = matchFound;
        // Null when the path has no saved record. It is read only in the branches taken when a
        // match was found.
        final Ringtone finalRingtone1 = matchFound ? Share.ringtones2.get(index) : null;

        final File sourceFile = new File(path);
        // File.length is 0 if the file is missing, and that 0 goes into the SIZE column.
        final long length = sourceFile.length();
        Log.e("file", "" + path);


        // The artist column is filled from a string resource, the same for every file.
        final String artist = getResources().getText(R.string.artist_name) + "";
        // These base columns are put again in each branch, so every branch sends the same base row
        // plus its own role flags.
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
        values.put(MediaStore.MediaColumns.SIZE, length);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artist);


        // The dialog's which index follows this array: 0 Ringtone, 1 Notification, 2 Alarm. The
        // final else handles 2.
        CharSequence[] items = {"Ringtone", "Notification", "Alarm"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Set As:");

        // setItems closes the dialog after an item is picked, and the handler runs once for that
        // pick.
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Each role has two copies of the same steps. From Marshmallow on, the steps
                    // run only when checkPermission reports that system settings may be written.
                    // Below it, they run with no check.
                    if (which == 0) {
                        //ringtone
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // When writing settings is not allowed, nothing is saved and no
                            // MediaStore row changes. The user picks again after granting in
                            // Settings.
                            if (checkPermission()) {
                                // A first-time file becomes a ringtone only. All other role flags,
                                // music included, are false.
                                if (!finalMatch) {
                                    values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, length);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                    ringtonedata.setAlarm(false);
                                    ringtonedata.setNotification(false);
                                    ringtonedata.setRingtone(true);
                                    // New records are appended, so the newest record for a path is
                                    // at the end of the list.
                                    Share.ringtones2.add(ringtonedata);
                                } else {

                                    values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, length);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    // The old record is removed and a new one added at the end.
                                    // For a list [A, B, C] with this file as B, the result is [A,
                                    // C, B'].
                                    Share.ringtones2.remove(finalIndex);
                                    Ringtone ringtone = new Ringtone();
                                    ringtone.setPath(path);
                                    // These logs show the roles the file had before the change.
                                    // The logs after the add print the same old record again.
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
                                    // The chosen role is forced true. The other two keep their
                                    // saved values, so roles add up across picks.
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                    ringtone.setRingtone(true);
                                    Share.ringtones2.add(ringtone);
                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                }


                                // The list is saved before the MediaStore calls. If a later call
                                // throws, the saved roles already include the new one while the
                                // system default stays unchanged.
                                tinyDB.putRingtoneList(Share.Key_RINGTONE2, Share.ringtones2);


                                // getContentUriForPath picks the internal or external audio table
                                // from where the path lives.
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                                // Rows already holding this path are deleted first, so the insert
                                // leaves one row whose flags are the merged set.
                                getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{sourceFile.getAbsolutePath()});
                                // insert returns the new row's content Uri, and that Uri, not the
                                // file path, is handed to RingtoneManager.
                                Uri newUri = getActivity().getContentResolver().insert(uri, values);
                                // Writing the default ringtone is a system-settings change, which
                                // is why the Marshmallow branch checks Settings.System.canWrite
                                // first.
                                RingtoneManager.setActualDefaultRingtoneUri(
                                        getContext(),
                                        RingtoneManager.TYPE_RINGTONE,
                                        newUri
                                );
                                dialog.dismiss();
                                Toast.makeText(getContext(), "Ringtone set successfully", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Below Marshmallow these steps repeat the Ringtone branch above with
                            // no settings check.
                            if (!finalMatch) {
                                values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, length);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                ringtonedata.setAlarm(false);
                                ringtonedata.setNotification(false);
                                ringtonedata.setRingtone(true);
                                Share.ringtones2.add(ringtonedata);
                            } else {

                                values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, length);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                Share.ringtones2.remove(finalIndex);
                                Ringtone ringtone = new Ringtone();
                                ringtone.setPath(path);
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
                                Share.ringtones2.add(ringtone);
                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                            }

                            // Saved before the MediaStore rewrite, as in the branch above.
                            tinyDB.putRingtoneList(Share.Key_RINGTONE2, Share.ringtones2);


                            // Same delete-then-insert sequence, so the path keeps a single
                            // MediaStore row.
                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                            getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{sourceFile.getAbsolutePath()});
                            Uri newUri = getActivity().getContentResolver().insert(uri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    getContext(),
                                    RingtoneManager.TYPE_RINGTONE,
                                    newUri
                            );
                            dialog.dismiss();
                            Toast.makeText(getContext(), "Ringtone set successfully", Toast.LENGTH_SHORT).show();
                        }

                    } else if (which == 1) {
                        //notification
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Same settings-write check as the ringtone branch. When it fails,
                            // this pick changes nothing.
                            if (checkPermission()) {
                                // A first-time file becomes a notification tone only.
                                if (!finalMatch) {
                                    values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, length);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                    ringtonedata.setAlarm(false);
                                    ringtonedata.setNotification(true);
                                    ringtonedata.setRingtone(false);
                                    Share.ringtones2.add(ringtonedata);
                                } else {

                                    values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, length);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);

                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));

                                    // The record for this path moves to the end with the merged
                                    // flags. A file saved earlier as ringtone only ends with
                                    // ringtone and notification true and alarm false.
                                    Share.ringtones2.remove(finalIndex);
                                    Ringtone ringtone = new Ringtone();
                                    ringtone.setPath(path);
                                    if (finalRingtone1.isAlarm()) {
                                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                        ringtone.setAlarm(true);
                                    } else {
                                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                        ringtone.setAlarm(false);
                                    }
                                    // Notification is forced true. Alarm and ringtone are copied
                                    // from the old record.
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                    ringtone.setNotification(true);

                                    // Keeping the saved ringtone flag lets one file stay both
                                    // ringtone and notification tone.
                                    if (finalRingtone1.isRingtone()) {
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                        ringtone.setRingtone(true);
                                    } else {
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                        ringtone.setRingtone(false);
                                    }
                                    Share.ringtones2.add(ringtone);
                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                }


                                // The merged list is saved before the content resolver work, so a
                                // failure there leaves the saved roles already updated.
                                tinyDB.putRingtoneList(Share.Key_RINGTONE2, Share.ringtones2);


                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                                getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{sourceFile.getAbsolutePath()});
                                Uri newUri = getActivity().getContentResolver().insert(uri, values);
                                // TYPE_NOTIFICATION sets the default notification sound to the
                                // inserted row.
                                RingtoneManager.setActualDefaultRingtoneUri(
                                        getContext(),
                                        RingtoneManager.TYPE_NOTIFICATION,
                                        newUri
                                );
                                dialog.dismiss();
                                Toast.makeText(getContext(), "Notification tone set successfully", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Below Marshmallow these steps repeat the Notification branch above
                            // with no settings check.
                            if (!finalMatch) {
                                values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, length);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                ringtonedata.setAlarm(false);
                                ringtonedata.setNotification(true);
                                ringtonedata.setRingtone(false);
                                Share.ringtones2.add(ringtonedata);
                            } else {

                                values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, length);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);

                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));

                                Share.ringtones2.remove(finalIndex);
                                Ringtone ringtone = new Ringtone();
                                ringtone.setPath(path);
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
                                Share.ringtones2.add(ringtone);
                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                            }


                            // Same save-then-rewrite order as the other branches.
                            tinyDB.putRingtoneList(Share.Key_RINGTONE2, Share.ringtones2);


                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                            getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{sourceFile.getAbsolutePath()});
                            Uri newUri = getActivity().getContentResolver().insert(uri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    getContext(),
                                    RingtoneManager.TYPE_NOTIFICATION,
                                    newUri
                            );
                            dialog.dismiss();
                            Toast.makeText(getContext(), "Notification tone set successfully", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        //alarm
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The alarm path also needs the settings-write check on Marshmallow
                            // and later.
                            if (checkPermission()) {
                                // A first-time file becomes an alarm tone only.
                                if (!finalMatch) {
                                    values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, length);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                    ringtonedata.setAlarm(true);
                                    ringtonedata.setNotification(false);
                                    ringtonedata.setRingtone(false);
                                    Share.ringtones2.add(ringtonedata);

                                } else {

                                    values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                    values.put(MediaStore.MediaColumns.SIZE, length);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                                    // The old record is removed before a new one is built.
                                    // finalRingtone1 still holds the old flags, so the merge below
                                    // reads them after removal.
                                    Share.ringtones2.remove(finalIndex);
                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                    Ringtone ringtone = new Ringtone();
                                    ringtone.setPath(path);


                                    // Alarm is forced true. Notification and ringtone are copied
                                    // from the old record.
                                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                    ringtone.setAlarm(true);

                                    // A file saved earlier as a notification tone stays one, so
                                    // after this pick it is both alarm and notification.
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
                                    Share.ringtones2.add(ringtone);
                                    Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                    Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                    Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                }

                                // Saved before the MediaStore rewrite, as in the other roles.
                                tinyDB.putRingtoneList(Share.Key_RINGTONE2, Share.ringtones2);


                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                                getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{sourceFile.getAbsolutePath()});
                                Uri newUri = getActivity().getContentResolver().insert(uri, values);
                                // TYPE_ALARM sets the default alarm sound to the inserted row.
                                RingtoneManager.setActualDefaultRingtoneUri(
                                        getContext(),
                                        RingtoneManager.TYPE_ALARM,
                                        newUri
                                );
                                dialog.dismiss();
                                Toast.makeText(getContext(), "Alarm tone set successfully", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Below Marshmallow these steps repeat the Alarm branch above with no
                            // settings check.
                            if (!finalMatch) {
                                values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, length);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                ringtonedata.setAlarm(true);
                                ringtonedata.setNotification(false);
                                ringtonedata.setRingtone(false);
                                Share.ringtones2.add(ringtonedata);

                            } else {

                                values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
                                values.put(MediaStore.MediaColumns.SIZE, length);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                Share.ringtones2.remove(finalIndex);
                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                                Ringtone ringtone = new Ringtone();
                                ringtone.setPath(path);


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
                                Share.ringtones2.add(ringtone);
                                Log.e("alarm", String.valueOf(finalRingtone1.isAlarm()));
                                Log.e("notification", String.valueOf(finalRingtone1.isNotification()));
                                Log.e("ringtone", String.valueOf(finalRingtone1.isRingtone()));
                            }


                            // Same save-then-rewrite order as above.
                            tinyDB.putRingtoneList(Share.Key_RINGTONE2, Share.ringtones2);


                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                            getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{sourceFile.getAbsolutePath()});
                            Uri newUri = getActivity().getContentResolver().insert(uri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    getContext(),
                                    RingtoneManager.TYPE_ALARM,
                                    newUri
                            );
                            dialog.dismiss();
                            Toast.makeText(getContext(), "Alarm tone set successfully", Toast.LENGTH_SHORT).show();
                        }

                    }


                } catch (Exception ex) {
                    // Any exception from the content resolver or settings calls is printed. The
                    // success toast is skipped because it comes after those calls.
                    ex.printStackTrace();
                }

            }
        });
        // create and show happen after every listener and item is set, so the first tap already
        // has its handler.
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Returns true when the app may write system settings. Otherwise it shows a rationale dialog
     * and returns false. The grant happens later in Settings, so the caller never proceeds on this
     * call.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkPermission() {
        // Settings.System.canWrite reflects the special WRITE_SETTINGS grant that the user gives
        // on a settings screen, not a runtime permission dialog.
        if (Settings.System.canWrite(getActivity())) {
            return true;
        } else {
            // Both buttons end with this method having already returned false. OK only takes the
            // user to the screen where the grant is made.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.permission_title_rationale));
            builder.setMessage(getString(R.string.permission_write_permission_rationale));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // ACTION_MANAGE_WRITE_SETTINGS with a package: Uri opens the write-settings
                    // switch for this app.
                    final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Started from the fragment, with FLAG_ACTIVITY_NEW_TASK added to the intent.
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
        }
        // Reached only when canWrite was false. The true case returned earlier.
        return false;
    }

    /**
     * Handles the answer to requestPermissions calls made from this fragment. The row tap's
     * RECORD_AUDIO request uses code 2, but every code is treated the same here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty permissions array means the request was interrupted, so there is nothing to
        // judge.
        if (permissions.length == 0) {
            return;
        }

        // Starts true. With permissions present but an empty grantResults, it stays true and
        // nothing more happens.
        boolean allPermissionsGranted = true;
        // One non-granted result is enough. For two permissions with results granted then denied,
        // the flag ends false.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        // The dialogs and re-requests below run only after at least one denial.
        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            // Each requested permission is sorted into one of three cases: denied but askable
            // again, granted, or denied for good.
            for (String permission : permissions) {
                // shouldShowRequestPermissionRationale is true after a plain denial. The code then
                // asks for RECORD_AUDIO again at once, through the activity, with code 2.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                    Log.e("denied", permission);
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            2);
                } else {
                    // A false rationale answer means either granted or denied with "never ask
                    // again". This check tells the two apart.
                    if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", permission);
                    } else {
                        // Marking it here makes the dialog below point the user to the app's
                        // settings page, where the permission can still be turned on.
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            // The settings dialog appears once, however many permissions were denied for good.
            if (somePermissionsForeverDenied) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // The positive button is labelled Cancel and only closes. The negative button,
                // labelled Ok, opens the app details screen. The dialog cannot be dismissed with
                // Back.
                alertDialogBuilder.setTitle("Permissions Required")
                        .setMessage("Please allow permission for record audio.")
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // ACTION_APPLICATION_DETAILS_SETTINGS with a package: Uri opens
                                // this app's own details page, where permissions can be changed.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getActivity().getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }

}
