package com.valbenor.mp3player.ui.artist.list;

import com.valbenor.mp3player.data.models.Artist;

import java.util.List;

/**
 * The artist tab as ArtistPresenter sees it. A null list means empty.
 */
public interface ArtistView extends ArtistItemListener {
  void showArtists(List<Artist> artists);
}
