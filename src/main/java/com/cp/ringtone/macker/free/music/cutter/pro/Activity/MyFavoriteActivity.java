/*
 * Loads every row of the favourites table into MyAlbumItem objects and shows them through
 * MyFavoriteAlbumAdapter. onCreate sets only the layout manager. onResume rebuilds the whole list
 * and sets a new adapter each time, which relies on onCreate having run first. Each item is marked
 * favourite and given the type "myname", the same marker TrimActivity.playFile sends to the
 * player.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cp.ringtone.macker.free.music.cutter.pro.Adapter.MyFavoriteAlbumAdapter;
import com.cp.ringtone.macker.free.music.cutter.pro.Database.DBAdapter;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.MyAlbumItem;
import com.cp.ringtone.macker.free.music.cutter.pro.R;

import java.util.ArrayList;

/**
 * The favourite songs; each opens in the player on its own, as it belongs to no list.
 */
public class MyFavoriteActivity extends AppCompatActivity implements MyFavoriteAlbumAdapter.OnItemClickListener {
    /**
     * Kept as a field so that onResume, which runs after onCreate, can attach a fresh adapter to
     * it.
     */
    private RecyclerView rcv_favorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_ringtone);
        rcv_favorite = findViewById(R.id.rcv_default_list);
        rcv_favorite.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Reads the favourites again, so that changes made in the player show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<MyAlbumItem> favorites = new ArrayList<>();
        // getAllFavList opens the database on its own, so no open() call is needed here.
        // try-with-resources closes the cursor after the copy.
        try (Cursor cursor = new DBAdapter(this).getAllFavList()) {
            while (cursor.moveToNext()) {
                MyAlbumItem item = new MyAlbumItem();
                // "myname" is the type string the player also receives from TrimActivity.playFile
                // for a single file.
                item.setType("myname");
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a
                // column, rather than returning -1.
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.KEY_TITLE)));
                item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.KEY_PATH)));
                item.setUri(Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.KEY_URI))));
                item.setSize(cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.KEY_SIZE)));
                item.setDuration(cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.KEY_DURATION)));
                item.setDate(cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.KEY_DATE)));
                // Every row comes from the favourites table, so the flag is set without checking.
                item.setFavorite(true);
                favorites.add(item);
            }
        }
        // A new adapter replaces the old one on every resume, so rows deleted or added in the
        // player are reflected.
        rcv_favorite.setAdapter(new MyFavoriteAlbumAdapter(this, favorites, this));
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
