package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSize, which no registry serves: the banner height.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
