/*
 * Stand-in for com.google.android.gms.ads.AdListener (the ad service is not rebuilt): the two
 * callbacks the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
