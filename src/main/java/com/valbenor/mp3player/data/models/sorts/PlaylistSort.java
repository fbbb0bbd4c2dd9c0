package com.valbenor.mp3player.data.models.sorts;

/**
 * Fields the user playlists can be ordered by.
 */
public enum PlaylistSort {
    NAME, DATE_CREATED
}
