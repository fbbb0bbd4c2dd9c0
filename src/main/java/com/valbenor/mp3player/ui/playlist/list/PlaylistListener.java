/*
 * Implemented by PlaylistView, so the playlists tab handles row opening and the row menu itself.
 */
package com.valbenor.mp3player.ui.playlist.list;

import android.view.View;

import com.valbenor.mp3player.data.models.Playlist;

/**
 * Row actions of PlaylistAdapter.
 */
public interface PlaylistListener {

    void openPlaylist(Playlist playlist);

    void showPlaylistMenu(View view, Playlist playlist, int position);
}
