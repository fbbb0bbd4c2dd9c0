/*
 * Loads the playlist shown by PlaylistDetailsFragment and copies its songs into a new playlist.
 * loadPlaylist either builds an in-memory Playlist for the built-in ids -1, -2 and -3 or reads a
 * stored one. It keeps the result as currentPlaylist and hands it straight to the attached view.
 * createPlaylist saves a new playlist, joins currentPlaylist's songs to it on an io thread and
 * reports back on the main thread. The presenter stays registered on the EventBus from
 * construction until detachView, and it reloads when song or playlist events arrive.
 */
package com.valbenor.mp3player.ui.playlist.details;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.JoinSongWithPlayList;
import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.loaders.FavoritePlaylistLoader;
import com.valbenor.mp3player.pservices.loaders.SmartPlaylistLoader;
import com.valbenor.mp3player.ui.base.BasePresenter;
import com.technostore.mp3player.black.R;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistDetailsPresenter extends BasePresenter<PlaylistDetailsView> {
    private Context context;
    private GreenDAOHelper daoHelper;

    /**
     * Remembered from the last loadPlaylist, so event handlers reload the same list. It is 0 until
     * the first load.
     */
    private long playlistId;
    /**
     * Source for the save-as copy. It is null until a load has run with a view attached.
     */
    private Playlist currentPlaylist;

    public PlaylistDetailsPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDaoHelper();

        // Registering here pairs with unregistering in detachView; a presenter that is never
        // detached stays registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylist(long playlistId) {
        this.playlistId = playlistId;

        // With no attached view nothing is loaded, and currentPlaylist keeps its previous value.
        if (getView() != null) {
            if (playlistId == -1L || playlistId == -2L || playlistId == -3L) {
                if (playlistId == -3L) {
                    // Built-in lists get an in-memory Playlist holding only the id and a localized
                    // title. Their songs are fetched by whoever reads them.
                    currentPlaylist = new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0L, 0L);
                }
                if (playlistId == -2L) {
                    currentPlaylist = new Playlist(-2L, context.getString(R.string.s_most_played), false, 0L, 0L);
                }
                if (playlistId == -1L) {
                    currentPlaylist = new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0L, 0L);
                }
                getView().onPlaylistLoaded(currentPlaylist);
            } else {
                // The id must name a stored playlist, because the returned object is used
                // directly.
                currentPlaylist = daoHelper.getPlaylist(playlistId);
                // The song list is reset before use; addSongsToPlaylist later reads getSongList
                // from this same object.
                currentPlaylist.resetSongList();
                getView().onPlaylistLoaded(currentPlaylist);
            }
        }
    }

    /**
     * The playlist is saved before the copy starts, because addSongsToPlaylist reads the new
     * playlist's id for its join rows.
     */
    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        daoHelper.savePlayList(playlist);

        savePlaylist(playlist);
    }

    // copies the current songs into the new playlist off the main thread
    private void savePlaylist(Playlist playlist) {
        // Exactly one true is emitted after the copy. Success goes to onSaved and any exception
        // goes to onError, both on the main thread.
        Observable.<Boolean>create(emitter -> addSongsToPlaylist(playlist, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaved, this::onError);
    }

    /**
     * Built-in lists are read again from their sources, while a stored list uses its song list;
     * nothing is re-sorted here. A null currentPlaylist or an empty source copies nothing but
     * still reports success.
     */
    private void addSongsToPlaylist(Playlist playlist, ObservableEmitter<Boolean> emitter) {

        if (currentPlaylist != null) {
            List<Song> songs;
            if (currentPlaylist.getId() == -1L) {
                songs = DataManager.getInstance()
                        .getDaoHelper()
                        .getSongListInHistory(LocalPreferences.getSongSort(context), LocalPreferences.isSongSortAsc(context));
            } else if (currentPlaylist.getId() == -2L) {
                songs = SmartPlaylistLoader.getSongs(context);
            } else if (currentPlaylist.getId() == -3L) {
                songs = FavoritePlaylistLoader.getSongs(context);
            } else {
                songs = currentPlaylist.getSongList();
            }
            if (songs != null && !songs.isEmpty()) {
                long playlistId = playlist.getId();
                ArrayList<JoinSongWithPlayList> joins = new ArrayList<>();
                for (Song song : songs) {
                    // Songs already joined to the target playlist are skipped. All new joins are
                    // saved in one call after the loop.
                    if (!DataManager.getInstance().getDaoHelper().isExistSongInPlayList(song.getId(), playlistId)) {
                        JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
                        joinSongWithPlayList.setPlaylistId(playlistId);
                        joinSongWithPlayList.setSongId(song.getId());
                        joins.add(joinSongWithPlayList);
                    }
                }
                daoHelper.saveJoins(joins);
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void onSaved(Boolean b) {
        // This presenter also receives the posted event, and it reloads if the current list is a
        // built-in one.
        EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_LIST_CHANGED));
        if (getView() != null) {
            getView().onCopySuccess();
        }
    }

    private void onError(Throwable throwable) {
        // Failures are only logged; the view gets no callback and stays on screen.
        DebugLog.loge(throwable.getMessage());
    }

    public boolean isPlaylistNameExist(String name) {
        return daoHelper.getPlaylistByName(name) != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent appEvent) {
        // A playlist-list change reloads only the built-in lists. Song-list changes, deletions and
        // sort changes reload any list. A single-playlist change reloads when its id equals this
        // id or 101.
        if (appEvent.getType() == EventType.PLAYLIST_LIST_CHANGED && playlistId < 0) {
            loadPlaylist(playlistId);
        } else if (appEvent.getType() == EventType.SONG_LIST_CHANGED || appEvent.getType() == EventType.SONG_DELETED || appEvent.getType() == EventType.SONG_SORT) {
            loadPlaylist(playlistId);
        } else if (appEvent.getType() == EventType.PLAYLIST_CHANGED && (appEvent.getPlaylistId() == playlistId || appEvent.getPlaylistId() == 101L)) {
            loadPlaylist(playlistId);
        }
    }
}
