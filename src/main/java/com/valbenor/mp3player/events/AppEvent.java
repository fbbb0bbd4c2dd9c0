package com.valbenor.mp3player.events;

/**
 * A library, playlist or settings change. PLAYLIST_CHANGED carries the id of the changed playlist.
 */
public class AppEvent {
    private final EventType type;
    private final long playlistId;

    public AppEvent(EventType type) {
        this(type, 0L);
    }

    public AppEvent(EventType type, long playlistId) {
        this.type = type;
        this.playlistId = playlistId;
    }

    public EventType getType() {
        return type;
    }

    public long getPlaylistId() {
        return playlistId;
    }
}
