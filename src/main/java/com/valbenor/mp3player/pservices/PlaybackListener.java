package com.valbenor.mp3player.pservices;

/**
 * Player state callbacks. PlayerActivity fires them on its listeners when MusicService posts a
 * PlaybackEvent and when it connects to or disconnects from the service.
 */
public interface PlaybackListener {

    void onPlaybackStateChanged();

    void onPlaybackPaused();

    void onBufferingChanged();

    void onServiceConnected();

    void onServiceDisconnected();

    void onPlaybackResumed();

    void onPlaybackError();

    void onPlaybackUpdated();
}
