/*
 * Robolectric test of SortDialog. It shows the dialog as a popup anchored to a plain View in a
 * bare Activity and clicks menu items by their visible title through ShadowPopupMenu. It then
 * checks the field and order stored in LocalPreferences and the event types collected by
 * MediaScannerTest's EventCollector on the default EventBus.
 */
package com.valbenor.mp3player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.sorts.ArtistSort;
import com.valbenor.mp3player.data.models.sorts.PlaylistSort;
import com.valbenor.mp3player.data.models.sorts.SongSort;
import com.valbenor.mp3player.menus.SortDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.valbenor.mp3player.events.EventType;

/**
 * The sort popup stores the picked field or order for its list and posts the list's reload event.
 */
@RunWith(RobolectricTestRunner.class)
public class SortDialogTest {
    private final List<EventType> events = new ArrayList<>();
    private final MediaScannerTest.EventCollector collector = new MediaScannerTest.EventCollector(events);
    private Activity activity;
    private View anchor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anchor is put into the activity's content view so the popup has an attached view to
        // show from.
        anchor = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(anchor);
        activity.setContentView(root);
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(collector);
    }

    /**
     * type is the list key passed to show ("SONG", "ARTIST" or "PLAYLIST"). The item is matched by
     * title and its listener called directly. A missing title fails the test rather than passing
     * silently.
     */
    private void pick(String type, String title) {
        new SortDialog(activity).show(anchor, type);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void choicesAreStoredPerListAndPostTheirEvent() {
        pick("SONG", "Duration");
        assertEquals(SongSort.DURATION, LocalPreferences.getSongSort(activity));
        // Choosing an order keeps the field picked before it.
        pick("SONG", "Descending");
        assertEquals(SongSort.DURATION, LocalPreferences.getSongSort(activity));
        assertFalse(LocalPreferences.isSongSortAsc(activity));

        pick("ARTIST", "Number of tracks");
        assertEquals(ArtistSort.NO_OF_TRACKS, LocalPreferences.getArtistSort(activity));
        pick("PLAYLIST", "Date created");
        assertEquals(PlaylistSort.DATE_CREATED, LocalPreferences.getPlaylistSort(activity));
        // Each list keeps its own order.
        assertEquals(true, LocalPreferences.isPlaylistSortAsc(activity));

        // Field and order each post SONG_SORT. The artist field posts ARTIST_SORT. The playlist
        // field posts PLAYLIST_LIST_CHANGED rather than a sort event.
        assertEquals(Arrays.asList(EventType.SONG_SORT, EventType.SONG_SORT, EventType.ARTIST_SORT,
                EventType.PLAYLIST_LIST_CHANGED), events);
    }
}
