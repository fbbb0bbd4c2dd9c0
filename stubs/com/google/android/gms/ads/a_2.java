/*
 * Stand-in for com.google.android.gms.ads.AdListener (the ad service, not rebuilt), under the
 * shortened name the app's code imports: a() is onAdLoaded(), a(int) is onAdFailedToLoad(int).
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }
}
