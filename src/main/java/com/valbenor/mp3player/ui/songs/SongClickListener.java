package com.valbenor.mp3player.ui.songs;

import android.view.View;

import com.valbenor.mp3player.data.models.Song;

/**
 * Row callbacks of SongAdapter. position indexes the list the adapter shows.
 */
public interface SongClickListener {

    void onSongClick(Song song, int position);

    void showSongMenu(View anchor, Song song, int position);
}
