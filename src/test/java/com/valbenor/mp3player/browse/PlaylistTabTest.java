/*
 * Tests the playlists tab of MainActivity over two songs in Music, with the io and main-thread
 * schedulers both on trampoline. launch builds the activity, rows lays out a list and reads each
 * row, confirm types a name into a MaterialDialog and presses its positive button, and createRoad
 * creates the playlist "Road" through the fab. The tests cover refused names and the system
 * playlists toggle, adding songs through PlaylistAddSongActivity and saving a copy, a fragment
 * whose view is rebuilt, and the adapter's two headers fed with a plain list.
 */
package com.valbenor.mp3player.browse;

import static com.valbenor.mp3player.Library.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.Library;
import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.valbenor.mp3player.ui.playlist.list.PlaylistAdapter;
import com.valbenor.mp3player.ui.playlist.list.PlaylistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The playlists tab: creating a playlist, adding songs to it, saving it as a copy, the system
 * playlists toggle, and the adapter's header rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTabTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The app-wide DAO, used to check playlists and their songs behind the screens.
     */
    private GreenDAOHelper dao;

    @Before
    public void setUp() throws IOException {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        dao = DataManager.getInstance().getDaoHelper();
        for (String name : new String[]{"one.mp3", "two.mp3"}) {
            Library.addSong("Music/" + name, "Artist", "Album");
        }
        Library.scan();
    }

    @After
    public void tearDown() {
        // controller stays null when a test does not launch the main activity.
        if (controller != null) controller.pause().stop().destroy();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * This is kept apart from setUp, because the adapter test needs no main activity.
     */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Each row as shown: a header's title, or "name:info" for a playlist. */
    private static List<String> rows(RecyclerView rv) {
        // The list is measured and laid out at 1080 by 1920 so its rows exist. A row without
        // tv_playlist_name is a header, read from R.id.title; a playlist row gives, for example,
        // "Road:0 song".
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_playlist_name);
            rows.add(name == null ? ((TextView) row.findViewById(R.id.title)).getText().toString()
                    : name.getText() + ":" + ((TextView) row.findViewById(R.id.tv_playlist_info)).getText());
        }
        return rows;
    }

    /**
     * Returns the list of the first PlaylistFragment among the activity's top-level fragments, and
     * fails the test if there is none.
     */
    private RecyclerView tab() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaylistFragment) return fragment.getView().findViewById(R.id.rv_playlist);
        }
        throw new AssertionError("no playlists tab");
    }

    /**
     * The dialog stays open after a refused name, so a test can call this again on the same
     * dialog.
     */
    private void confirm(MaterialDialog dialog, String name) {
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private void createRoad() {
        activity.findViewById(R.id.fab_add_playlist).performClick();
        idle();
        confirm((MaterialDialog) ShadowDialog.getLatestDialog(), "Road");
    }

    @Test
    public void createRefusesTakenAndEmptyNamesAndSystemPlaylistsHide() {
        launch();
        createRoad();
        List<String> rows = rows(tab());
        // The system header is followed by its 3 playlists at rows 1 to 3, so the user header is
        // at row 4 and Road at row 5.
        assertEquals("System playlists (3)", rows.get(0));
        assertEquals("Recently played:0 song", rows.get(1));
        assertEquals(List.of("My playlists (1)", "Road:0 song"), rows.subList(4, 6));

        activity.findViewById(R.id.fab_add_playlist).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A taken name is refused with a toast. So are an empty name and one made only of spaces,
        // and all three leave the dialog open and one playlist in the DAO.
        confirm(dialog, "Road");
        assertEquals(activity.getString(R.string.msg_playlist_name_exist), ShadowToast.getTextOfLatestToast());
        for (String blank : new String[]{"", "   "}) {
            confirm(dialog, blank);
            assertEquals(activity.getString(R.string.msg_playlist_name_empty), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(dialog.isShowing());
        assertEquals(1, dao.getPlaylistList().size());

        // The system playlists toggle drops their rows but keeps their header, which then counts
        // 0.
        activity.findViewById(R.id.fab_smart_playlist).performClick();
        idle();
        assertEquals(List.of("System playlists (0)", "My playlists (1)", "Road:0 song"), rows(tab()));
    }

    @Test
    public void addTwoSongsThenSaveAsCopy() {
        launch();
        createRoad();
        long roadId = dao.getPlaylistByName("Road").getId();
        List<String> rows = rows(tab());
        // rows reads children in order, so the row's index is also its child index.
        tab().getChildAt(rows.indexOf("Road:0 song")).performClick();
        idle();
        Fragment details = activity.getSupportFragmentManager().findFragmentById(R.id.fr_playlist_details);

        details.getView().findViewById(R.id.ib_pl_detail_add).performClick();
        // getNextStartedActivity gives the intent instead of starting the activity, so the test
        // builds PlaylistAddSongActivity itself from that intent. The intent carries Road's id as
        // PLAYLIST_ID, and 0 is the default if the extra is missing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(roadId, intent.getLongExtra("PLAYLIST_ID", 0));
        PlaylistAddSongActivity add = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
        ListView songs = add.findViewById(R.id.lv_add_song);
        // Each of the two rows is built with getView and no convert view, then clicked with its
        // position as both position and id.
        for (int i = 0; i < 2; i++) songs.performItemClick(songs.getAdapter().getView(i, null, songs), i, i);
        // Saving finishes the add screen. Road's details and its tab row then show 2 songs, and
        // the info uses "songs" where 0 gives "song".
        add.findViewById(R.id.btn_add_song_save).performClick();
        idle();
        assertTrue(add.isFinishing());
        assertEquals(2, ((RecyclerView) details.getView().findViewById(R.id.rv_pl_detail)).getAdapter().getItemCount());
        assertTrue(rows(tab()).contains("Road:2 songs"));

        details.getView().findViewById(R.id.ib_pl_detail_more).performClick();
        // The more button opens a popup window, and save-as is found in that window's content
        // view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_save_as).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The proposed name is "Copy of " followed by the playlist name.
        assertEquals("Copy of Road", dialog.getInputEditText().getText().toString());
        confirm(dialog, "Road");
        assertEquals(activity.getString(R.string.msg_playlist_name_exist), ShadowToast.getTextOfLatestToast());
        // A free name gives the copy-ok toast, closes the details and creates a playlist with the
        // same songs as Road.
        confirm(dialog, "Road copy");
        assertEquals(activity.getString(R.string.msg_playlist_copy_ok), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fr_playlist_details));
        Playlist copy = dao.getPlaylistByName("Road copy");
        assertEquals(dao.getSongListOfPlaylist(roadId, null, true), dao.getSongListOfPlaylist(copy.getId(), null, true));
        assertTrue(rows(tab()).contains("Road copy:2 songs"));
    }

    /** Both playlist screens load and refresh again when the fragment keeps living and only its view is rebuilt. */
    @Test
    public void rebuiltViewsLoadAndRefreshAgain() {
        launch();
        createRoad();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment playlists = Library.tab(activity, PlaylistFragment.class);
        // The fragment is detached while the activity goes through pause, stop, saving state,
        // restart and resume, then attached again. The same fragment instance gets a new view, and
        // creating "Trip" must still show in the rebuilt list.
        fragments.beginTransaction().detach(playlists).commitNow();
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        fragments.beginTransaction().attach(playlists).commitNow();
        idle();
        activity.findViewById(R.id.fab_add_playlist).performClick();
        idle();
        confirm((MaterialDialog) ShadowDialog.getLatestDialog(), "Trip");
        List<String> rows = rows(tab());
        assertTrue(rows.contains("Trip:0 song"));

        tab().getChildAt(rows.indexOf("Road:0 song")).performClick();
        idle();
        Fragment details = fragments.findFragmentById(R.id.fr_playlist_details);
        // Detaching and attaching the details fragment rebuilds its view, which must load Road's
        // title again.
        fragments.beginTransaction().detach(details).commitNow();
        fragments.beginTransaction().attach(details).commitNow();
        idle();
        assertEquals("Road", ((TextView) details.getView().findViewById(R.id.tv_pl_detail_title)).getText().toString());
    }

    @Test
    public void adapterPutsSystemPlaylistsUnderTheFirstHeaderAndUserOnesUnderTheSecond() {
        // A plain Activity is used as the context, and the adapter gets the list directly with
        // null as its third argument.
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        List<Playlist> playlists = new ArrayList<>();
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new PlaylistAdapter(context, playlists, null));
        // An empty list gives no rows at all, not even headers.
        assertTrue(rows(rv).isEmpty());

        playlists.add(new Playlist(20L, "Mine", false, 0L, 0L));
        rv.getAdapter().notifyDataSetChanged();
        // A single user playlist still brings the system header, with a count of 0.
        assertEquals(List.of("System playlists (0)", "My playlists (1)", "Mine:0 song"), rows(rv));

        // The playlists with ids -1 and -2 end up under the system header and those with ids 20
        // and 21 under the user header, each group in list order.
        playlists.add(0, new Playlist(-2L, "Most", false, 0L, 0L));
        playlists.add(0, new Playlist(-1L, "Recent", false, 0L, 0L));
        playlists.add(new Playlist(21L, "Other", false, 0L, 0L));
        rv.getAdapter().notifyDataSetChanged();
        assertEquals(List.of("System playlists (2)", "Recent:0 song", "Most:0 song", "My playlists (2)",
                "Mine:0 song", "Other:0 song"), rows(rv));
    }
}
