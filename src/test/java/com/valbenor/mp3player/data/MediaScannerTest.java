/*
 * Robolectric tests of MediaScanner, started in two ways: from the rescan row on MainActivity's
 * settings tab, and directly with this test as its ScanListener. Listener callbacks are recorded
 * in calls, and the types of AppEvents posted on the default EventBus are recorded in events
 * through the registered EventCollector. The results are then read back through GreenDAOHelper.
 * setUp turns RxJava's io scheduler into a trampoline and registers the collector; tearDown undoes
 * both.
 */
package com.valbenor.mp3player.data;

import static com.valbenor.mp3player.Library.DURATION;
import static com.valbenor.mp3player.Library.addSong;
import static com.valbenor.mp3player.Library.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;

import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.scanner.MediaScanner;
import com.valbenor.mp3player.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The rescan job: audio files on the device's storage become the song library.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest implements MediaScanner.ScanListener {
    /**
     * Records "started", then the directory from each onScanProgress call, then "finished", in
     * call order.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<EventType> events = new ArrayList<>();
    private final EventCollector collector = new EventCollector(events);
    /**
     * The list handed to the most recent onScanFinished.
     */
    private List<Song> scanned;
    private GreenDAOHelper dao;

    public static class EventCollector {
        final List<EventType> target;

        EventCollector(List<EventType> target) {
            this.target = target;
        }

        @Subscribe
        public void onEvent(AppEvent event) {
            target.add(event.getType());
        }
    }

    @Before
    public void setUp() {
        // Work scheduled on Schedulers.io() then runs at once on the test thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        dao = DataManager.getInstance().getDaoHelper();
        // The default bus is process-wide, so the collector must be unregistered in tearDown.
        // Otherwise it keeps collecting in later tests.
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(collector);
        RxJavaPlugins.reset();
    }

    @Override
    public void onScanStarted() {
        calls.add("started");
    }

    @Override
    public void onScanProgress(String currentDirectory) {
        calls.add(currentDirectory);
    }

    @Override
    public void onScanFinished(List<Song> scannedSongs) {
        calls.add("finished");
        scanned = scannedSongs;
    }

    private void scan() {
        // Clears both records so the assertions see only this scan's callbacks and events.
        calls.clear();
        events.clear();
        new MediaScanner(RuntimeEnvironment.getApplication(), this).startScan();
        idle();
    }

    /**
     * Sorted, so assertions do not depend on the order in which the scan finds files.
     */
    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.title);
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void rescanRowFillsTheLibraryAndReportsNewSongs() throws IOException {
        // Of the three files only two count as songs: the .txt is not, and the upper-case .FLAC
        // extension is.
        File a = addSong("Music/a.mp3", "Ann", "Album");
        File b = addSong("Music/Live/b.FLAC", "Bob", "Album");
        addSong("Music/notes.txt", "Bob", "Album");
        // Only a gets a title tag, so b falls back to its file name.
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Song A");
        // Shows only tab index 3, the settings tab, so its rescan row is on screen.
        LocalPreferences.setVisibleTabs(RuntimeEnvironment.getApplication(), new Integer[]{3});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.ll_settings_rescan).performClick();
        idle(100);
        // The latest dialog must be the scan's ProgressDialog, open while the scan runs.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle(5000);
        assertFalse(progress.isShowing());
        // First scan: both songs found, and both new.
        assertEquals("Found 2 songs, including 2 new songs", ShadowToast.getTextOfLatestToast());
        // Tags where present, the file name otherwise.
        assertEquals(Arrays.asList("Song A", "b"), titles(dao.getSongList()));
        assertEquals("Ann", dao.getSongByPath(a.getPath()).artistName);
        assertEquals(DURATION, dao.getSongByPath(a.getPath()).duration);
        assertEquals(b.getParent(), dao.getFolderByPath(b.getParent()).getPath());

        // A second rescan of the same unchanged files finds nothing new.
        activity.findViewById(R.id.ll_settings_rescan).performClick();
        idle(6000);
        assertEquals("Found 2 songs, including 0 new song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rescanKeepsIdsDropsGoneFilesAndSkipsExcludedFolders() throws IOException {
        File a = addSong("Music/a.mp3", "Artist", "Album");
        File b = addSong("Other/b.mp3", "Artist", "Album");
        scan();
        // calls holds started, two progress entries (one per directory) and finished. containsAll
        // checks the directories without fixing their order.
        assertEquals(Arrays.asList("started", "finished"), Arrays.asList(calls.get(0), calls.get(3)));
        assertTrue(calls.containsAll(Arrays.asList(a.getParent(), b.getParent())));
        // Exactly these two events are posted, songs before folders.
        assertEquals(Arrays.asList(EventType.SONG_LIST_CHANGED, EventType.FOLDER_LIST_CHANGED), events);
        // Kept to show that a's row survives the next scan with the same id.
        long id = dao.getSongByPath(a.getPath()).id;

        // Sets up the second scan: b's file is gone, Music is excluded, and c is a new file in the
        // excluded folder.
        assertTrue(b.delete());
        Folder music = dao.getFolderByPath(a.getParent());
        dao.setFoldersExcluded(Collections.singletonList(music), true);
        File c = addSong("Music/c.mp3", "Artist", "Album");
        scan();

        // Nothing is reported: a and c are in the excluded folder, and b no longer exists.
        assertTrue(scanned.isEmpty());
        assertNull(dao.getSongByPath(b.getPath()));
        // The Other folder row goes once its only song is gone.
        assertNull(dao.getFolderByPath(b.getParent()));
        // c is never added, because its folder is excluded.
        assertNull(dao.getSongByPath(c.getPath()));
        // No onScanProgress call was made on this scan.
        assertEquals(Arrays.asList("started", "finished"), calls);
        // The exclude screen still lists the hidden folder's songs, with their ids kept.
        assertEquals(id, dao.getSongListInFolder(music.getId(), null, true).get(0).id);
    }
}
