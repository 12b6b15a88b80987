/*
 * Copies twenty bundled audio clips, five for each of notification, music, ringtone and alarm,
 * from raw resources into matching category folders on external storage, then shows one card per
 * category. onCreate runs synchronously on the main thread, so the screen is not drawn until every
 * copy has finished. Each save method builds its folder path, creates it if needed and writes its
 * clips as Category1.mp3 to Category5.mp3. Tapping a card opens DefaultDataListActivity with an
 * extra whose key names the category.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.cp.ringtone.macker.free.music.cutter.pro.R;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultDataActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private CardView cv_alarm, cv_music, cv_notification, cv_ringtone;
    private AdView fb_adView;

    /**
     * Position in each array sets the file number, so index i is written as number i + 1, and the
     * array length sets how many files a category gets.
     */
    private int arr_notification[] = {R.raw.notification1, R.raw.notification2, R.raw.notification3, R.raw.notification4, R.raw.notification5};
    private int arr_music[] = {R.raw.music1, R.raw.music2, R.raw.music3, R.raw.music4, R.raw.music5};
    private int arr_ringtone[] = {R.raw.ringtone1, R.raw.ringtone2, R.raw.ringtone3, R.raw.ringtone4, R.raw.ringtone5};
    private int arr_alarm[] = {R.raw.alarm1, R.raw.alarm2, R.raw.alarm3, R.raw.alarm4, R.raw.alarm5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_data);
        initView();
        initViewAction();
        initViewListner();
        setActionBar();
        // Runs after the views and toolbar are set up, and on every creation of this activity, not
        // only the first.
        saveAllData();
    }

    /**
     * Save All Type Data Into Storage
     */
    private void saveAllData() {
        saveNotificationData();
        saveMusicData();
        saveRingtoneData();
        saveAlarmData();
    }

    /**
     * Save Alarm Data Into Storage
     */
    private void saveAlarmData() {
        // The try sits inside the loop, so a clip that fails to copy is printed and the loop moves
        // on to the next clip.
        for (int i = 0; i < arr_alarm.length; i++) {
            try {
                String filePath = Environment.getExternalStorageDirectory() + "/Audio_Cutter/Alarm";
                File dir = new File(filePath);
                // mkdirs returns false when the folder already exists, so isDirectory lets later
                // clips and later launches through. If both are false, for example when storage
                // cannot be written, the clip is skipped without any message.
                if (dir.mkdirs() || dir.isDirectory()) {
                    // For example, i = 0 gives Alarm1.mp3 and i = 4 gives Alarm5.mp3.
                    String fileName = "Alarm" + (i + 1) + ".mp3";
                    String strOutFile = filePath + File.separator + fileName;
                    // A FileOutputStream opened on a path truncates any existing file, so each
                    // launch rewrites the same five files instead of adding copies.
                    CopyRAWtoSDCard(arr_alarm[i], strOutFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Save Ringtone Data Into Storage
     */
    private void saveRingtoneData() {
        // Same pattern as the alarm copy, writing Ringtone1.mp3 to Ringtone5.mp3.
        for (int i = 0; i < arr_ringtone.length; i++) {
            try {
                String filePath = Environment.getExternalStorageDirectory() + "/Audio_Cutter/Ringtone";
                File dir = new File(filePath);
                if (dir.mkdirs() || dir.isDirectory()) {
                    String fileName = "Ringtone" + (i + 1) + ".mp3";
                    String strOutFile = filePath + File.separator + fileName;
                    CopyRAWtoSDCard(arr_ringtone[i], strOutFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Save Music Data Into Storage
     */
    private void saveMusicData() {
        // Same pattern, writing Music1.mp3 to Music5.mp3 into the Music folder.
        for (int i = 0; i < arr_music.length; i++) {
            try {
                String filePath = Environment.getExternalStorageDirectory() + "/Audio_Cutter/Music";
                File dir = new File(filePath);
                if (dir.mkdirs() || dir.isDirectory()) {
                    String fileName = "Music" + (i + 1) + ".mp3";
                    String strOutFile = filePath + File.separator + fileName;
                    CopyRAWtoSDCard(arr_music[i], strOutFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow that setActionBar enables; it behaves like the back
        // key, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save Notification Data Into Storage
     */
    private void saveNotificationData() {
        for (int i = 0; i < arr_notification.length; i++) {
            try {
                // Like the other three categories, this folder is under /Audio_Cutter, which is the
                // root DefaultDataListActivity lists from.
                String filePath = Environment.getExternalStorageDirectory() + "/Audio_Cutter/Notification";
                File dir = new File(filePath);
                if (dir.mkdirs() || dir.isDirectory()) {
                    String fileName = "Notification" + (i + 1) + ".mp3";
                    String strOutFile = filePath + File.separator + fileName;
                    CopyRAWtoSDCard(arr_notification[i], strOutFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Find All View By Id..
     */
    private void initView() {
        // These cards must be found before initViewListner runs, because it calls methods on each
        // of them.
        cv_alarm = findViewById(R.id.cv_alarm);
        cv_music = findViewById(R.id.cv_music);
        cv_notification = findViewById(R.id.cv_notification);
        cv_ringtone = findViewById(R.id.cv_ringtone);
    }

    private void initViewAction() {

    }

    /**
     * ClickListeners..
     */
    private void initViewListner() {
        cv_alarm.setOnClickListener(this);
        cv_ringtone.setOnClickListener(this);
        cv_music.setOnClickListener(this);
        cv_notification.setOnClickListener(this);
    }

    /**
     * Set Actionbar And Title..
     */
    public void setActionBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(this.getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_header_back);
    }

    /**
     * Copy A Raw Resource File To Storage..
     *
     * @param ResourceID - Raw Resource Id..
     * @param Filenamelocation - Storage File Path..
     * @throws IOException
     */
    private void CopyRAWtoSDCard(int ResourceID, String Filenamelocation) throws IOException {
        // The output is opened first, so a file that cannot be written leaves no input open.
        FileOutputStream out = new FileOutputStream(Filenamelocation);
        // openRawResource reads the packaged clip directly, so the copy works without any prior
        // unpacking step.
        InputStream in = getResources().openRawResource(ResourceID);
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            // read returns -1 at the end of the stream, which ends the loop. With the 1024-byte
            // buffer, a 2500-byte clip is written as 1024, 1024 and then 452 bytes.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the key of the extra matters, because the list screen checks hasExtra and never
        // reads the "val" value.
        switch (v.getId()) {

            case R.id.cv_alarm:
                startActivity(new Intent(this, DefaultDataListActivity.class).putExtra("alarm", "val"));
                break;
            case R.id.cv_music:
                startActivity(new Intent(this, DefaultDataListActivity.class).putExtra("music", "val"));
                break;
            case R.id.cv_notification:
                startActivity(new Intent(this, DefaultDataListActivity.class).putExtra("notification", "val"));
                break;
            case R.id.cv_ringtone:
                startActivity(new Intent(this, DefaultDataListActivity.class).putExtra("ringtone", "val"));
                break;

        }
    }
}
