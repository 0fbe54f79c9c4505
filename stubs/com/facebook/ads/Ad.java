package com.facebook.ads;

/**
 * Stand-in for the ad network SDK's ad handle (the real SDK is an outside ad service that is not
 * rebuilt here). It only identifies the ad that a listener call is about.
 */
public interface Ad {
}
