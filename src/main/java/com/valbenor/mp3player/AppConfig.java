package com.valbenor.mp3player;

/**
 * Build switches read across the app.
 */
public class AppConfig {
    /**
     * Debug builds place no ads. Off in this build, so every ad placement runs.
     */
    public static boolean debugMode = false;
    /**
     * The pro build hides the pro and gift rows in the settings. This build is not pro.
     */
    public static final boolean isProVersion = false;
}
