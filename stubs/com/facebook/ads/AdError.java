package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError, which no registry serves: only named by the
 * listeners' onError.
 */
public class AdError {
}
