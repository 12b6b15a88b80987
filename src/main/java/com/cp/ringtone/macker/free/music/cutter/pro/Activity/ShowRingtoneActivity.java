package com.cp.ringtone.macker.free.music.cutter.pro.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cp.ringtone.macker.free.music.cutter.pro.Fragment.DefautRingToneFragment;
import com.cp.ringtone.macker.free.music.cutter.pro.Model.MyAlbumItem;

import java.util.ArrayList;

/**
 * Shows the default tones of the folder that the Intent's extra key names.
 */
public class ShowRingtoneActivity extends AppCompatActivity {

    /**
     * The list the player steps through when it is opened with the "default" extra.
     */
    public static ArrayList<MyAlbumItem> al_default_data = new ArrayList<>();
    public static ArrayList<MyAlbumItem> al_my_data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new DefautRingToneFragment()).commit();
        }
    }
}
