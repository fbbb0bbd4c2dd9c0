package com.valbenor.mp3player.events;

import com.valbenor.mp3player.player.state.PlaybackState;

/**
 * Posted by the music service when playback starts, pauses or stops.
 */
public class PlaybackEvent {
    private final PlaybackState state;

    public PlaybackEvent(PlaybackState state) {
        this.state = state;
    }

    public PlaybackState getState() {
        return state;
    }
}
