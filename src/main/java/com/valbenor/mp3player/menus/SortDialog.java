/*
 * Builds a popup for the artist, playlist or song list with two checkable groups, one of sort
 * fields and one of ascending and descending, checked from LocalPreferences. A tap keeps the other
 * half of the current setting, saves the pair and posts an AppEvent so the list reloads. Any type
 * other than ARTIST or PLAYLIST is treated as the song list.
 */
package com.valbenor.mp3player.menus;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.sorts.ArtistSort;
import com.valbenor.mp3player.data.models.sorts.PlaylistSort;
import com.valbenor.mp3player.data.models.sorts.SongSort;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;

import org.greenrobot.eventbus.EventBus;

/**
 * Popup with the sort fields of a list ("SONG", "ARTIST" or "PLAYLIST") and the order. A choice
 * is saved at once and the matching event tells the lists to reload.
 */
public class SortDialog {
    /**
     * Field items go in GROUP_FIELD with item ids 0 to n-1, and the order items go in GROUP_ORDER.
     */
    private static final int GROUP_FIELD = 1;
    private static final int GROUP_ORDER = 2;
    /**
     * These ids sit above any field index, so order items never collide with field ids.
     */
    private static final int ID_ASC = 100;
    private static final int ID_DESC = 101;

    private final Context context;

    public SortDialog(Context context) {
        this.context = context;
    }

    public void show(View anchor, String type) {
        int[] titles;
        int current;
        boolean asc;
        // Each titles array must follow its enum's declaration order, since item ids are later
        // used as ordinals.
        if ("ARTIST".equals(type)) {
            titles = new int[]{R.string.sort_name, R.string.sort_no_of_albums, R.string.sort_no_of_tracks};
            current = LocalPreferences.getArtistSort(context).ordinal();
            asc = LocalPreferences.isArtistSortAsc(context);
        } else if ("PLAYLIST".equals(type)) {
            titles = new int[]{R.string.sort_name, R.string.sort_date_created};
            current = LocalPreferences.getPlaylistSort(context).ordinal();
            asc = LocalPreferences.isPlaylistSortAsc(context);
        } else {
            titles = new int[]{R.string.sort_name, R.string.sort_album, R.string.sort_artist, R.string.sort_duration,
                    R.string.sort_date_modified};
            current = LocalPreferences.getSongSort(context).ordinal();
            asc = LocalPreferences.isSongSortAsc(context);
        }

        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        for (int i = 0; i < titles.length; i++) {
            // Item id i is the enum ordinal, so the saved field is the one that shows checked.
            menu.add(GROUP_FIELD, i, i, titles[i]).setChecked(i == current);
        }
        // Exclusive checking makes each group act as a set of radio choices.
        menu.setGroupCheckable(GROUP_FIELD, true, true);
        // Order values placed after the field count keep these two items at the bottom of the
        // menu.
        menu.add(GROUP_ORDER, ID_ASC, titles.length, R.string.sort_ascending).setChecked(asc);
        menu.add(GROUP_ORDER, ID_DESC, titles.length + 1, R.string.sort_descending).setChecked(!asc);
        menu.setGroupCheckable(GROUP_ORDER, true, true);
        popup.setOnMenuItemClickListener(item -> {
            // current and asc are captured when the popup opens. For example, with songs sorted by
            // ALBUM ascending, tapping descending saves field 1 with false, and tapping Artist
            // saves field 2 with true.
            int field = item.getGroupId() == GROUP_FIELD ? item.getItemId() : current;
            boolean order = item.getGroupId() == GROUP_FIELD ? asc : item.getItemId() == ID_ASC;
            save(type, field, order);
            return true;
        });
        popup.show();
    }

    private void save(String type, int field, boolean asc) {
        if ("ARTIST".equals(type)) {
            // values()[field] turns the item id back into the enum constant.
            LocalPreferences.setArtistSort(context, ArtistSort.values()[field], asc);
            EventBus.getDefault().post(new AppEvent(EventType.ARTIST_SORT));
        } else if ("PLAYLIST".equals(type)) {
            LocalPreferences.setPlaylistSort(context, PlaylistSort.values()[field], asc);
            // Playlist sorting reuses the playlist-list event rather than a sort event of its own.
            EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_LIST_CHANGED));
        } else {
            LocalPreferences.setSongSort(context, SongSort.values()[field], asc);
            EventBus.getDefault().post(new AppEvent(EventType.SONG_SORT));
        }
    }
}
