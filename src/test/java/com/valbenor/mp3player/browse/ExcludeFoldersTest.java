/*
 * Tests ExcludeSongActivity over four songs in the folders Music/Rock (two songs), Music/Pop and
 * Music/Jazz. Both the RxJava io scheduler and the Android main-thread scheduler run on
 * trampoline, so loads and saves finish inside the calls that start them. The screen lists hidden
 * folders in fr_exclude_folder, and its fab opens the include list of visible folders in
 * fr_normal_folder. The helpers lay out a list before reading its rows, and songTitles reads the
 * library, so each test can check the toasts, both folder lists and how many songs remain.
 */
package com.valbenor.mp3player.browse;

import static com.valbenor.mp3player.Library.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.Library;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.ui.exclude.ExcludeSongActivity;
import com.valbenor.mp3player.ui.exclude.item.include.IncludeFoldersFragment;
import com.valbenor.mp3player.utils.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The exclude screen: hiding folders from the visible list, showing them again from the hidden
 * list, and the messages of the save action.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcludeFoldersTest {
    /**
     * controller is set in every setUp, so tearDown needs no null check.
     */
    private ActivityController<ExcludeSongActivity> controller;
    private ExcludeSongActivity activity;

    @Before
    public void setUp() throws IOException {
        // Trampoline for both schedulers makes a click's loading work complete before the
        // following idle returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Three folders result, and Rock is the only one with two songs.
        for (String path : new String[]{"Rock/r1.mp3", "Rock/r2.mp3", "Pop/p.mp3", "Jazz/j.mp3"}) {
            Library.addSong("Music/" + path, "Artist", "Album");
        }
        Library.scan();
        controller = Robolectric.buildActivity(ExcludeSongActivity.class).setup();
        activity = controller.get();
        // Idling after setup lets the first folder load reach the lists before any test reads
        // them.
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The banner is static, so clearing it keeps one test's banner out of the next test.
        AdManager.adsBanner = null;
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Both lists use the same RecyclerView id, so the container id selects which one to read. The
     * list is measured and laid out at exactly 1080 by 1920, because it has no child views until
     * layout. Only rows that fit on that screen are read.
     */
    private RecyclerView list(int containerId) {
        RecyclerView rv = activity.findViewById(containerId).findViewById(R.id.rv_ex_in_songs);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The folder names the list shows, in order. */
    private List<String> names(int containerId) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = list(containerId);
        // Children are read in layout order, which is the order shown on screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item_folder_title)).getText().toString());
        }
        return names;
    }

    /**
     * An unknown name gives index -1, and getChildAt then returns null. Each call lays the list
     * out again.
     */
    private View row(int containerId, String name) {
        return list(containerId).getChildAt(names(containerId).indexOf(name));
    }

    /**
     * Reads the titles of all songs the DAO holds, so a test can see songs leave the library when
     * their folder is hidden.
     */
    private List<String> songTitles() {
        List<String> titles = new ArrayList<>();
        for (Song song : DataManager.getInstance().getDaoHelper().getSongList()) titles.add(song.title);
        return titles;
    }

    /**
     * Opening the include list replaces the action bar title, and both are asserted so later steps
     * know which list is on top.
     */
    private void openIncludeList() {
        activity.findViewById(R.id.fab_add_exclude_folder).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder) instanceof IncludeFoldersFragment);
        assertEquals(activity.getString(R.string.act_title_include_song), activity.getSupportActionBar().getTitle());
    }

    /**
     * clickMenuItem sends the save item to the activity as if it were chosen from the options
     * menu.
     */
    private void save() {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
    }

    @Test
    public void hideFolderFromIncludeListThenShowItAgain() {
        // Nothing is hidden at the start.
        assertTrue(names(R.id.fr_exclude_folder).isEmpty());
        openIncludeList();
        // The visible folders are listed alphabetically.
        assertEquals(List.of("Jazz", "Pop", "Rock"), names(R.id.fr_normal_folder));

        // info lists the folder's songs in a dialog
        row(R.id.fr_normal_folder, "Rock").findViewById(R.id.btn_info).performClick();
        // The info dialog is shown by the include fragment's child manager under the tag "dialog",
        // and it lists Rock's 2 songs.
        idle();
        Fragment include = activity.getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        Fragment dialog = include.getChildFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertEquals(2, ((RecyclerView) dialog.getView().findViewById(R.id.rv_songs)).getAdapter().getItemCount());

        // On the include list, btn_show hides the folder. The toast names it, Rock moves to the
        // hidden list and the library drops to the 2 songs of Pop and Jazz.
        row(R.id.fr_normal_folder, "Rock").findViewById(R.id.btn_show).performClick();
        idle();
        assertEquals("'Rock' " + activity.getString(R.string.txt_hidden_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Jazz", "Pop"), names(R.id.fr_normal_folder));
        assertEquals(List.of("Rock"), names(R.id.fr_exclude_folder));
        assertFalse(songTitles().contains("r1"));
        assertEquals(2, songTitles().size());

        // Back closes the include list, and the title returns to the exclude screen's.
        activity.onBackPressed();
        idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder));
        assertEquals(activity.getString(R.string.act_title_exclude_song), activity.getSupportActionBar().getTitle());

        // The banner is set before Rock is shown again, so the emptied hidden list can place it.
        View banner = Library.loadedBanner();
        // On the hidden list the same button shows the folder again with the other message, and
        // all 4 songs return.
        row(R.id.fr_exclude_folder, "Rock").findViewById(R.id.btn_show).performClick();
        idle();
        assertEquals("'Rock' " + activity.getString(R.string.txt_show_folder), ShadowToast.getTextOfLatestToast());
        assertTrue(names(R.id.fr_exclude_folder).isEmpty());
        // the emptied list shows a loaded banner in place of its image
        View excluded = activity.findViewById(R.id.fr_exclude_folder);
        assertSame(excluded.findViewById(R.id.ll_ads_container_empty), banner.getParent());
        assertFalse(excluded.findViewById(R.id.iv_no_data).isShown());
        assertEquals(4, songTitles().size());
    }

    @Test
    public void saveNamesOneFolderSaysSeveralAndRefusesNone() {
        // Saving with nothing selected on the main screen gives the include-empty message. On the
        // include list it gives the exclude-empty message, and no folder moves.
        save();
        assertEquals(activity.getString(R.string.lbl_include_folders_selected_empty), ShadowToast.getTextOfLatestToast());

        openIncludeList();
        save();
        assertEquals(activity.getString(R.string.lbl_exclude_folders_selected_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(3, names(R.id.fr_normal_folder).size());

        // Clicking a row selects it. Saving two folders gives the general success message rather
        // than a folder name.
        row(R.id.fr_normal_folder, "Pop").performClick();
        row(R.id.fr_normal_folder, "Jazz").performClick();
        save();
        assertEquals(activity.getString(R.string.msg_hiden_folder_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Rock"), names(R.id.fr_normal_folder));

        activity.onBackPressed();
        idle();
        // The hidden list is alphabetical too: Jazz before Pop.
        assertEquals(List.of("Jazz", "Pop"), names(R.id.fr_exclude_folder));
        // Saving exactly one selected folder gives a toast that names it.
        row(R.id.fr_exclude_folder, "Pop").performClick();
        save();
        assertEquals("'Pop' " + activity.getString(R.string.txt_show_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Jazz"), names(R.id.fr_exclude_folder));
    }
}
