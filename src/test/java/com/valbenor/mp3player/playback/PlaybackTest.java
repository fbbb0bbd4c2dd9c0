/*
 * Robolectric tests that drive playback the way a user does. They tap folder rows and row menus,
 * open PlayerActivity, and use the settings tab's sleep timer and lock-screen row, then check the
 * state of MusicService and PlaybackService. startedService builds the service from the next
 * intent the app started. Screens and the service are kept in fields so tearDown can destroy them.
 * tearDown also clears the static AdManager.playerBanner and resets RxJava's plugins.
 */
package com.valbenor.mp3player.playback;

import static com.valbenor.mp3player.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.Library;
import com.valbenor.mp3player.pservices.MusicService;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.ui.custom.CircleImageView;
import com.valbenor.mp3player.ui.folder.list.FolderFragment;
import com.valbenor.mp3player.ui.lockscreen.LockScreenService;
import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.ui.player.PlayerActivity;
import com.valbenor.mp3player.ui.settings.SettingsFragment;
import com.valbenor.mp3player.utils.AdBuilder;
import com.valbenor.mp3player.utils.AdManager;
import com.google.android.gms.ads.AdListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The playback jobs as the app runs them: a tapped song row, the row menus, the player screen, the
 * sleep timer and the lock-screen player. Android's part (creating the service a screen started) is
 * done by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The single MusicService under test; the restart test replaces it.
     */
    private ServiceController<MusicService> service;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroys each opened screen, then the service.
        for (ActivityController<?> screen : screens) screen.destroy();
        if (service != null) service.destroy();
        // A static field, so a fake banner set by one test would otherwise reach the next.
        AdManager.playerBanner = null;
        RxJavaPlugins.reset();
    }

    /** Creates the service that a screen started, as Android would, with its start intent. */
    private MusicService startedService() {
        // getNextStartedService returns the oldest start intent not yet consumed. It is delivered
        // with flags 0 and start id 1.
        service = Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        idle();
        return service.get();
    }

    /** Opens a screen; tearDown closes it, so it leaves no EventBus subscriber to later tests. */
    private <T extends Activity> T open(Class<T> type) {
        // setup runs create, start and resume, so the screen is fully shown.
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Opens the main screen on a tab and returns that tab; tearDown closes the screen. */
    private <T extends Fragment> T openTab(int tab, Class<T> type) {
        ActivityController<MainActivity> main = Library.openTab(tab);
        screens.add(main);
        return tab(main.get(), type);
    }

    /**
     * The row must already be laid out, or no view holder is found at that position.
     */
    private static void tapRow(Fragment fragment, int listId, int position) {
        list(fragment, listId).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Two songs in Music/Rock, scanned into the library, and the folders tab open. */
    private FolderFragment openRockFolder() throws IOException {
        // Set before songs is called so the scan it triggers finishes inline.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        songs("Music/Rock/a.mp3", "Music/Rock/b.mp3");
        return openTab(2, FolderFragment.class);
    }

    /** Picks the item titled {@code title} of the menu just shown. */
    private static void pick(int title) {
        // Matches items against the text of the string resource, as shown on screen.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(RuntimeEnvironment.getApplication().getString(title))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item");
    }

    /** Opens the sleep timer from the settings tab. */
    private static DialogFragment openSleepTimer(SettingsFragment settings) {
        tap(settings, R.id.ll_settings_sleep_timer);
        // The sleep timer dialog is found under the tag "dialog" in the settings fragment's child
        // manager.
        return (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("dialog");
    }

    /** Switches the sleep timer on and picks the minutes on its bar. */
    private static DialogFragment setSleepTimer(SettingsFragment settings, int minutes) {
        DialogFragment timer = openSleepTimer(settings);
        ((SwitchCompat) timer.getDialog().findViewById(R.id.sw_duration)).setChecked(true);
        SeekBar bar = timer.getDialog().findViewById(R.id.sb_timer);
        bar.setProgress(minutes);
        // setProgress alone does not end a touch, so the stop-tracking callback, where the choice
        // is taken, is called by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        return timer;
    }

    @Test
    public void tappedSongPlaysAndTheListMovesOnAtItsEnd() throws Exception {
        FolderFragment folders = openRockFolder();
        // Row 0 is the Rock folder and opens FOLDER_DETAILS; its row 0 is a.mp3.
        tapRow(folders, R.id.rv_folders, 0);
        tapRow(folders.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS"), R.id.rv_folder_detail, 0);

        MusicService player = startedService();
        assertTrue(player.isPlaying());
        assertTrue(PlaybackService.getCurrentSong().data.endsWith("Rock/a.mp3"));
        // Once one song's length has passed, the queue moves on to b and keeps playing.
        idle(DURATION);
        assertTrue(player.isPlaying());
        assertTrue(PlaybackService.getCurrentSong().data.endsWith("Rock/b.mp3"));
    }

    @Test
    public void shuffleAllPlaysEveryFolderSong() throws Exception {
        FolderFragment folders = openRockFolder();
        tapRow(folders, R.id.rv_folders, 0);
        folders.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS").getView()
                .findViewById(R.id.btn_shuft_list).performClick();
        idle();
        MusicService player = startedService();
        assertTrue(player.isPlaying());
        assertEquals(2, player.getPlayingQueue().size());
        // Two different songs, so no song is queued twice.
        assertFalse(player.getPlayingQueue().get(0).equals(player.getPlayingQueue().get(1)));
    }

    @Test
    public void rowMenusPlayTheFolderAndTheSong() throws Exception {
        FolderFragment folders = openRockFolder();
        RecyclerView rows = folders.getView().findViewById(R.id.rv_folders);
        // The folder row's menu: Play queues both songs, starting at a.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_item_folder_more).performClick();
        pick(R.string.action_play);
        MusicService player = startedService();
        assertEquals(2, player.getPlayingQueue().size());
        assertTrue(PlaybackService.getCurrentSong().data.endsWith("Rock/a.mp3"));

        tapRow(folders, R.id.rv_folders, 0);
        RecyclerView songs = folders.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS").getView()
                .findViewById(R.id.rv_folder_detail);
        // Row 1 is b. Its Play goes to the service that is already running, so it is not built
        // again.
        songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ib_item_song_more).performClick();
        pick(R.string.action_play);
        assertTrue(player.isPlaying());
        assertTrue(PlaybackService.getCurrentSong().data.endsWith("Rock/b.mp3"));
    }

    @Test
    public void playerScreenTurnsTheSongArtOnlyWhilePlaying() throws Exception {
        // Queues one song at index 0 and starts the service that startedService then builds.
        PlaybackService.openQueue(songs("Music/one.mp3"), 0, true);
        MusicService player = startedService();
        PlayerActivity screen = open(PlayerActivity.class);
        idle(300);
        CircleImageView art = screen.findViewById(R.id.iv_song_avatar);
        assertTrue(art.isShown());
        assertNotNull(art.getDrawable());
        // The art spins only while playing: the animation goes on pause and returns on play.
        assertNotNull(art.getAnimation());

        player.pause();
        idle(300);
        assertNull(art.getAnimation());
        player.play();
        idle(300);
        assertNotNull(art.getAnimation());
    }

    /** A filled player banner takes the art's place; its error arriving after the screen closed is ignored. */
    @Test
    public void playerBannerHidesTheArtAndALateErrorIsIgnored() {
        // Holds the error callback the fake banner receives, so it can be fired after the screen
        // is gone.
        AdBuilder.ErrorCallback[] late = {null};
        // A fake banner that returns a plain View, reports itself loaded at once, and keeps the
        // error callback instead of calling it.
        AdManager.playerBanner = new AdBuilder(app) {
            @Override public View getAdView() {
                return new View(app);
            }

            @Override public void loadBanner(ViewGroup container, AdListener listener, ErrorCallback onError) {
                listener.onAdLoaded();
                late[0] = onError;
            }
        };
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class).setup();
        idle();
        // A loaded banner leaves the art invisible.
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.iv_song_avatar).getVisibility());
        // The full lifecycle ends before the late error fires; onError(null) must then not throw.
        screen.pause().stop().destroy();
        late[0].onError(null);
    }

    @Test
    public void sleepTimerAlarmStopsPlaybackAndTheService() throws Exception {
        PlaybackService.openQueue(songs("Music/one.mp3"), 0, true);
        MusicService player = startedService();
        SettingsFragment settings = openTab(3, SettingsFragment.class);
        // The bar value 1 means one minute, so the alarm should be 60000 after the current elapsed
        // time.
        setSleepTimer(settings, 1);

        ShadowAlarmManager.ScheduledAlarm alarm = 
                shadowOf(settings.getActivity().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // A 1000 tolerance allows for time spent between scheduling and this check.
        assertEquals(60000, alarm.triggerAtTime - SystemClock.elapsedRealtime(), 1000);
        // Firing the alarm starts the service again; its intent is delivered as start id 2.
        alarm.operation.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertFalse(player.isPlaying());
        // The alarm ends playback and the service stops itself.
        assertTrue(shadowOf(player).isStoppedBySelf());
    }

    @Test
    public void sleepTimerReopenedWhileItRunsShowsItsCountdownAndSwitchesOff() {
        SettingsFragment settings = openTab(3, SettingsFragment.class);
        // A 3-minute timer, then one minute passes. The reopened dialog should show just under two
        // minutes left, a text containing 01:5.
        setSleepTimer(settings, 3).dismiss();
        idle(60000);

        DialogFragment timer = openSleepTimer(settings);
        SwitchCompat on = timer.getDialog().findViewById(R.id.sw_duration);
        assertTrue(on.isChecked());
        assertTrue(shown(timer.getDialog().findViewById(R.id.rl_timer)));
        assertTrue(((TextView) timer.getDialog().findViewById(R.id.tv_timer)).getText().toString().contains("01:5"));
        // Switching the timer off cancels its alarm.
        on.setChecked(false);
        assertNull(shadowOf(settings.getActivity().getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void nextAfterTheServiceRestartPlaysTheFolderNextSong() throws Exception {
        // Added before openRockFolder adds a and b, so Rock holds a, b and c. Row 1 is then b.
        songs("Music/Rock/c.mp3");
        FolderFragment folders = openRockFolder();
        tapRow(folders, R.id.rv_folders, 0);
        tapRow(folders.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS"), R.id.rv_folder_detail, 1);
        startedService();
        // Destroys the service to stand in for the system ending it.
        service.destroy();

        // A fresh service started by the pause-toggle action, then skipped. It still knows the
        // folder queue and plays c, the song after b.
        service = Robolectric.buildService(MusicService.class,
                new Intent(app, MusicService.class).setAction(MusicService.ACTION_TOGGLE_PAUSE)).create().startCommand(0, 1);
        service.get().onStartCommand(new Intent(MusicService.ACTION_SKIP), 0, 2);
        assertTrue(service.get().isPlaying());
        assertTrue(PlaybackService.getCurrentSong().data.endsWith("Rock/c.mp3"));
    }

    @Test
    public void lockScreenShowsThePlayerWhenTheScreenTurnsOffDuringPlayback() throws Exception {
        // Overlay drawing and storage reading are granted so the lock-screen option can turn on.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsFragment settings = openTab(3, SettingsFragment.class);
        settings.getView().findViewById(R.id.ll_settings_play_lockscreen).performClick();
        // Built from the oldest started intent, so it must be taken before the music service's
        // intent below.
        ServiceController<LockScreenService> lock =
                Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create();
        PlaybackService.openQueue(songs("Music/one.mp3"), 0, true);
        MusicService player = startedService();

        // Paused, a screen-off opens nothing. While playing, it opens PlayerActivity flagged for
        // the lock screen.
        player.pause();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        player.play();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra(PlayerActivity.EXTRA_LOCK_SCREEN, false));
        // Not in screens, so it is destroyed here.
        lock.destroy();
    }
}
