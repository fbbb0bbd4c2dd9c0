package com.valbenor.mp3player.ui.playlist.list;

import com.valbenor.mp3player.data.models.Playlist;

import java.util.List;

/**
 * The playlists tab, as PlaylistPresenter drives it. It is also the adapter's row listener.
 */
public interface PlaylistView extends PlaylistListener {

    /**
     * System playlists (negative ids) come first, then the user's playlists.
     */
    void setPlaylists(List<Playlist> playlists);
}
