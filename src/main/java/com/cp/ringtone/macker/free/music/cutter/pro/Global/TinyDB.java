package com.cp.ringtone.macker.free.music.cutter.pro.Global;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cp.ringtone.macker.free.music.cutter.pro.Model.Ringtone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps lists of objects in the default SharedPreferences as JSON.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The list stored under key, or an empty list when there is none.
     */
    public ArrayList<Ringtone> getRingtoneList(String key) {
        ArrayList<Ringtone> list = new Gson().fromJson(preferences.getString(key, "[]"), new TypeToken<ArrayList<Ringtone>>() {
        }.getType());
        return list == null ? new ArrayList<Ringtone>() : list;
    }

    public void putRingtoneList(String key, ArrayList<Ringtone> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }
}
