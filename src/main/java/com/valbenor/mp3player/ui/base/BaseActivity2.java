/*
 * Base of activities that take library events and show a banner. onCreate registers with EventBus,
 * onDestroy unregisters, and onPostCreate calls the setupBanner hook. Two listener types share the
 * name PlaybackListener. The player one is kept for subclasses to notify through
 * getPlaybackListeners. The library one is called by onAppEvent for each app event. The add and
 * remove overloads pick the list by the argument's type.
 */
package com.valbenor.mp3player.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.pservices.listener.PlaybackListener;
import com.valbenor.mp3player.ui.theme.Theme;
import com.valbenor.mp3player.ui.theme.ThemeManager;
import com.valbenor.mp3player.utils.AdBuilder;
import com.valbenor.mp3player.utils.FeatureFlags;
import com.valbenor.mp3player.utils.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity with the theme background, a bottom banner and two kinds of listeners: player
 * state listeners, which a subclass calls, and library listeners, to which this class hands the
 * app events.
 */
public abstract class BaseActivity2 extends BaseActivity {
    /**
     * The player listener type is written in full because the import names the library
     * PlaybackListener. An object implementing both types makes addPlaybackListener ambiguous at
     * compile time.
     */
    private final List<com.valbenor.mp3player.pservices.PlaybackListener> playbackListeners = new ArrayList<>();
    private final List<PlaybackListener> libraryListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's setContentView and bind, so the banner container exists.
        setupBanner();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the superclass teardown stops further events from reaching this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Where a subclass puts its banner. The base has none.
     */
    protected void setupBanner() {
    }

    protected void loadBannerAds(LinearLayout container) {
        // There is no banner in debug mode, once ads are removed, or without a container. The
        // callback passed to loadBanner hides the container.
        if (!AppConfig.debugMode && !FeatureFlags.adsRemoved && container != null) {
            new AdBuilder(this).loadBanner(container, null, view -> container.setVisibility(View.GONE));
        }
    }

    protected void applyBackground(View view) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        view.setBackground(ImageLoader.createBackground(this, theme.backgroundStart, theme.backgroundEnd));
    }

    public void addPlaybackListener(com.valbenor.mp3player.pservices.PlaybackListener listener) {
        // The contains check keeps a listener from being added twice and so from being called
        // twice per event.
        if (!playbackListeners.contains(listener)) playbackListeners.add(listener);
    }

    public void removePlaybackListener(com.valbenor.mp3player.pservices.PlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    /**
     * The list itself is returned, so a subclass iterates it to notify listeners of player state.
     */
    protected List<com.valbenor.mp3player.pservices.PlaybackListener> getPlaybackListeners() {
        return playbackListeners;
    }

    public void addPlaybackListener(PlaybackListener listener) {
        if (!libraryListeners.contains(listener)) libraryListeners.add(listener);
    }

    public void removePlaybackListener(PlaybackListener listener) {
        libraryListeners.remove(listener);
    }

    /**
     * Song changes reach onSongDataChanged, playlist changes onPlaylistChanged, folder changes
     * onLibraryRefreshed and display settings onSettingsChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event) {
        // A copy is walked, so a listener may remove itself inside its callback without a
        // ConcurrentModificationException. Event types not listed below reach no listener; for
        // example, ARTIST_SORT falls to the default case.
        for (PlaybackListener listener : new ArrayList<>(libraryListeners)) {
            switch (event.getType()) {
                case SONG_LIST_CHANGED:
                case SONG_DELETED:
                case SONG_SORT:
                    listener.onSongDataChanged();
                    break;
                case PLAYLIST_LIST_CHANGED:
                case PLAYLIST_CHANGED:
                    listener.onPlaylistChanged();
                    break;
                case FOLDER_LIST_CHANGED:
                    listener.onLibraryRefreshed();
                    break;
                case GRID_VIEWS:
                    listener.onSettingsChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
