package com.valbenor.mp3player.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

/**
 * Loads a banner into a container. The ad service is a stand-in (stubs/) that never fills a
 * banner, so every load ends in the listener's failure callback and the ErrorCallback, and
 * there is no banner view.
 */
public class AdBuilder {
    /**
     * The "no fill" error code of the ad service.
     */
    private static final int ERROR_NO_FILL = 3;

    public interface ErrorCallback {
        void onError(View container);
    }

    public AdBuilder(Context context) {
    }

    /**
     * Requests a banner for adUnitId, then for retryAdUnitId; the stand-in fills neither.
     */
    public AdBuilder loadBanner(ViewGroup container, AdListener listener, ErrorCallback onError, String adUnitId,
            String retryAdUnitId) {
        loadBanner(container, listener, onError);
        return this;
    }

    /**
     * Loads the banner again into this container.
     */
    public void loadBanner(ViewGroup container, AdListener listener, ErrorCallback onError) {
        if (listener != null) listener.onAdFailedToLoad(ERROR_NO_FILL);
        if (onError != null) onError.onError(container);
    }

    /**
     * The banner view, null while none was filled.
     */
    public View getAdView() {
        return null;
    }

    /**
     * Moves the banner view into the container. Without a banner there is nothing to move.
     */
    public void addToContainer(ViewGroup container) {
        View adView = getAdView();
        if (adView == null || container == null) return;
        if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        container.removeAllViews();
        container.addView(adView);
    }
}
