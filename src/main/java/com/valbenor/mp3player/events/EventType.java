package com.valbenor.mp3player.events;

/**
 * Kinds of app-wide changes posted on the EventBus.
 */
public enum EventType {
    PLAYLIST_LIST_CHANGED, SONG_LIST_CHANGED, SONG_DELETED, SONG_SORT, ARTIST_SORT, PLAYLIST_CHANGED,
    GRID_VIEWS, MAIN_TAB_CHANGE, FOLDER_LIST_CHANGED
}
