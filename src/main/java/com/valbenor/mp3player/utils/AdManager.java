package com.valbenor.mp3player.utils;

/**
 * The banners shared between screens.
 */
public class AdManager {
    /**
     * Moves between the lists' empty-state containers.
     */
    public static AdBuilder adsBanner;
    /**
     * Shown on the player page.
     */
    public static AdBuilder playerBanner;
}
