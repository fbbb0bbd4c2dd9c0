/*
 * Registers with EventBus when built and unregisters in detachView, so data-change and playback
 * events reload the tab while a view is attached. refresh runs loadPlaylists on an io thread with
 * a snapshot of the search text and hands the result to the view on the main thread. search
 * normalises the text first, and createPlaylist stores a playlist and posts an event that this
 * presenter also receives, which starts the reload.
 */
package com.valbenor.mp3player.ui.playlist.list;

import android.content.Context;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.data.models.sorts.PlaylistSort;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.events.PlaybackEvent;
import com.valbenor.mp3player.player.state.PlaybackState;
import com.valbenor.mp3player.ui.base.BasePresenter;
import com.technostore.mp3player.black.R;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds the playlists tab: the system playlists first (while they are set visible), then the
 * user's playlists in the chosen sort, both filtered by the search text. PlaylistAdapter counts
 * the leading run of system playlists, so this order is required.
 */
public class PlaylistPresenter extends BasePresenter<PlaylistView> {
    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Kept trimmed and lowercased; the empty default matches every name, since contains("") is
     * true.
     */
    private String query = "";

    public PlaylistPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDaoHelper();

        // Registration starts here, so detachView must run or the presenter stays subscribed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads off the main thread with the last search text.
     */
    public void refresh() {
        // Copied to a local so a later search call does not change the text of a load already in
        // flight.
        String text = query;
        Observable.fromCallable(() -> loadPlaylists(text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlaylistsLoaded, this::onError);
    }

    public void search(String text) {
        // For example "  Rock " becomes "rock", and null becomes the empty string that matches
        // everything.
        query = text == null ? "" : text.trim().toLowerCase();
        refresh();
    }

    private List<Playlist> loadPlaylists(String text) {
        List<Playlist> all = new ArrayList<>();
        // The three system playlists use ids -1, -2 and -3, with zero created and modified times.
        if (LocalPreferences.isSmartPlaylistVisible(context)) {
            // The same ids and titles as PlaylistDetailsPresenter.loadPlaylist.
            all.add(new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0L, 0L));
            all.add(new Playlist(-2L, context.getString(R.string.s_most_played), false, 0L, 0L));
            all.add(new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0L, 0L));
        }
        // Copied so sorting does not reorder the list the DAO returned.
        List<Playlist> userPlaylists = new ArrayList<>(daoHelper.getPlaylistList());
        // NAME compares names ignoring case; any other sort choice orders by creation time.
        Comparator<Playlist> comparator = LocalPreferences.getPlaylistSort(context) == PlaylistSort.NAME
                ? (a, b) -> a.getPlaylistName().compareToIgnoreCase(b.getPlaylistName())
                : (a, b) -> Long.compare(a.getCreated(), b.getCreated());
        // Ascending keeps the comparator, descending reverses it: created times 100 and 200 give
        // [100, 200] ascending and [200, 100] descending.
        Collections.sort(userPlaylists, LocalPreferences.isPlaylistSortAsc(context) ? comparator : comparator.reversed());
        all.addAll(userPlaylists);

        List<Playlist> result = new ArrayList<>();
        for (Playlist playlist : all) {
            // System playlists are filtered too, so the leading run of negative ids may be shorter
            // or empty.
            if (playlist.getShowedPlaylistName().toLowerCase().contains(text)) {
                result.add(playlist);
            }
        }
        return result;
    }

    private void onPlaylistsLoaded(List<Playlist> playlists) {
        // The view may have detached while the load ran off the main thread, so the result is
        // dropped then.
        if (getView() != null) {
            getView().setPlaylists(playlists);
        }
    }

    private void onError(Throwable throwable) {
        // A failed load is only logged; the view keeps the list it showed before.
        DebugLog.loge(throwable.getMessage());
    }

    public boolean playlistExists(String name) {
        return daoHelper.getPlaylistByName(name) != null;
    }

    /**
     * Stores a new empty playlist; the posted event reloads the lists that show playlists.
     */
    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        // Creation and modification times both start at now, in milliseconds.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        daoHelper.savePlayList(playlist);

        // This presenter receives the event too, through onMessageEvent, and reloads.
        EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent appEvent) {
        // These four event types reload the list; any other type is ignored.
        if (appEvent.getType() == EventType.PLAYLIST_LIST_CHANGED || appEvent.getType() == EventType.PLAYLIST_CHANGED
                || appEvent.getType() == EventType.SONG_LIST_CHANGED || appEvent.getType() == EventType.SONG_DELETED) {
            refresh();
        }
    }

    /**
     * A started song joins the play history, so the recently played count changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackEvent(PlaybackEvent event) {
        if (event.getState() == PlaybackState.STARTED) {
            refresh();
        }
    }
}
