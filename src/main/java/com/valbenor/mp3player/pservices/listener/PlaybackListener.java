package com.valbenor.mp3player.pservices.listener;

/**
 * Library, playlist, settings and ad events that a BaseActivity2 hands to its registered
 * listeners.
 */
public interface PlaybackListener {
    void onSongDataChanged();

    void onPlaylistChanged();

    void onLibraryRefreshed();

    void onAdOpened();

    void onAdClosed();

    void onAdFailed();

    void onSettingsChanged();

    void onAdLoaded();
}
