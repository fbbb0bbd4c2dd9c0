/*
 * Robolectric tests of MainActivity started through the package's launch intent. They cover which
 * tabs are shown, the create-playlist button's visibility, back handling while the playlist
 * details fragment is open, and the first storage scan, which waits for read permission. setUp
 * replaces both RxJava's io scheduler and RxAndroid's main-thread scheduler with trampolines so
 * background and UI-thread work runs inline. tearDown resets both.
 */
package com.valbenor.mp3player.main;

import static com.valbenor.mp3player.Library.addSong;
import static com.valbenor.mp3player.Library.idle;
import static com.valbenor.mp3player.Library.tabTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.ui.playlist.list.PlaylistFragment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Resolves the same intent the launcher would send and runs the activity through setup before
     * returning it.
     */
    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void launcherShowsVisibleTabsWithPlaylistMenu() {
        MainActivity activity = launch();

        // With no saved visible-tab choice, these four tabs show in this order.
        assertEquals(Arrays.asList("Playlists", "Artists", "Folders", "Settings"), tabTitles(activity));
        assertEquals(View.VISIBLE, activity.fabCreatePlaylist.getVisibility());
    }

    @Test
    public void hiddenTabIsRemovedOnMainTabChange() {
        MainActivity activity = launch();

        // Indices 1 and 3 keep Artists and Settings, so indices count from 0 in the order
        // Playlists, Artists, Folders, Settings.
        LocalPreferences.setVisibleTabs(activity, new Integer[]{1, 3});
        // The tab change is signalled by posting the EventType itself on the default bus.
        EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
        idle();

        assertEquals(Arrays.asList("Artists", "Settings"), tabTitles(activity));
        // Without the playlist tab its menu is gone too.
        assertEquals(View.GONE, activity.fabCreatePlaylist.getVisibility());
    }

    @Test
    public void backClosesPlaylistDetailsBeforeLeaving() {
        MainActivity activity = launch();
        PlaylistFragment playlists = null;
        // Takes the PlaylistFragment the activity created for its tab.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaylistFragment) playlists = (PlaylistFragment) f;
        }
        // Opens a playlist object built in place, without saving it first.
        playlists.openPlaylist(new Playlist(-3L, "Recently added", false, 0L, 0L));
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fr_playlist_details));

        // The first back only closes the details fragment. The activity stays open and the button
        // returns.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fr_playlist_details));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.fabCreatePlaylist.getVisibility());

        // With no details open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freshStartScansStorageOnceReadingIsAllowed() throws Exception {
        // The file exists before launch, yet the library stays empty until permission is granted.
        addSong("Music/Song.mp3", "Artist", "Album");
        MainActivity activity = launch();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(DataManager.getInstance().getDaoHelper().getSongList().isEmpty());

        // Hands the activity a granted result for the storage permission it asked for, which
        // starts the scan.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        // The one file written above is now in the library.
        assertEquals(1, DataManager.getInstance().getDaoHelper().getSongList().size());
    }
}
