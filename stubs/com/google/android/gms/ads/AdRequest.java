package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest, which no registry serves: only declared by the player.
 */
public class AdRequest {
}
