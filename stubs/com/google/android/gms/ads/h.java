/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (the ad service, not rebuilt), under
 * the shortened name the app's code imports: a() is isLoaded(), b() is show(). No ad is ever
 * loaded.
 */
package com.google.android.gms.ads;

public class h {

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
