/*
 * Loads the artist list for an ArtistView. loadArtists cancels any running load, builds the list
 * with buildArtists on RxJava's io pool and hands it to the attached view on the main thread.
 * searchArtists stores the filter text that every later load uses, including loads started by
 * library and sort events from EventBus. The constructor registers for those events, and
 * detachView unregisters and cancels the running load.
 */
package com.valbenor.mp3player.ui.artist.list;

import android.content.Context;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Artist;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.data.models.sorts.ArtistSort;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds the artist list from the visible songs off the main thread, filtered by the last search
 * text and sorted by the artist sort settings.
 */
public class ArtistPresenter extends BasePresenter<ArtistView> {
  private Context context;
  private String query = "";
  private Disposable loading;

  public ArtistPresenter(Context context) {
    this.context = context;
    EventBus.getDefault().register(this);
  }

  @Override
  public void detachView() {
    super.detachView();
    EventBus.getDefault().unregister(this);
    if (loading != null) {
      loading.dispose();
    }
  }

  public void searchArtists(String query) {
    this.query = query;
    loadArtists();
  }

  public void loadArtists() {
    // A newer load replaces an older one still running, so a stale result never shows.
    if (loading != null) {
      loading.dispose();
    }
    // The text is copied so the background build uses this call's filter even if searchArtists
    // changes the field while the build runs.
    String text = query;
    loading = Observable.fromCallable(() -> buildArtists(text))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onLoaded, throwable -> DebugLog.loge(throwable.getMessage()));
  }

  private void onLoaded(List<Artist> artists) {
    // The view may have detached while the build ran.
    if (getView() != null) {
      getView().showArtists(artists);
    }
  }

  /**
   * Groups the songs by artist name: the song count, the number of distinct albums and the first
   * song's album (for the art). Names that do not contain the text (ignoring case) are left out.
   */
  private List<Artist> buildArtists(String text) {
    Map<String, List<Song>> groups = new LinkedHashMap<>();
    for (Song song : DataManager.getInstance().getDaoHelper().getSongList()) {
      // A null artist name is grouped under the empty string. The empty filter is contained in
      // every name, so with no search every song is kept; the filter "bea" keeps "The Beatles".
      String name = song.artistName == null ? "" : song.artistName;
      if (name.toLowerCase().contains(text.toLowerCase())) {
        if (!groups.containsKey(name)) {
          groups.put(name, new ArrayList<>());
        }
        groups.get(name).add(song);
      }
    }
    List<Artist> artists = new ArrayList<>();
    for (Map.Entry<String, List<Song>> group : groups.entrySet()) {
      Set<String> albums = new HashSet<>();
      for (Song song : group.getValue()) {
        albums.add(song.albumName);
      }
      // For an artist with songs on albums A, A and B, this gives 2 albums and 3 tracks. The album
      // id comes from the artist's first song in library order.
      artists.add(new Artist(group.getKey(), albums.size(), group.getValue().size(),
          group.getValue().get(0).albumId));
    }
    ArtistSort sort = LocalPreferences.getArtistSort(context);
    Comparator<Artist> comparator;
    if (sort == ArtistSort.NO_OF_ALBUMS) {
      comparator = (a, b) -> Integer.compare(a.getNoOfAlbums(), b.getNoOfAlbums());
    } else if (sort == ArtistSort.NO_OF_TRACKS) {
      comparator = (a, b) -> Integer.compare(a.getNoOfTracks(), b.getNoOfTracks());
    } else {
      comparator = (a, b) -> a.getArtistName().compareToIgnoreCase(b.getArtistName());
    }
    // Descending order uses the reversed comparator. Collections.sort is stable, so artists with
    // equal counts keep the order in which they first appeared.
    Collections.sort(artists, LocalPreferences.isArtistSortAsc(context) ? comparator
        : Collections.reverseOrder(comparator));
    return artists;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(AppEvent appEvent) {
    // Only these events change the songs or the sort, and the reload keeps the current filter.
    if (appEvent.getType() == EventType.SONG_LIST_CHANGED
        || appEvent.getType() == EventType.SONG_DELETED
        || appEvent.getType() == EventType.ARTIST_SORT) {
      loadArtists();
    }
  }
}
