/*
 * Builds a two-item popup for an artist, folder or playlist row. Each show overload fetches that
 * row's songs when the menu opens, not when an item is tapped, and hands the list to one private
 * show. That method's click starts playback from the first song or opens a shuffled copy.
 */
package com.valbenor.mp3player.menus;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Artist;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.pservices.loaders.FavoritePlaylistLoader;
import com.valbenor.mp3player.pservices.loaders.SmartPlaylistLoader;
import com.technostore.mp3player.black.R;

import java.util.List;

/**
 * The menu of an artist, folder or playlist row: play or shuffle its songs, in the stored song
 * order.
 */
public class AlbumMenuHelper {
    private final Context context;

    public AlbumMenuHelper(Context context) {
        this.context = context;
    }

    public void show(View anchor, Artist artist) {
        // The saved song sort field and direction decide the queue order for artists and folders
        // alike.
        show(anchor, getDaoHelper().getSongListOfArtist(artist.getArtistName(),
                LocalPreferences.getSongSort(context), LocalPreferences.isSongSortAsc(context)));
    }

    public void show(View anchor, Folder folder) {
        show(anchor, getDaoHelper().getSongListInFolder(folder.getId(),
                LocalPreferences.getSongSort(context), LocalPreferences.isSongSortAsc(context)));
    }

    /**
     * The built-in lists (-1 history, -2 most played, -3 recently added) are read from their
     * sources.
     */
    public void show(View anchor, Playlist playlist) {
        List<Song> songs;
        // Stored playlists have ids from 1 and fall through to the last branch, which uses the
        // Playlist's own list.
        if (playlist.getId() == -1L) {
            songs = getDaoHelper().getSongListInHistory(LocalPreferences.getSongSort(context),
                    LocalPreferences.isSongSortAsc(context));
        } else if (playlist.getId() == -2L) {
            songs = SmartPlaylistLoader.getSongs(context);
        } else if (playlist.getId() == -3L) {
            songs = FavoritePlaylistLoader.getSongs(context);
        } else {
            // Loaded from the database on the first call and reused until resetSongList clears it.
            songs = playlist.getSongList();
        }
        show(anchor, songs);
    }

    private void show(View anchor, List<Song> songs) {
        PopupMenu menu = new PopupMenu(context, anchor);
        // Item id 0 plays and id 1 shuffles; the listener tests only for 0, so any other id
        // shuffles.
        menu.getMenu().add(Menu.NONE, 0, 0, R.string.action_play);
        menu.getMenu().add(Menu.NONE, 1, 1, R.string.action_shuffle);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                // Starts at the first song; PlaybackService copies the list first, so later
                // changes to songs do not reach the queue.
                PlaybackService.openQueue(songs, 0, true);
            } else {
                // Shuffles a copy of the list and starts at its first song.
                PlaybackService.openAndShuffleQueue(songs, true);
            }
            return true;
        });
        menu.show();
    }

    private static GreenDAOHelper getDaoHelper() {
        return DataManager.getInstance().getDaoHelper();
    }
}
