/*
 * Opens MainActivity, usually with only the settings tab visible, and drives each settings row:
 * switches and their stored preferences, the lock-screen overlay permission round trip, the
 * hide-short-songs and hidden-tabs dialogs, the language restart, the store, mail and share links,
 * and the theme screen. setUp makes the RxJava io and main-thread schedulers run work in place
 * (trampoline), so results are visible as soon as a tap returns. It also registers this class on
 * the default EventBus, so both onEvent methods record every posted AppEvent type and bare
 * EventType into events. tearDown undoes all of this and closes the activity if one was opened.
 */
package com.valbenor.mp3player.settings;

import static com.valbenor.mp3player.Library.idle;
import static com.valbenor.mp3player.Library.openTab;
import static com.valbenor.mp3player.Library.tab;
import static com.valbenor.mp3player.Library.tabTitles;
import static com.valbenor.mp3player.Library.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.ui.lockscreen.LockScreenService;
import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.ui.settings.SettingsFragment;
import com.valbenor.mp3player.ui.theme.ChangeThemeActivity;
import com.valbenor.mp3player.ui.theme.Theme;
import com.valbenor.mp3player.ui.theme.ThemeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The settings tab of the main screen, mostly with only that tab shown: its rows, their
 * preferences, the events they post and the screens and dialogs they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by both subscribers; tests check only whether a type is present, not the order or
     * count.
     */
    private final List<EventType> events = new ArrayList<>();
    /**
     * Captured when the test object is built, so tearDown can put back whatever default a language
     * change leaves behind.
     */
    private final Locale defaultLocale = Locale.getDefault();
    private ActivityController<MainActivity> app;
    private SettingsFragment settings;

    @Subscribe
    public void onEvent(AppEvent event) {
        events.add(event.getType());
    }

    @Subscribe
    public void onEvent(EventType type) {
        events.add(type);
    }

    @Before
    public void setUp() {
        // Trampoline runs scheduled work in the calling thread, so io and main-thread work
        // finishes before the next statement.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Set before the activity opens: only tab 3, settings, is visible, so open(0) lands on it
        // in most tests.
        LocalPreferences.setVisibleTabs(context, new Integer[]{3});
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // app stays null if a test fails before calling open, and then there is nothing to close.
        if (app != null) app.pause().stop().destroy();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        Locale.setDefault(defaultLocale);
    }

    /** Opens the main screen on the settings tab, at the tab's place among the visible ones. */
    private void open(int position) {
        app = openTab(position);
        settings = tab(app.get(), SettingsFragment.class);
    }

    private boolean checked(int id) {
        // The cast fails if the id is not a SwitchCompat.
        return ((SwitchCompat) settings.getView().findViewById(id)).isChecked();
    }

    private Intent started() {
        // Each call takes the next started activity off Robolectric's list, so successive calls
        // return successive intents, or null when none remain.
        return shadowOf(app.get()).getNextStartedActivity();
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void clickItem(MaterialDialog dialog, int position) {
        // idle lets the work posted by the click run before the caller checks the dialog or the
        // preferences.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void togglesStoreTheirPreferencesAndTellTheApp() {
        // A song with id 7 gets a saved position of 42000 before opening, so turning the setting
        // off later has something to erase.
        Song song = new Song();
        song.id = 7;
        DataManager.getInstance().getDaoHelper().savePlayedPosition(song, 42000);
        // Stored before open, so the switch shows the preference as it is when the screen is
        // built.
        LocalPreferences.setRememberPlayedPosition(context, true);
        open(0);
        assertTrue(checked(R.id.sw_remember_played_position));

        // Tapping the row, not the switch, flips the switch, stores the grid preference and posts
        // GRID_VIEWS.
        tap(settings, R.id.ll_settings_album_type);
        assertTrue(checked(R.id.tg_album_type));
        assertTrue(LocalPreferences.isAlbumGridView(context));
        assertTrue(events.contains(EventType.GRID_VIEWS));

        tap(settings, R.id.ll_settings_fade_volume);
        assertTrue(LocalPreferences.isFadeVolumeEnabled(context));
        tap(settings, R.id.ll_settings_shake_change_song);
        assertTrue(LocalPreferences.isShakeChangeSongEnabled(context));
        // A second tap on the same row flips the preference back.
        tap(settings, R.id.ll_settings_shake_change_song);
        assertFalse(LocalPreferences.isShakeChangeSongEnabled(context));

        // Turning "remember played position" off forgets the stored positions.
        tap(settings, R.id.sw_remember_played_position);
        assertFalse(LocalPreferences.isRememberPlayedPosition(context));
        // After forgetting, the stored position for song 7 reads 0 instead of 42000.
        assertEquals(0, DataManager.getInstance().getDaoHelper().getPlayedPosition(song));
    }

    @Test
    public void lockScreenFollowsTheOverlayPermissionWhenTheScreenIsBack() {
        // Overlay drawing starts out refused, so turning the lock screen on must ask for the
        // permission.
        ShadowSettings.setCanDrawOverlays(false);
        open(0);
        // Opening applies the off state by stopping the lock-screen service; taking that stop here
        // leaves only the later one for the check further down.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService(); // the off state applied on opening
        // Without the permission, the tap opens the system overlay-permission screen instead of
        // switching on.
        tap(settings, R.id.ll_settings_play_lockscreen);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());
        // pause then resume stands for coming back from that screen; the permission is still
        // refused, so the switch stays off and no service starts.
        app.pause().resume(); // back, refused
        assertFalse(checked(R.id.tg_play_lockscreen));
        assertFalse(LocalPreferences.isLockScreenEnabled(context));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Touching the switch itself takes the same permission path as tapping the row.
        touchLockScreenSwitch();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Coming back with the permission granted turns the setting on and starts
        // LockScreenService.
        app.pause().resume(); // back, granted
        assertTrue(checked(R.id.tg_play_lockscreen));
        assertTrue(LocalPreferences.isLockScreenEnabled(context));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());

        // With the permission already held, a tap switches off at once and stops
        // LockScreenService.
        tap(settings, R.id.ll_settings_play_lockscreen);
        assertFalse(LocalPreferences.isLockScreenEnabled(context));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        touchLockScreenSwitch(); // allowed now, so on at once
        assertTrue(checked(R.id.tg_play_lockscreen));
        assertTrue(LocalPreferences.isLockScreenEnabled(context));
    }

    private void touchLockScreenSwitch() {
        // Only a single ACTION_DOWN at (0, 0) is sent, with no ACTION_UP, and that alone is enough
        // to trigger the switch's handling.
        settings.getView().findViewById(R.id.tg_play_lockscreen).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    @Test
    public void hideShortSongsOkStoresTheDurationAndCancelTurnsHidingOff() {
        open(0);
        TextView label = settings.getView().findViewById(R.id.tv_hide_short_time);

        tap(settings, R.id.ll_settings_hide_short_song);
        // The root view of the OK button is the dialog's content, which holds the SeekBar and both
        // buttons.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).getRootView();
        ((SeekBar) dialog.findViewById(R.id.sb_duration)).setProgress(45);
        dialog.findViewById(R.id.btn_ok).performClick();
        // 50 ms of idle lets the delayed work after the click run.
        idle(50);
        assertTrue(LocalPreferences.isHideShortSongEnabled(context));
        assertEquals(45000, LocalPreferences.getHideShortSongDuration(context));
        assertTrue(checked(R.id.sw_hide_song));
        assertEquals(View.VISIBLE, label.getVisibility());
        // The label quotes the chosen value back in seconds.
        assertEquals("Hide songs shorter than 45 seconds", label.getText().toString());
        assertTrue(events.contains(EventType.SONG_LIST_CHANGED));

        events.clear();
        tap(settings, R.id.ll_settings_hide_short_song);
        // Cancel turns hiding off but keeps the stored 45000, hides the label, and still posts
        // SONG_LIST_CHANGED.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        idle(50);
        assertFalse(LocalPreferences.isHideShortSongEnabled(context));
        assertEquals(45000, LocalPreferences.getHideShortSongDuration(context));
        assertFalse(checked(R.id.sw_hide_song));
        assertEquals(View.GONE, label.getVisibility());
        assertTrue(events.contains(EventType.SONG_LIST_CHANGED));
    }

    @Test
    public void hiddenTabsKeepTheTitlesOrderAndTheSettingsTab() {
        // Three tabs are visible here, and settings is third, at position 2.
        LocalPreferences.setVisibleTabs(context, new Integer[]{1, 2, 3});
        open(2);
        tap(settings, R.id.ll_settings_hiden_tabs);
        MaterialDialog dialog = latestDialog();
        clickItem(dialog, 3); // Settings can't be unticked
        // Unticking item 1 leaves items 2 and 3 ticked.
        clickItem(dialog, 1);
        clickItem(dialog, 2); // refused, it would leave one tab
        // The refusal of item 2 shows this toast, and item 2 stays ticked.
        assertEquals(context.getString(R.string.s_number_tab_need_greater_1), ShadowToast.getTextOfLatestToast());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The titles keep their order, and the Settings tab, which can't be unticked, is still
        // there.
        assertEquals(Arrays.asList("Folders", "Settings"), tabTitles(app.get()));
    }

    @Test
    public void choosingFrenchRestartsTheAppInFrench() {
        // The SIM country is set before opening, so the language dialog is built with it in place.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        open(0);
        tap(settings, R.id.ll_settings_language);
        MaterialDialog dialog = latestDialog();
        List<String> names = new ArrayList<>();
        for (CharSequence name : dialog.getItems()) names.add(name.toString());
        assertEquals(Arrays.asList("Auto", "English", "Français", "Français"), names);
        // Item 0, Auto, is the one selected when the dialog opens.
        assertEquals(0, dialog.getSelectedIndex());

        clickItem(dialog, 2);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // 3000 ms of idle lets the delayed restart start its activity.
        idle(3000);
        Intent restart = started();
        // FLAG_ACTIVITY_CLEAR_TASK shows that the restart replaces the whole task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        app.pause().stop().destroy();
        // Robolectric does not launch started activities, so the test closes the old screen and
        // builds MainActivity from the restart intent itself.
        app = Robolectric.buildActivity(MainActivity.class, restart).setup();
        idle();
        settings = tab(app.get(), SettingsFragment.class);
        // Only the settings tab is visible, and its title is now in French.
        assertEquals(Arrays.asList("Paramètres"), tabTitles(app.get()));
        ViewGroup row = settings.getView().findViewById(R.id.ll_settings_play_lockscreen);
        assertEquals("Lecture sur l'écran de verrouillage", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("Langue - français",
                ((TextView) settings.getView().findViewById(R.id.tv_settings_language)).getText().toString());
    }

    @Test
    public void linkRowsOpenTheStorePagesMailAndSharing() {
        open(0);
        // Both store links share this path; the pro version adds ".pro" to the package name.
        String page = "details?id=" + context.getPackageName();
        tap(settings, R.id.ll_settings_get_pro_version);
        assertEquals("market://" + page + ".pro", started().getDataString());
        tap(settings, R.id.ll_settings_rate_us);
        assertEquals("market://" + page, started().getDataString());

        tap(settings, R.id.ll_settings_feedback);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(context.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(settings, R.id.ll_settings_share_app);
        // Sharing starts a chooser, so the send intent itself is read out of its EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/" + page, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void chosenThemeIsKeptForTheScreens() {
        open(0);
        tap(settings, R.id.ll_settings_change_theme);
        Intent intent = started();
        assertEquals(ChangeThemeActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric does not start the activity, so the test builds it from the captured intent.
        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class, intent).setup().get();
        LinearLayout rows = themes.findViewById(R.id.ll_themes);
        rows.getChildAt(2).performClick(); // the heading comes first
        // Choosing a theme finishes the theme screen at once.
        assertTrue(themes.isFinishing());

        // Row 2 matches theme index 1 because the heading is row 0.
        Theme chosen = ThemeManager.getInstance().getThemes()[1];
        assertSame(chosen, ThemeManager.getInstance().getCurrentTheme());
        ThemeManager.getInstance().load(context); // as the next start does
        assertSame(chosen, ThemeManager.getInstance().getCurrentTheme());
    }
}
