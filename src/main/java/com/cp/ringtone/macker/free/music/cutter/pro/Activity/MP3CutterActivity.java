/*
 * Queries MediaStore for the title and path of every audio file on external storage, sorted by
 * title, and shows them through SongListAdapter in a vertical RecyclerView. The list is read once,
 * in onCreate, so files added later appear only when the screen is created again. The static
 * reverse flag is the only state this class shares with other screens.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cp.ringtone.macker.free.music.cutter.pro.Adapter.SongListAdapter;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.SongListModel;
import com.cp.ringtone.macker.free.music.cutter.pro.R;

import java.util.ArrayList;

/**
 * Lists the device's songs; a tap opens the trim screen, or the reverse screen when reverse is set.
 */
public class MP3CutterActivity extends AppCompatActivity {

    /**
     * SplashHomeActivity writes this just before it starts this screen. Being static, it keeps its
     * value for the whole process until the next button press there.
     */
    public static boolean reverse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_ringtone);
        RecyclerView rcv_songs = findViewById(R.id.rcv_default_list);
        rcv_songs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives this activity as its Context, and the finished list is passed in
        // before the first layout.
        rcv_songs.setAdapter(new SongListAdapter(getSongs(), this));
    }

    /**
     * Title and file path of every audio file that MediaStore knows, by title.
     */
    private ArrayList<SongListModel> getSongs() {
        ArrayList<SongListModel> songs = new ArrayList<>();
        // The projection fixes the column order, so TITLE is index 0 and DATA is index 1 below.
        // The cursor is closed by try-with-resources.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.TITLE)) {
            // query may return null; the null check then ends the loop at once, and an empty list
            // is returned.
            while (cursor != null && cursor.moveToNext()) {
                songs.add(new SongListModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return songs;
    }
}
