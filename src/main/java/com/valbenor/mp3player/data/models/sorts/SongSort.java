package com.valbenor.mp3player.data.models.sorts;

/**
 * Fields a song list can be ordered by.
 */
public enum SongSort {
    NAME, ALBUM, ARTIST, DURATION, DATE_MODIFIED
}
