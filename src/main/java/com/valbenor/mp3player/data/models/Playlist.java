package com.valbenor.mp3player.data.models;

import com.valbenor.mp3player.data.DataManager;

import java.util.List;

/**
 * A playlist. Stored playlists have ids from 1; the built-in lists use -1 (recently played),
 * -2 (most played) and -3 (recently added). The songs are loaded from the database on first use.
 */
public class Playlist {
    private Long id;
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;
    private List<Song> songList;

    public Playlist() {
    }

    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getShowedPlaylistName() {
        return playlistName;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    /**
     * The songs of this playlist in the order they were added, leaving out those in hidden folders
     * and, when enabled, the short ones.
     */
    public synchronized List<Song> getSongList() {
        if (songList == null) {
            songList = DataManager.getInstance().getDaoHelper().getSongListOfPlaylist(id == null ? 0 : id, null, true);
        }
        return songList;
    }

    public synchronized void resetSongList() {
        songList = null;
    }

    public List<Song> getSongShowInPlaylist() {
        return getSongList();
    }

    public Song getSongAvatar() {
        List<Song> songs = getSongShowInPlaylist();
        return songs.isEmpty() ? null : songs.get(0);
    }
}
