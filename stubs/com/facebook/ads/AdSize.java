package com.facebook.ads;

/**
 * Stand-in for the ad network SDK's banner sizes; only the 50 dp banner is used.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
