/*
 * Holds one playlist membership as a pair of ids; the song id is a boxed Long and may be null,
 * while the playlist id cannot be.
 */
package com.valbenor.mp3player.data.models;

/**
 * One song in one playlist.
 */
public class JoinSongWithPlayList {
    private long playlistId;
    private Long songId;

    public JoinSongWithPlayList() {
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }
}
