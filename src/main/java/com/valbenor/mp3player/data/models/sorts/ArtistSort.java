package com.valbenor.mp3player.data.models.sorts;

/**
 * Fields the artist list can be ordered by.
 */
public enum ArtistSort {
    NAME, NO_OF_ALBUMS, NO_OF_TRACKS
}
