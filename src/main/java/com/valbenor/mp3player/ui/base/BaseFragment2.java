package com.valbenor.mp3player.ui.base;

import com.valbenor.mp3player.ui.songs.SongAdapter;

/**
 * A fragment that shows a song list.
 */
public abstract class BaseFragment2 extends BaseFragment {
    protected SongAdapter adapter;
}
