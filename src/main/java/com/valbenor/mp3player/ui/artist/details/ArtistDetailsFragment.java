/*
 * Lists one artist's songs, loaded once in onCreate from the DAO in the user's song sort order.
 * That single list is shared with the adapter, the playback queue and the popup menu, so a row's
 * position means the same song in all three.
 */
package com.valbenor.mp3player.ui.artist.details;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Artist;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.menus.SongPopupMenu;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.ui.base.BaseFragment2;
import com.valbenor.mp3player.ui.songs.SongAdapter;
import com.valbenor.mp3player.ui.songs.SongClickListener;
import com.technostore.mp3player.black.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the songs of one artist over the artist list; a tap plays them from that song.
 */
public class ArtistDetailsFragment extends BaseFragment2 implements SongClickListener {
  private Context context;
  private Artist artist;
  private List<Song> songs = new ArrayList<>();
  private SongPopupMenu songPopupMenu;

  /**
   * onCreate reads the artist back under the same "artist" key, so the fragment has to be made
   * through this method.
   */
  public static ArtistDetailsFragment newInstance(Artist artist) {
    Bundle args = new Bundle();
    args.putParcelable("artist", artist);
    ArtistDetailsFragment fragment = new ArtistDetailsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    artist = getArguments().getParcelable("artist");
    // The query runs synchronously on the calling thread and nothing here repeats it, so later
    // library changes don't show in this list.
    songs.addAll(DataManager.getInstance().getDaoHelper().getSongListOfArtist(
        artist.getArtistName(), LocalPreferences.getSongSort(context),
        LocalPreferences.isSongSortAsc(context)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_artist_details, container, false);
    ((TextView) view.findViewById(R.id.tv_artist_detail_title)).setText(artist.getArtistName());
    view.findViewById(R.id.ib_artist_detail_back).setOnClickListener(v -> getBaseActivity()
        .onBackPressed());
    // adapter is a field inherited from BaseFragment2 and is given the songs list itself.
    adapter = new SongAdapter(context, songs, this);
    RecyclerView rvSongs = view.findViewById(R.id.rv_artist_detail);
    rvSongs.setLayoutManager(new LinearLayoutManager(context));
    rvSongs.setAdapter(adapter);
    return view;
  }

  @Override
  public void onSongClick(Song song, int position) {
    // The whole artist list becomes the queue, starting at the tapped position.
    PlaybackService.openQueue(songs, position, true);
  }

  @Override
  public void showSongMenu(View anchor, Song song, int position) {
    // The menu is made on first use and reused afterwards. It uses the child fragment manager,
    // which is tied to this fragment's lifetime.
    if (songPopupMenu == null) {
      songPopupMenu = new SongPopupMenu(context, getChildFragmentManager());
    }
    songPopupMenu.show(anchor, song, position, songs);
  }
}
