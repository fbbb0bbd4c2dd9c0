package com.valbenor.mp3player.utils;

/**
 * Features bought in the app. Nothing is bought in an unpaid install.
 */
public class FeatureFlags {
    /**
     * True once ads were removed by a purchase. The player banner is then never loaded.
     */
    public static boolean adsRemoved = false;
}
