package com.cp.ringtone.macker.free.music.cutter.pro.Activity;

import android.app.Application;

import com.cp.ringtone.macker.free.music.cutter.pro.R;
import com.facebook.ads.InterstitialAd;

/**
 * Holds the one interstitial ad that the lists show before the player.
 */
public class MainApplication extends Application {
    private static MainApplication instance;
    public InterstitialAd mInterstitialAdfb;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Makes a new interstitial and starts loading it.
     */
    public void LoadAdsFb() {
        mInterstitialAdfb = new InterstitialAd(this, getString(R.string.facebook_interstitial_ad_unit_id));
        mInterstitialAdfb.loadAd();
    }

    public boolean isLoaded() {
        return mInterstitialAdfb != null && mInterstitialAdfb.isAdLoaded();
    }

    /**
     * Shows the interstitial when one has loaded; true when it is shown, so the caller waits for
     * its callbacks.
     */
    public boolean requestNewInterstitialfb() {
        if (isLoaded()) {
            return mInterstitialAdfb.show();
        }
        return false;
    }
}
