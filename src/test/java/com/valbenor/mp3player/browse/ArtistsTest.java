/*
 * Tests the artists tab over six songs by three artists, which setUp writes and scans before each
 * test. The first test drives the real screen: counts, search, the empty state with an ad banner,
 * the clear button, opening an artist, playing a song and going back. The second test drives
 * ArtistPresenter directly with a recording view and checks grouping, case-insensitive order and a
 * change of sort sent through EventBus. The io scheduler is replaced by trampoline, so the loads
 * run on the calling thread and finish within each idle.
 */
package com.valbenor.mp3player.browse;

import static com.valbenor.mp3player.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Artist;
import com.valbenor.mp3player.data.models.sorts.ArtistSort;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.ui.artist.list.ArtistFragment;
import com.valbenor.mp3player.ui.artist.list.ArtistPresenter;
import com.valbenor.mp3player.ui.artist.list.ArtistView;
import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.utils.AdManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The artists tab: songs of the library grouped by artist, searched, sorted and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistsTest {
    /**
     * Stays null in the test that never opens the tab, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> app;

    @Before
    public void setUp() throws Exception {
        // Io work now runs in place on the caller. tearDown resets the plugins so the next test
        // starts clean.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The data gives Alpha 3 songs in 2 albums, beta 1 song in 1 album and Gamma 2 songs in 1
        // album. The lowercase beta checks case-insensitive ordering.
        addSong("Music/a1.mp3", "Alpha", "First");
        addSong("Music/a2.mp3", "Alpha", "First");
        addSong("Music/a3.mp3", "Alpha", "Second");
        addSong("Music/b1.mp3", "beta", "Third");
        addSong("Other/g1.mp3", "Gamma", "Fourth");
        addSong("Other/g2.mp3", "Gamma", "Fourth");
        scan();
    }

    @After
    public void tearDown() {
        // Destroying the activity keeps it from outliving the test.
        if (app != null) app.pause().stop().destroy();
        // The banner is static, so clearing it keeps one test's banner out of the next test.
        AdManager.adsBanner = null;
        RxJavaPlugins.reset();
    }

    @Test
    public void listsSearchesAndOpensArtists() {
        app = openTab(1);
        ArtistFragment tab = tab(app.get(), ArtistFragment.class);
        RecyclerView list = list(tab, R.id.rv_artists);
        TextView title = tab.getView().findViewById(R.id.txt_search_title);
        // The 3 is the number of distinct artist names, not the 6 songs.
        assertEquals("Artists (3)", title.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Alpha", text(list, 0, R.id.tv_item_artist_name));
        // Alpha counts First and Second as 2 albums over its 3 songs. The next rows check the
        // singular forms for beta and the song plural for Gamma.
        assertEquals("2 albums, 3 songs", text(list, 0, R.id.tv_item_artist_info));
        // The rows are in the order Alpha, beta, Gamma. A case-sensitive order would put beta
        // last.
        assertEquals("1 album, 1 song", text(list, 1, R.id.tv_item_artist_info));
        assertEquals("1 album, 2 songs", text(list, 2, R.id.tv_item_artist_info));

        tap(tab, R.id.ib_song_search);
        TextView search = tab.getView().findViewById(R.id.actv_song_search_track);
        // "amm" occurs only in Gamma, so one row remains.
        search.setText("amm");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gamma", text(list, 0, R.id.tv_item_artist_name));
        search.setText("zzz");
        idle();
        // With no match the list is empty and both no-data views are shown.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(shown(tab.getView().findViewById(R.id.iv_no_data)));
        assertTrue(shown(tab.getView().findViewById(R.id.tv_no_data)));
        // A loaded banner takes the empty list's image place.
        View banner = loadedBanner();
        // The banner is set before this new query, so the re-filtered empty state can place it.
        search.setText("zzzz");
        idle();
        // The banner's parent is the empty state's ad container, and the no-data image is hidden
        // in its place.
        assertSame(tab.getView().findViewById(R.id.ll_ads_container_empty), banner.getParent());
        assertFalse(shown(tab.getView().findViewById(R.id.iv_no_data)));
        // The clear button first empties the box (all artists again), then closes the bar.
        tap(tab, R.id.btn_clear_search_text);
        // After the first tap the box is empty, so all 3 artists are back and the no-data text is
        // gone.
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(shown(tab.getView().findViewById(R.id.tv_no_data)));
        tap(tab, R.id.btn_clear_search_text);
        assertFalse(shown(tab.getView().findViewById(R.id.rl_song_search)));

        // Opening Gamma adds the details fragment, tagged ARTIST_DETAILS, to the tab's child
        // fragment manager.
        tapRow(list, R.id.tv_item_artist_name, "Gamma");
        Fragment details = tab.getChildFragmentManager().findFragmentByTag("ARTIST_DETAILS");
        RecyclerView songs = list(details, R.id.rv_artist_detail);
        // Gamma has two songs, g1 and g2.
        assertEquals(2, songs.getAdapter().getItemCount());
        // The row at position 1 is the one expected to play g2.
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(played().data.endsWith("Other/g2.mp3"));

        tap(details, R.id.ib_artist_detail_back);
        // Back removes the details fragment, empties the child back stack and shows the artist
        // list again.
        assertNull(tab.getChildFragmentManager().findFragmentByTag("ARTIST_DETAILS"));
        assertEquals(0, tab.getChildFragmentManager().getBackStackEntryCount());
        assertTrue(list.isShown());
    }

    /** Grouping and counting by name, case-insensitive order, and the sort choice. */
    @Test
    public void groupsAndSortsArtists() {
        List<String> shown = new ArrayList<>();
        // The presenter is built on the application context, outside any activity.
        ArtistPresenter presenter = new ArtistPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(new ArtistView() {
            @Override public void showArtists(List<Artist> artists) {
                // The list is cleared on each call, so it always holds the latest result as "name
                // albums/tracks".
                shown.clear();
                for (Artist a : artists) shown.add(a.getArtistName() + " " + a.getNoOfAlbums() + "/" + a.getNoOfTracks());
            }

            @Override public void onArtistClick(Artist artist) {
            }

            @Override public void onArtistMoreClick(View anchor, Artist artist, int position) {
            }
        });
        presenter.loadArtists();
        idle();
        // The default order is by name, ignoring case.
        assertEquals("[Alpha 2/3, beta 1/1, Gamma 1/2]", shown.toString());


        // With the sort set to number of tracks and false as the flag, the expected order is 3, 2,
        // 1 tracks.
        LocalPreferences.setArtistSort(RuntimeEnvironment.getApplication(), ArtistSort.NO_OF_TRACKS, false);
        // Posting ARTIST_SORT makes the attached presenter call showArtists again with the new
        // order.
        EventBus.getDefault().post(new AppEvent(EventType.ARTIST_SORT));
        idle();
        assertEquals("[Alpha 2/3, Gamma 1/2, beta 1/1]", shown.toString());
        presenter.detachView();
    }
}
