/*
 * Callbacks of an artist row: the row itself tapped, or its more button tapped, with the anchor
 * view and the position.
 */
package com.valbenor.mp3player.ui.artist.list;

import android.view.View;

import com.valbenor.mp3player.data.models.Artist;

/**
 * Row callbacks of ArtistAdapter.
 */
public interface ArtistItemListener {
  void onArtistClick(Artist artist);

  void onArtistMoreClick(View anchor, Artist artist, int position);
}
