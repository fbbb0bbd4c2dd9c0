package com.valbenor.mp3player.ui.playlist.details;

import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.ui.songs.SongClickListener;

/**
 * The playlist details screen, as PlaylistDetailsPresenter drives it. It is also the song
 * adapter's row listener.
 */
public interface PlaylistDetailsView extends SongClickListener {

    /**
     * playlist may be null.
     */
    void onPlaylistLoaded(Playlist playlist);

    /**
     * The songs were copied into the new playlist.
     */
    void onCopySuccess();
}
