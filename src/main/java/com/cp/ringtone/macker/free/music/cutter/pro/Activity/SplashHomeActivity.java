/*
 * Wires eight buttons to one click handler that starts the other screens. onCreate asks for
 * storage and microphone access when either is missing. Before starting MP3CutterActivity, the
 * cutter and reverse buttons set its static reverse flag. The four category buttons start
 * ShowRingtoneActivity with an extra whose key names the category. adslist is shared, static and
 * initially empty.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cp.ringtone.macker.free.music.cutter.pro.Model.AdModel;
import com.cp.ringtone.macker.free.music.cutter.pro.R;

import java.util.ArrayList;

/**
 * The start: asks for storage and microphone access, then leads to every screen.
 */
public class SplashHomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * House ads; they come from a server that is not part of this app, so the list stays empty.
     */
    public static ArrayList<AdModel> adslist = new ArrayList<>();

    /**
     * Both permissions are requested together, even when only one is missing.
     */
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_home);
        for (int id : new int[]{R.id.btn_mp3_cutter, R.id.btn_reverse_mp3, R.id.btn_default_tones, R.id.btn_alarm, R.id.btn_music,
                R.id.btn_ringtone, R.id.btn_notification, R.id.btn_favourites}) {
            findViewById(id).setOnClickListener(this);
        }
        // The first missing permission triggers one request for the whole array. The break stops a
        // second request from being made.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is not handled in this class, so the app carries on whether or
                // not access is granted.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mp3_cutter:
                // The flag has to be set before startActivity, because it is static state that the
                // cutter's list reads after it opens.
                MP3CutterActivity.reverse = false;
                startActivity(new Intent(this, MP3CutterActivity.class));
                break;
            case R.id.btn_reverse_mp3:
                MP3CutterActivity.reverse = true;
                startActivity(new Intent(this, MP3CutterActivity.class));
                break;
            case R.id.btn_default_tones:
                startActivity(new Intent(this, DefaultDataActivity.class));
                break;
            case R.id.btn_alarm:
                // Only the extra's key matters to the list screen; the value "val" is just a
                // placeholder.
                startActivity(new Intent(this, ShowRingtoneActivity.class).putExtra("alarm", "val"));
                break;
            case R.id.btn_music:
                startActivity(new Intent(this, ShowRingtoneActivity.class).putExtra("music", "val"));
                break;
            case R.id.btn_ringtone:
                startActivity(new Intent(this, ShowRingtoneActivity.class).putExtra("ringtone", "val"));
                break;
            case R.id.btn_notification:
                startActivity(new Intent(this, ShowRingtoneActivity.class).putExtra("notification", "val"));
                break;
            case R.id.btn_favourites:
                startActivity(new Intent(this, MyFavoriteActivity.class));
                break;
        }
    }
}
