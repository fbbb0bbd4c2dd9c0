package com.valbenor.mp3player.utils;

import com.valbenor.mp3player.AppConfig;

/**
 * Tells whether this install is the pro one. It answers as an unpaid install.
 */
public class ProChecker {
    private static ProChecker instance;

    public static ProChecker getInstance() {
        if (instance == null) instance = new ProChecker();
        return instance;
    }

    /**
     * True while the pro upgrade and the gift may be offered, i.e. unless this is the pro build.
     */
    public boolean shouldShowPromotions() {
        return !AppConfig.isProVersion;
    }
}
