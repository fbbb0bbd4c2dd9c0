package com.valbenor.mp3player.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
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
import com.valbenor.mp3player.ui.settings.LanguageSettings;
import com.valbenor.mp3player.ui.settings.LocaleManager;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The settings tab of the main screen, with only that tab shown: its rows, their preferences,
 * the events they post and the screens and dialogs they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<EventType> events = new ArrayList<>();
    private final Locale defaultLocale = Locale.getDefault();
    private ActivityController<MainActivity> app;
    private View screen;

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
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        LocalPreferences.setVisibleTabs(context, new Integer[]{3});
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (app != null) app.pause().stop().destroy();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        Locale.setDefault(defaultLocale);
    }

    private void open() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        for (Fragment fragment : app.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) screen = fragment.getView();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private boolean checked(int id) {
        return ((SwitchCompat) screen.findViewById(id)).isChecked();
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void clickItem(MaterialDialog dialog, int position) {
        dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void togglesStoreTheirPreferencesAndTellTheApp() {
        Song song = new Song();
        song.id = 7;
        DataManager.getInstance().getDaoHelper().savePlayedPosition(song, 42000);
        LocalPreferences.setRememberPlayedPosition(context, true);
        open();
        assertTrue(checked(R.id.sw_remember_played_position));

        click(R.id.ll_settings_album_type);
        assertTrue(checked(R.id.tg_album_type));
        assertTrue(LocalPreferences.isAlbumGridView(context));
        assertTrue(events.contains(EventType.GRID_VIEWS));

        click(R.id.ll_settings_fade_volume);
        assertTrue(LocalPreferences.isFadeVolumeEnabled(context));
        click(R.id.ll_settings_shake_change_song);
        assertTrue(LocalPreferences.isShakeChangeSongEnabled(context));
        click(R.id.ll_settings_shake_change_song);
        assertFalse(LocalPreferences.isShakeChangeSongEnabled(context));

        // Turning "remember played position" off forgets the stored positions.
        screen.findViewById(R.id.sw_remember_played_position).performClick();
        assertFalse(LocalPreferences.isRememberPlayedPosition(context));
        assertEquals(0, DataManager.getInstance().getDaoHelper().getPlayedPosition(song));
    }

    @Test
    public void lockScreenAsksForTheOverlayPermissionFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        open();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService(); // the off state applied on opening
        touchLockScreenSwitch();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app.get()).getNextStartedActivity().getAction());
        assertFalse(LocalPreferences.isLockScreenEnabled(context));
        assertFalse(checked(R.id.tg_play_lockscreen));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        touchLockScreenSwitch();
        assertTrue(LocalPreferences.isLockScreenEnabled(context));
        assertTrue(checked(R.id.tg_play_lockscreen));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());

        click(R.id.ll_settings_play_lockscreen);
        assertFalse(LocalPreferences.isLockScreenEnabled(context));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private void touchLockScreenSwitch() {
        screen.findViewById(R.id.tg_play_lockscreen).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    @Test
    public void hideShortSongsOkStoresTheDurationAndCancelTurnsHidingOff() {
        open();
        TextView label = screen.findViewById(R.id.tv_hide_short_time);

        click(R.id.ll_settings_hide_short_song);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).getRootView();
        ((SeekBar) dialog.findViewById(R.id.sb_duration)).setProgress(45);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(LocalPreferences.isHideShortSongEnabled(context));
        assertEquals(45000, LocalPreferences.getHideShortSongDuration(context));
        assertTrue(checked(R.id.sw_hide_song));
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Hide songs shorter than 45 seconds", label.getText().toString());
        assertTrue(events.contains(EventType.SONG_LIST_CHANGED));

        events.clear();
        click(R.id.ll_settings_hide_short_song);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(LocalPreferences.isHideShortSongEnabled(context));
        assertEquals(45000, LocalPreferences.getHideShortSongDuration(context));
        assertFalse(checked(R.id.sw_hide_song));
        assertEquals(View.GONE, label.getVisibility());
        assertTrue(events.contains(EventType.SONG_LIST_CHANGED));
    }

    @Test
    public void hiddenTabsKeepMoreThanOneTabShown() {
        open();
        click(R.id.ll_settings_hiden_tabs);
        MaterialDialog dialog = latestDialog();
        assertArrayEquals(new Integer[]{3}, dialog.getSelectedIndices());

        clickItem(dialog, 2);
        clickItem(dialog, 3);
        assertArrayEquals(new Integer[]{2, 3}, dialog.getSelectedIndices());
        assertEquals(context.getString(R.string.s_number_tab_need_greater_1), ShadowToast.getTextOfLatestToast());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertArrayEquals(new Integer[]{2, 3}, LocalPreferences.getVisibleTabs(context));
        assertTrue(events.contains(EventType.MAIN_TAB_CHANGE));
        assertEquals(2, ((ViewPager) app.get().findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void languageListStartsWithTheSimCountryLanguageAndTheChoiceRestartsTheApp() {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        open();
        click(R.id.ll_settings_language);
        MaterialDialog dialog = latestDialog();
        List<String> names = new ArrayList<>();
        for (CharSequence name : dialog.getItems()) names.add(name.toString());
        assertEquals(Arrays.asList("Auto", "English", "Français", "Deutsch", "Español", "Français",
                "Italiano", "Português (Brasil)", "Русский"), names);
        assertEquals(0, dialog.getSelectedIndex());

        clickItem(dialog, 3);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("de", LanguageSettings.getLanguage(context));
        assertEquals("de", LocaleManager.localize(context).getResources().getConfiguration().getLocales().get(0).getLanguage());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent restart = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void chosenThemeIsKeptForTheScreens() {
        open();
        click(R.id.ll_settings_change_theme);
        Intent intent = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(ChangeThemeActivity.class.getName(), intent.getComponent().getClassName());

        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class, intent).setup().get();
        LinearLayout rows = themes.findViewById(R.id.ll_themes);
        rows.getChildAt(2).performClick(); // the heading comes first
        assertTrue(themes.isFinishing());

        Theme chosen = ThemeManager.getInstance().getThemes()[1];
        assertSame(chosen, ThemeManager.getInstance().getCurrentTheme());
        ThemeManager.getInstance().load(context); // as the next start does
        assertSame(chosen, ThemeManager.getInstance().getCurrentTheme());
    }
}
