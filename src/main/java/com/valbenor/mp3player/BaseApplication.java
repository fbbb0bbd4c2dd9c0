package com.valbenor.mp3player;

import android.app.Application;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.ui.theme.ThemeManager;

/**
 * Sets up the data access, the playback facade and the stored theme before any screen, service
 * or widget runs.
 */
public class BaseApplication extends Application {
    /**
     * While true, the widgets' progress tick skips the redraw but keeps rescheduling.
     */
    public static volatile boolean widgetUpdatesPaused;

    @Override
    public void onCreate() {
        super.onCreate();
        DataManager.init(this);
        PlaybackService.init(this);
        ThemeManager.getInstance().load(this);
    }
}
