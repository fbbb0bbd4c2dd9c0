/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (the ad service is not rebuilt): no ad is
 * ever loaded, so show() is never reached.
 */
package com.google.android.gms.ads;

public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
