/*
 * Builds a fake music library for Robolectric tests and drives the app's screens the way a user
 * would. addSong writes a small file on external storage and registers its artist, album and
 * duration with the shadow metadata retriever and shadow media player. scan then runs the app's
 * MediaScanner until it reports the end, after which the DataManager's DAO holds the songs. The
 * view helpers find views and click them, and each click is followed by idle so that main-looper
 * work queued by the click has run before the test asserts. played and loadedBanner stand in for
 * the player service and the ad service, and loadedBanner writes the static AdManager.adsBanner
 * field.
 */
package com.valbenor.mp3player;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.MusicService;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.scanner.MediaScanner;
import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.utils.AdBuilder;
import com.valbenor.mp3player.utils.AdManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test host: audio files on the device's storage scanned into the library, and the app opened on a
 * tab as the launcher does.
 */
public final class Library {
    /** The length in ms of every song that {@link #addSong} writes. */
    public static final int DURATION = 200000;

    /**
     * Only static helpers live here, so the class is not instantiated.
     */
    private Library() {
    }

    /**
     * Writes the file at relativePath under external storage and returns it, so a caller can
     * delete it or register other metadata for it. An existing file at that path is overwritten,
     * and a failed write throws IOException.
     */
    public static File addSong(String relativePath, String artist, String album) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // The mkdirs result is ignored, because it is also false when the folders already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is 16 zero bytes. The shadow retriever answers with the values
            // registered below, not with anything read from the file.
            out.write(new byte[16]);
        }
        // Metadata is keyed by the file's path string, so the scanner must read the file by
        // exactly this path to get these values.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        // Metadata values are strings, so "" + DURATION gives "200000". A later addMetadata for
        // the same path and key sets another duration, as FoldersTest does for a short song.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + DURATION);
        // Registers playback info for this path with no preparation delay, so the shadow
        // MediaPlayer knows this data source when playback selects the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        return file;
    }

    /** Adds the songs by "Artist" on "Album", scans them and returns them as the library holds them. */
    public static List<Song> songs(String... relativePaths) throws IOException {
        // The returned list follows the order of relativePaths.
        List<Song> songs = new ArrayList<>();
        for (String path : relativePaths) addSong(path, "Artist", "Album");
        // One scan after all files are written, so every song is in the library before the
        // lookups.
        scan();
        for (String path : relativePaths) {
            // The absolute path is built exactly as addSong builds it, so it matches the path the
            // scanner stored.
            songs.add(DataManager.getInstance().getDaoHelper().getSongByPath(
                    new File(Environment.getExternalStorageDirectory(), path).getPath()));
        }
        return songs;
    }

    /** Scans the storage into the library and waits until the scan has finished. */
    public static void scan() {
        // A one-element array, because the anonymous listener cannot assign a captured local
        // variable.
        boolean[] finished = {false};
        new MediaScanner(RuntimeEnvironment.getApplication(), new MediaScanner.ScanListener() {
            @Override public void onScanStarted() {
            }

            @Override public void onScanProgress(String currentDirectory) {
            }

            // The loop after startScan keeps idling the main looper until this callback sets the
            // flag. If the callback never fires, the loop does not end.
            @Override public void onScanFinished(List<Song> scannedSongs) {
                finished[0] = true;
            }
        }).startScan();
        while (!finished[0]) idle();
    }

    /**
     * setup runs the activity through create, start and resume. setCurrentItem with false switches
     * pages without a smooth scroll, and idle then runs the work the switch posted. The tests use
     * index 1 for artists and 2 for folders, and the caller must destroy the controller.
     */
    public static ActivityController<MainActivity> openTab(int tab) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(tab, false);
        idle();
        return controller;
    }

    /** The titles of the main screen's tabs, in their order. */
    public static List<String> tabTitles(MainActivity activity) {
        // String.valueOf turns a tab without text into "null" instead of failing.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /**
     * Returns the first fragment of the given type among the activity's top-level fragments. Child
     * fragments are not searched, and a miss fails the test with the type's name.
     */
    public static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Runs the tasks that are due on the main looper without moving its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, so work
     * posted with a delay up to that length also runs.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The fragment must already have its view.
     */
    public static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * The position must belong to a row that is currently bound, because
     * findViewHolderForAdapterPosition returns null otherwise.
     */
    public static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Taps the row whose text view {@code id} shows {@code text}. */
    public static void tapRow(RecyclerView list, int id, String text) {
        // Clicks only the first row whose text equals the given text, then idles and stops. A miss
        // fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text.equals(text(list, i, id))) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The click is followed by idle, so its results are visible to the next assertion.
     */
    public static void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    /** Lets the player service that a tap started run, and returns what it plays. */
    public static Song played() {
        // Creating the service and idling lets it pick up the playback request. The song is then
        // read from PlaybackService's static state.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        idle();
        // isPlaying is checked first, so a current song that is not playing gives null.
        Song song = PlaybackService.isPlaying() ? PlaybackService.getCurrentSong() : null;
        service.destroy();
        return song;
    }

    /** Makes AdManager.adsBanner a banner that the ad service has filled, and returns its view. */
    public static View loadedBanner() {
        // The view has no parent until the app places it, which lets tests find the container
        // through banner.getParent().
        View banner = new View(RuntimeEnvironment.getApplication());
        // The static field outlives a single test, so test teardowns set it back to null.
        AdManager.adsBanner = new AdBuilder(RuntimeEnvironment.getApplication()) {
            @Override public View getAdView() {
                return banner;
            }
        };
        return banner;
    }

    /**
     * Checks only this view's own visibility. Unlike View.isShown, it ignores the view's
     * ancestors.
     */
    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
