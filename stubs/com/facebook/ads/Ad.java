package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad, which no registry serves: the type that ad
 * callbacks name.
 */
public interface Ad {
}
