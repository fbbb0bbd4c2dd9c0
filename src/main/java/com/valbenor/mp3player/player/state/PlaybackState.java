package com.valbenor.mp3player.player.state;

/**
 * State of the player as reported by PlaybackEvent.
 */
public enum PlaybackState {
    STARTED, PAUSED, STOPPED
}
