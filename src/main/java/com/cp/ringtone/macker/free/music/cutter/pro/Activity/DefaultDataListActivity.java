/*
 * Lists the mp3 files of one category folder under /Audio_Cutter and shows them in a vertical
 * RecyclerView through DefaultDataAdapter. The extra key on the launching intent chooses the
 * category. setData fills the shared static list al_default_data with one MyAlbumItem per file,
 * covering path, title, size text, duration text and modification date, and returns the files,
 * which are also kept in static allFiles. initViewAction stores the category in
 * Share.default_from, and setActionBar reads it for the title, so onCreate must keep
 * initViewAction before setActionBar.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Activity;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cp.ringtone.macker.free.music.cutter.pro.Adapter.DefaultDataAdapter;
import com.cp.ringtone.macker.free.music.cutter.pro.Global.Share;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.MyAlbumItem;
import com.cp.ringtone.macker.free.music.cutter.pro.R;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DefaultDataListActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView rcv_default_list;
    /**
     * Static, so it keeps the last listed category's files after this screen closes; setData
     * assigns it, and initViewAction assigns it again with setData's return value.
     */
    public static File[] allFiles;

    /**
     * Holds the list object that ShowRingtoneActivity.al_default_data referred to when this class
     * was initialized, so clear and add here change that same list.
     */
    public static ArrayList<MyAlbumItem> al_default_data = ShowRingtoneActivity.al_default_data;

    private DefaultDataAdapter defaultDataAdapter;

    private AdView fb_adView;

    private int arr_notification[] = {R.raw.notification1, R.raw.notification2, R.raw.notification3, R.raw.notification4, R.raw.notification5};
    private int arr_music[] = {R.raw.music1, R.raw.music2, R.raw.music3, R.raw.music4, R.raw.music5};
    private int arr_ringtone[] = {R.raw.ringtone1, R.raw.ringtone2, R.raw.ringtone3, R.raw.ringtone4, R.raw.ringtone5};
    private int arr_alarm[] = {R.raw.alarm1, R.raw.alarm2, R.raw.alarm3, R.raw.alarm4, R.raw.alarm5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_data_list);
        initView();
        initViewAction();
        initViewListner();
        setActionBar();

    }

    private void initView() {
        rcv_default_list = findViewById(R.id.rcv_default_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each return to the foreground, asks the application object to load again unless it
        // reports that loading is already done.
        if (!MainApplication.getInstance().isLoaded()) {
            MainApplication.getInstance().LoadAdsFb();
        }
    }

    /**
     * Set Data Into List..
     */
    private void initViewAction() {
        rcv_default_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The first matching key wins, checked in the order alarm, music, ringtone, notification.
        if (getIntent().hasExtra("alarm")) {
            allFiles = setData("Alarm");
            Share.default_from = "Alarm";
        } else if (getIntent().hasExtra("music")) {
            Share.default_from = "Music";
            allFiles = setData("Music");
        } else if (getIntent().hasExtra("ringtone")) {
            Share.default_from = "Ringtone";
            allFiles = setData("Ringtone");
        } else if (getIntent().hasExtra("notification")) {
            Share.default_from = "Notification";
            allFiles = setData("Notification");
        }
        // Arrays.asList gives the adapter a fixed-size list backed by the file array.
        defaultDataAdapter = new DefaultDataAdapter(this, Arrays.asList(allFiles));
        rcv_default_list.setAdapter(defaultDataAdapter);
    }

    private void initViewListner() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set Actionbar And Title..
     */
    public void setActionBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Share.default_from);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_header_back);
    }

    /**
     * Lists the mp3 files of the given folder and fills al_default_data with their details..
     */
    private File[] setData(String from) {
        try {
            // The list is cleared first, so it holds only the category being opened.
            al_default_data.clear();
            Log.e("TAG", "setData else");
            String filePath = Environment.getExternalStorageDirectory() + "/Audio_Cutter/" + from;
            File homeRingDir = new File(filePath);

            if (homeRingDir.exists()) {
                // If listFiles returns null, reading allFiles.length throws, the catch prints it
                // and the method returns an empty array.
                allFiles = homeRingDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // The match is case-sensitive, so a file named SONG.MP3 is not listed.
                        return filename.endsWith(".mp3");
                    }
                });

            } else {
                // A missing folder lists nothing, not the files of the category listed before.
                allFiles = new File[0];
            }
            // File.listFiles guarantees no order, so the rows follow whatever order the file
            // system returns.
            for (int i = 0; i < allFiles.length; i++) {
                MediaMetadataRetriever metaData = new MediaMetadataRetriever();
                // A file the retriever cannot open throws here, and the catch ends the whole
                // listing, not just this file.
                metaData.setDataSource(this.getApplicationContext(), Uri.fromFile(allFiles[i]));
                MyAlbumItem item = new MyAlbumItem();
                item.setType("abc");
                item.setUri(Uri.fromFile(allFiles[i]));
                item.setPath(allFiles[i].getAbsolutePath());
                item.setTitle(allFiles[i].getName());
                item.setFavorite(false);
                item.setSize(getFileSize(allFiles[i].length()));

                // The duration comes back as milliseconds in text form; a file without one shows
                // 00:00.
                String duration = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                metaData.release();
                final long millSecond = duration == null ? 0 : Long.parseLong(duration);

                // Worked example: 3,725,000 ms gives 3725 - 3720 = 5 seconds, 62 - 60 = 2 minutes
                // and 1 hour, shown as "01:02:05". For 95,000 ms the hour is 0, so it shows
                // "01:35".
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millSecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millSecond));
                long hours = TimeUnit.MILLISECONDS.toHours(millSecond);
                if (hours > 0) {
                    item.setDuration(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                } else {
                    item.setDuration(String.format("%02d:%02d", minutes, seconds));
                }

                Date lastModDate = new Date(allFiles[i].lastModified());
                // "hh" with "a" gives a 12-hour clock with an AM/PM marker, in the default locale
                // and time zone.
                item.setDate(new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a").format(lastModDate));

                al_default_data.add(item);

            }

            return allFiles;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new File[0];
    }

    /**
     * Format File Size As Readable Text
     */

    public String getFileSize(long size) {
        // Returning early also keeps zero away from log10, which would give negative infinity.
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // This is the floor of log base 1024 of the size, choosing the unit. For 1,500,000 bytes
        // it gives 2 (MB), and 1,500,000 / 1,048,576 ≈ 1.43 formats as "1.4 MB". For 1023 bytes it
        // gives 0 and "1,023 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


}
