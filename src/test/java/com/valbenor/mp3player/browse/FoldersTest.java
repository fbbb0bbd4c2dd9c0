/*
 * Tests the folders tab over two songs: r1 in Music/Rock and l1 in Music/Rock/Live. setUp writes
 * and scans them, opens the app on tab 2 and keeps the folder fragment. One test empties a folder
 * while its details are open. Another hides short songs through the settings tab and shows them
 * again. The last walks the storage tree and checks how back presses leave it.
 */
package com.valbenor.mp3player.browse;

import static com.valbenor.mp3player.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.ui.folder.list.FolderFragment;
import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.ui.settings.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The folders tab: the folder list, a folder's songs and the storage tree.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    private ActivityController<MainActivity> app;
    private FolderFragment tab;
    /**
     * The only song in the Live folder, kept so a test can delete it.
     */
    private File live;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        addSong("Music/Rock/r1.mp3", "Alpha", "First");
        live = addSong("Music/Rock/Live/l1.mp3", "Alpha", "Second");
        scan();
        app = openTab(2);
        tab = tab(app.get(), FolderFragment.class);
    }

    @After
    public void tearDown() {
        app.pause().stop().destroy();
        RxJavaPlugins.reset();
    }

    /** A folder whose songs are gone when the library is read again closes its song list. */
    @Test
    public void emptiedFolderClosesItsDetails() {
        // Opening Live pushes one entry on the tab's child back stack.
        tapRow(list(tab, R.id.rv_folders), R.id.tv_item_folder_title, "Live");
        assertEquals(1, tab.getChildFragmentManager().getBackStackEntryCount());
        // The file is deleted and the storage rescanned. idle(300) lets tasks posted with a delay
        // of up to 300 ms run, and idle then runs what they queued.
        assertTrue(live.delete());
        scan();
        idle(300);
        idle();
        assertNull(tab.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS"));
        // Only Rock remains of the 2 folders.
        assertEquals(1, list(tab, R.id.rv_folders).getAdapter().getItemCount());
    }

    /** A folder of only short songs leaves the list while settings hide them, and comes back after. */
    @Test
    public void folderOfShortSongsLeavesWhileTheyAreHidden() throws Exception {
        // A third folder, Short, whose only song has its duration overridden to 10000 ms, which is
        // below the 30 seconds the dialog offers.
        File shortSong = addSong("Music/Short/s1.mp3", "Alpha", "Third");
        ShadowMediaMetadataRetriever.addMetadata(shortSong.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        scan();
        RecyclerView folders = list(tab, R.id.rv_folders);
        assertEquals(3, folders.getAdapter().getItemCount());
        // The settings fragment is among the activity's top-level fragments, so tab finds it.
        SettingsFragment settings = tab(app.get(), SettingsFragment.class);

        tap(settings, R.id.ll_settings_hide_short_song); // the dialog offers 30 seconds
        // Accepting the dialog turns hiding on, and after 300 ms Short has left the list, so 3
        // folders become 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle(300);
        assertEquals(2, folders.getAdapter().getItemCount());

        // A raw ACTION_DOWN touch on the switch turns hiding off. MotionEvent.obtain takes the
        // down time, the event time, the action, x, y and the meta state.
        settings.getView().findViewById(R.id.sw_hide_song)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        tapRow(folders, R.id.tv_item_folder_title, "Short");
        Fragment details = tab.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS");
        // Short is back and its details list its one song.
        assertEquals(1, list(details, R.id.rv_folder_detail).getAdapter().getItemCount());
    }

    /** The tree walks down from the storage root; back goes up one level, then leaves the tree. */
    @Test
    public void treeWalksDownAndBackUp() {
        // The root button gets a raw ACTION_UP touch event rather than performClick.
        tab.getView().findViewById(R.id.btn_show_root)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        Fragment tree = tab.getChildFragmentManager().findFragmentByTag("FOLDER_TREES");
        RecyclerView files = list(tree, R.id.rv_audio);
        TextView path = tree.getView().findViewById(R.id.tv_current_path);
        String root = Environment.getExternalStorageDirectory().getPath();
        // At the root the path first ends with "/". After walking back up, the root is shown
        // without it, as asserted below.
        assertEquals(root + "/", path.getText().toString());
        tapRow(files, R.id.tv_item_file_name, "Music");
        tapRow(files, R.id.tv_item_file_name, "Rock");
        assertEquals(root + "/Music/Rock", path.getText().toString());
        // Rock holds r1.mp3 and the Live folder, so it has 2 entries.
        assertEquals(2, files.getAdapter().getItemCount());
        tapRow(files, R.id.tv_item_file_name, "r1.mp3");
        assertTrue(played().data.endsWith("Rock/r1.mp3"));

        app.get().onBackPressed();
        idle();
        // Back goes up one level, to Music, whose first entry is Rock.
        assertEquals(root + "/Music", path.getText().toString());
        assertEquals("Rock", text(files, 0, R.id.tv_item_file_name));
        app.get().onBackPressed();
        idle();
        assertEquals(root, path.getText().toString());
        // At the root the back press returns to the folder list, and then is not consumed.
        app.get().onBackPressed();
        // The tree is hidden, the folder details are shown and the activity keeps running. Only
        // the next back press finishes it.
        assertFalse(shown(tab.getView().findViewById(R.id.fr_tree_folder)));
        assertTrue(shown(tab.getView().findViewById(R.id.fr_folder_details)));
        assertFalse(app.get().isFinishing());
        app.get().onBackPressed();
        assertTrue(app.get().isFinishing());
    }
}
