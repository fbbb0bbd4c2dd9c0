/*
 * Shows the app's settings screen: it reads stored preferences into switches and labels, writes
 * each change back through LocalPreferences and passes it on to the playback service, the
 * lock-screen service or EventBus listeners. SettingsController handles the overlay permission and
 * calls back through the SettingsView methods. A media rescan reports its progress and results to
 * this fragment as the ScanListener. The language picker first works out a country, trying the SIM
 * and then a network lookup, and puts that country's language near the top of the dialog.
 * Lifecycle order matters: onCreate captures the context and builds the controller, onCreateView
 * binds the views, and onViewCreated fills them in.
 */
package com.valbenor.mp3player.ui.settings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.scanner.MediaScanner;
import com.valbenor.mp3player.ui.base.BaseActivity;
import com.valbenor.mp3player.ui.base.BaseFragment;
import com.valbenor.mp3player.ui.exclude.ExcludeSongActivity;
import com.valbenor.mp3player.ui.lockscreen.LockScreenService;
import com.valbenor.mp3player.ui.player.StopTimerDialog;
import com.valbenor.mp3player.ui.theme.ChangeThemeActivity;
import com.valbenor.mp3player.utils.ImageLoader;
import com.valbenor.mp3player.utils.IntentUtils;
import com.valbenor.mp3player.utils.ProChecker;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.google.android.gms.ads.InterstitialAd;
import com.technostore.mp3player.black.R;
import com.utility.RuntimePermissions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the view for SettingsController and as the listener for MediaScanner, so both call back
 * into its methods while its bound views exist.
 */
public class SettingsFragment extends BaseFragment implements MediaScanner.ScanListener, SettingsView {
    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;

    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;

    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;

    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;

    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;

    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;

    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;

    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;

    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;

    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanauge;

    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;

    /**
     * Captured once in onCreate; every preference read and write and every dialog in this class
     * uses it.
     */
    private Context context;

    /**
     * Created in onCreateView; only the IP-country lookup in the language flow uses it.
     */
    private CountryLookup countryLookup;

    private SettingsController settingsController;

    /**
     * The gift row opens this ad only once it exists and has loaded.
     */
    private InterstitialAd rewardAd;

    /**
     * Holds the ButterKnife binding so that onDestroyView can release the bound views.
     */
    private Unbinder unbinder;

    /**
     * Takes no parameters; the argument bundle is empty.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies each stored preference into its control, so it needs the bound views and must run
     * after onCreateView.
     */
    @SuppressLint("CheckResult")
    private void loadSettings() {
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " " + "7.7.7" + " Gold");

        swAlbumType.setChecked(LocalPreferences.isAlbumGridView(context));
        swFadeVolume.setChecked(LocalPreferences.isFadeVolumeEnabled(context));
        swShakeHand.setChecked(LocalPreferences.isShakeChangeSongEnabled(context));
        swLockScreen.setChecked(LocalPreferences.isLockScreenEnabled(context));
        // Re-applies the stored lock-screen state: on with overlay permission starts the service,
        // on without it asks for permission again, and off stops the service.
        setLockScreen(swLockScreen.isChecked());

        com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
                .checkInternetConnectivity(InternetObservingSettings.builder().host(context.getString(R.string.connectivity_check_url)).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                }, Throwable::printStackTrace);

        sw_hide_song.setChecked(LocalPreferences.isHideShortSongEnabled(context));
        // The stored duration is shown even when the label is hidden, so it reads correctly once
        // the feature is turned on.
        updateHideSongLabel(LocalPreferences.getHideShortSongDuration(context));
        swRememberPlayedPosition.setChecked(LocalPreferences.isRememberPlayedPosition(context));
    }

    /**
     * Saves the album layout and posts GRID_VIEWS so that screens listening on EventBus can switch
     * between grid and list.
     */
    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LocalPreferences.setAlbumGridView(context, isChecked);
        EventBus.getDefault().post(new AppEvent(EventType.GRID_VIEWS));
    }

    @OnClick(R.id.ll_settings_album_type)
    public void onClickAlbumType(View v) {
        // Clicking the whole row flips the switch and then applies its new state explicitly.
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton buttonView, boolean isChecked) {
        LocalPreferences.setFadeVolumeEnabled(context, isChecked);
    }

    /**
     * When remembering is turned off, the stored per-song positions are cleared as well, so
     * turning it back on starts with none.
     */
    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton buttonView, boolean isChecked) {
        LocalPreferences.setRememberPlayedPosition(context, isChecked);
        if (LocalPreferences.isRememberPlayedPosition(context)) return;
        DataManager.getInstance().getDaoHelper().clearSongInPlayedPosition();
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton buttonView, boolean isChecked) {
        LocalPreferences.setShakeChangeSongEnabled(context, isChecked);
        // Updates the running playback service as well as the saved preference, so the change
        // takes effect without a restart.
        PlaybackService.setShakeEnabled(isChecked);
    }

    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @OnClick(R.id.ll_settings_play_lockscreen)
    public void onClickPlayOnScreen() {
        setLockScreen(!swLockScreen.isChecked());
    }

    /**
     * Only ACTION_DOWN is acted on, so a full tap toggles the setting once, not once per touch
     * event.
     */
    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat button, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreen(!swLockScreen.isChecked());
        }
        // Consuming the touch stops the switch from flipping itself; setLockScreen alone decides
        // the checked state, which depends on the overlay permission.
        return true;
    }

    /**
     * Turning on needs overlay permission. Without it, only the request is made: the preference
     * and the service stay as they were until the screen is back in front (see onResume).
     */
    public void setLockScreen(boolean isOn) {
        if (isOn) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                settingsController.requestOverlayPermission();
            } else {
                swLockScreen.setChecked(true);
                LocalPreferences.setLockScreenEnabled(context, true);

                // The service is started and stopped with the application context, not the
                // fragment's.
                LockScreenService.start(getContext().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            LocalPreferences.setLockScreenEnabled(context, false);

            LockScreenService.stop(getContext().getApplicationContext());
        }
    }

    /**
     * The null check covers calls from the controller after onDestroyView, when ButterKnife's
     * unbind has cleared the bound fields.
     */
    public void turnOffLockScreenSwitch() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(false);
        }
    }

    public void turnOnLockScreenSwitch() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(true);
        }
    }

    public void hideProViews() {
        // Both the pro-upgrade row and the gift row are hidden when the app is already pro or
        // promotions are switched off.
        if (AppConfig.isProVersion || !ProChecker.getInstance().shouldShowPromotions()) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }

    /**
     * Each subscription runs the lookup on the subscriber's thread; the language flow subscribes
     * it on the io scheduler.
     */
    public Observable<String> fetchIpCountry() {
        return Observable.create(this::emitIpCountry);
    }

    /**
     * When the lookup succeeds, its lowercased result is the first value emitted; when it throws,
     * the empty string is emitted instead.
     */
    private void emitIpCountry(ObservableEmitter<String> emitter) {
        try {
            String result = countryLookup.fetch("http://gsp1.apple.com/pep/gcc");
            emitter.onNext(result.toLowerCase());
            emitter.onComplete();
        } catch (Exception ignored) {
        }
        // empty fallback when the lookup failed
        emitter.onNext("");
        emitter.onComplete();
    }

    private Observable<String> fetchSimCountry() {
        return Observable.create(this::emitSimCountry);
    }

    /**
     * Emits at most one usable two-letter code: the SIM country first, then the network country,
     * which is tried only on phones that are not CDMA.
     */
    private void emitSimCountry(ObservableEmitter<String> emitter) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();
            // Only a two-character ISO code is accepted; null or any other length falls through to
            // the network check.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                emitter.onNext(simCountry.toLowerCase(Locale.US));
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    emitter.onNext(networkCountry.toLowerCase(Locale.US));
                }
            }
        } catch (Exception e) {
            // An empty string on failure is dropped later by isNonEmpty, so the lookup chain moves
            // on to the next source.
            emitter.onNext("");
        }
        // Completing without a value, for example on a CDMA phone with no SIM code, also lets
        // concat fall through to the IP lookup.
        emitter.onComplete();
    }

    /**
     * A snapshot of the songs known before a rescan, used to count which scanned songs are new.
     */
    private List<Song> songList = new ArrayList<>();
    /**
     * Set when a scan starts and used to keep the progress indicator visible for at least five
     * seconds.
     */
    private long scanStartTime = 0;

    @Override
    public void onScanStarted() {
        // If progress is already showing, the start time is not reset, so the minimum display time
        // counts from the earlier start.
        if (getBaseActivity().isProgressShowing()) return;
        showProgress(context.getString(R.string.lbl_scanning));
        scanStartTime = System.currentTimeMillis();
    }

    @Override
    public void onScanProgress(String currentDirectory) {
        // The current directory is appended straight after the scanning label.
        showProgress(context.getString(R.string.lbl_scanning) + currentDirectory);
    }

    @Override
    public void onScanFinished(List<Song> scannedSongs) {
        // Example: a scan that finishes 1200 ms after it started is summarised about 3800 ms
        // later; one that took 6000 ms is summarised at once.
        long elapsed = System.currentTimeMillis() - scanStartTime;
        if (elapsed < 5000) {
            // keep the progress visible for at least five seconds
            new Handler().postDelayed(() -> showScanResult(scannedSongs), 5000 - System.currentTimeMillis() + scanStartTime);
        } else {
            showScanSummary(scannedSongs);
        }
    }

    private void showScanResult(List<Song> scannedSongs) {
        showScanSummary(scannedSongs);
    }

    /**
     * Hides the progress, shows a done toast, then a second toast such as "found 120 … 3 new
     * songs".
     */
    private void showScanSummary(List<Song> scannedSongs) {
        hideProgress();
        ImageLoader.showToast(context, R.string.lbl_rescan_audio_done);

        StringBuilder result = new StringBuilder();
        result.append(context.getString(R.string.lbl_found));
        result.append(" ");
        result.append(scannedSongs.size());
        result.append(" ");
        result.append(context.getString(R.string.s_song_total_including));
        result.append(" ");
        int newSongs = countNewSongs(scannedSongs, songList);
        result.append(newSongs);
        result.append(" ");
        // Zero or one new song uses the singular label, and two or more use the plural.
        if (newSongs <= 1)
            result.append(context.getString(R.string.lbl_new_song));
        else
            result.append(context.getString(R.string.lbl_new_songs));

        ImageLoader.showToast(context, result.toString());
    }

    /**
     * Counts the scanned songs whose data value matches no known song. Example: known {a,b} and
     * scanned {a,b,c,d} gives 2. Every pair is compared, so the cost grows with the product of the
     * two list sizes.
     */
    private int countNewSongs(List<Song> scannedSongs, List<Song> songList) {
        int result = 0;
        for (Song song : scannedSongs) {
            boolean foundMatches = false;
            for (Song knownSong : songList) {
                if (knownSong.data.equals(song.data)) {
                    foundMatches = true;
                    break;
                }
            }

            if (!foundMatches) result++;
        }

        return result;
    }

    @OnClick(R.id.ll_settings_rescan)
    void onScanMusic() {
        // The snapshot must be taken before the scan starts, so that newly stored songs are not
        // counted as already known.
        songList = DataManager.getInstance().getDaoHelper().getSongList();
        new MediaScanner(context, this).startScan();
    }

    @OnClick(R.id.ll_settings_exclude_songs)
    void onExcludeSongs() {
        Intent startExcludeSongActivity = new Intent(context, ExcludeSongActivity.class);
        startActivity(startExcludeSongActivity);
    }

    @OnClick(R.id.iv_remember_position_info)
    void onShowRememberNote() {
        new MaterialDialog.Builder(context)
                .content(R.string.s_remember_position_detail)
                .positiveText(R.string.ok)
                .show();
    }

    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion() {
        IntentUtils.openProVersion(context);
    }

    @OnClick(R.id.ll_settings_feedback)
    void onFeedback() {
        IntentUtils.sendFeedback(context);
    }

    @OnClick(R.id.ll_settings_rate_us)
    void onRateUs() {
        IntentUtils.rateApp(context);
    }

    @OnClick(R.id.ll_settings_change_theme)
    void onChangeThemes() {
        Intent changeThemeActivity = new Intent(context, ChangeThemeActivity.class);
        startActivity(changeThemeActivity);
    }

    @OnClick(R.id.ll_settings_language)
    void onChangeLanague() {
        // Tries the SIM country first, and only subscribes to the network lookup if the SIM source
        // produced no non-empty value. "US" is the default when neither gives one, and any error
        // also falls back to "US".
        Observable.concat(
                fetchSimCountry(),
                fetchIpCountry()
        )
                .filter(SettingsFragment::isNonEmpty)
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyLanguage, this::onLanguageError);
    }

    private static boolean isNonEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    private void applyLanguage(String country) {
        showLanguageDialog(country);
    }

    private void onLanguageError(Throwable throwable) {
        showLanguageDialog("US");
    }

    /**
     * Builds the language list in this order: Auto, English, then the country's language when it
     * is supported, then every other supported language except English, sorted by native display
     * name. Example for country language "de": Auto, English, Deutsch, then the sorted list, which
     * contains Deutsch again.
     */
    private void showLanguageDialog(String country) {
        String[] languageSupport = context.getResources().getStringArray(R.array.key_language_support);

        List<String> languageNames = new ArrayList<>();
        String selectedLanguage = context.getString(R.string.auto);
        String countryLanguage = ImageLoader.getLanguageByCountry(context, country);
        boolean hasCountryLanguage = false;

        for (String language : languageSupport) {
            // Entries are either a bare language code or language-region joined by a hyphen, such
            // as pt-BR, which becomes Locale("pt","BR").
            String[] languageLocale = language.split("-");
            Locale currentLocale;
            if (languageLocale.length > 1) currentLocale = new Locale(languageLocale[0], languageLocale[1]);
            else currentLocale = new Locale(language);

            // Records the native display name of the stored language, so it can be preselected
            // later; if nothing matches, Auto stays selected.
            if (language.equalsIgnoreCase(LanguageSettings.getLanguage(context))) {
                selectedLanguage = currentLocale.getDisplayName(currentLocale);
            }

            // English is left out here because it is inserted at a fixed position below.
            if (language.equalsIgnoreCase("en")) continue;

            if (language.equalsIgnoreCase(countryLanguage)) {
                hasCountryLanguage = true;
            }

            languageNames.add(ImageLoader.capitalize(currentLocale.getDisplayName(currentLocale)));
        }

        // Sorting happens before the fixed entries are inserted, so Auto, English and the country
        // language stay on top.
        Collections.sort(languageNames);

        // The country language is put on top only if it is supported and is not English.
        if (!countryLanguage.equalsIgnoreCase("en")) {
            if (hasCountryLanguage)
                languageNames.add(0, ImageLoader.capitalize(new Locale(countryLanguage).getDisplayName(new Locale(countryLanguage))));
        }

        languageNames.add(0, ImageLoader.capitalize(new Locale("en").getDisplayName(new Locale("en"))));
        // Auto is inserted last at index 0, so it ends up first; index 0 therefore always means
        // automatic language in the positive handler.
        languageNames.add(0, ImageLoader.capitalize(context.getString(R.string.auto)));

        // Finds the first entry whose name matches the stored language, ignoring case; with the
        // country language on top, that is the top copy, not the sorted one.
        int selection = 0;
        for (int i = 0; i < languageNames.size(); i++) {
            String language = languageNames.get(i);
            if (language.equalsIgnoreCase(selectedLanguage)) {
                selection = i;
                break;
            }
        }

        LanguageSettings.getLanguage(context);
        final int finalSelection = selection;
        new MaterialDialog.Builder(context)
                .title(R.string.tt_select_language)
                .items(languageNames)
                .itemsCallbackSingleChoice(selection, SettingsFragment::allowSelection)
                .positiveText(R.string.ok)
                .onPositive((dialog, action) -> {
                    // Confirming the preselected entry changes nothing and does not restart.
                    if (dialog.getSelectedIndex() == finalSelection) return;
                    if (dialog.getSelectedIndex() == 0) {
                        LanguageSettings.setLanguage(context, "auto");
                        showRestartDialog();
                        return;
                    }

                    // Maps the chosen display name back to a supported code by rebuilding each
                    // locale's native name in the same way as above and comparing names while
                    // ignoring case.
                    String name = languageNames.get(dialog.getSelectedIndex());
                    for (String language : languageSupport) {
                        String[] languageLocale = language.split("-");
                        Locale currentLocale;
                        if (languageLocale.length > 1)
                            currentLocale = new Locale(languageLocale[0], languageLocale[1]);
                        else currentLocale = new Locale(language);

                        if (name.equalsIgnoreCase(currentLocale.getDisplayName(currentLocale))) {
                            LanguageSettings.setLanguage(context, language);
                            showRestartDialog();
                            break;
                        }
                    }
                })
                .show();
    }

    /**
     * The dialog cannot be dismissed by the user; it closes itself when the app restarts 3000 ms
     * later.
     */
    private void showRestartDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(R.string.s_restart_to_change_config)
                .cancelable(false).canceledOnTouchOutside(false)
                .show();
        new Handler().postDelayed(() -> restartApp(dialog), 3000);
    }

    /**
     * Requires the host activity to be a BaseActivity, because context is cast to it.
     */
    private void restartApp(MaterialDialog dialog) {
        dialog.dismiss();
        ((BaseActivity) context).restartApp();
    }

    /**
     * Accepts every radio change at once; the choice is only acted on in the positive handler.
     */
    private static boolean allowSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        return true;
    }

    @OnClick(R.id.ll_settings_share_app)
    void onShareApp() {
        IntentUtils.shareApp(context);
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
        // Without a loaded ad, a tap on the gift row does nothing.
        if (rewardAd == null || !rewardAd.isLoaded()) return;
        rewardAd.show();
    }

    @OnClick(R.id.ll_settings_hiden_tabs)
    void onHidenTabs() {
        // Preselects the stored visible tabs, keeps index 3 fixed as disabled, and checks each
        // change as it happens, because the callback runs on every toggle.
        new MaterialDialog.Builder(context)
                .title(R.string.title_hiden_tab)
                .items(R.array.titles)
                .itemsCallbackMultiChoice(LocalPreferences.getVisibleTabs(context), (dialog, which, text) -> {
                    // Rejects a change that would leave exactly one tab selected and shows a toast
                    // instead.
                    if (dialog.getSelectedIndices().length == 1) {
                        ImageLoader.showToast(context, R.string.s_number_tab_need_greater_1);
                        return false;
                    }

                    return true;
                }).itemsDisabledIndices(new Integer[]{3})
                .alwaysCallMultiChoiceCallback()
                .positiveText(R.string.ok)
                .onPositive((dialog, action) -> {
                    // Compares the chosen and stored index arrays as strings, so only a change in
                    // content or order is saved and broadcast.
                    if (Arrays.toString(dialog.getSelectedIndices()).equals(Arrays.toString(LocalPreferences.getVisibleTabs(context)))) {
                        return; // not changed
                    }
                    LocalPreferences.setVisibleTabs(context, dialog.getSelectedIndices());
                    // Posts the EventType value on its own rather than wrapped in an AppEvent, so
                    // subscribers must listen for EventType.
                    EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
                }).show();
    }

    /**
     * Shows the label only while the feature is enabled. The value is divided by 1000 with integer
     * division, so 30000 shows 30 and 45500 shows 45.
     */
    private void updateHideSongLabel(long value) {
        if (LocalPreferences.isHideShortSongEnabled(context)) {
            tv_hide_short_time.setVisibility(View.VISIBLE);
        } else {
            tv_hide_short_time.setVisibility(View.GONE);
        }

        String label =
                getResources().getString(R.string.lbl_hide_song_small)
                        + " "
                        + value / 1000
                        + " " + getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(label);
    }

    @OnClick(R.id.ll_settings_hide_short_song)
    public void onDurationHideSong() {
        final ChooseTimeToHideSongDialog chooseTimeToHideSongDialog = new ChooseTimeToHideSongDialog();
        chooseTimeToHideSongDialog.setOnButtonClickListener(view -> {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    // The switch is updated 50 ms later through the handler, while the preference
                    // and label change right away.
                    new Handler().postDelayed(this::disableHideSong, 50);

                    LocalPreferences.setHideShortSongEnabled(getActivity(), false);
                    tv_hide_short_time.setVisibility(View.GONE);
                    break;
                case R.id.btn_ok:
                    new Handler().postDelayed(this::ensureHideSongOn, 50);

                    LocalPreferences.setHideShortSongEnabled(getActivity(), true);
                    // The OK button's tag must hold a Long duration; this cast is how the chosen
                    // time reaches the label.
                    updateHideSongLabel((long) view.getTag());
                    break;
            }

            // Posted for both buttons, so song lists reload whether short songs were hidden or
            // shown again.
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        });
        chooseTimeToHideSongDialog.show(getChildFragmentManager(), "choose_duration");
    }

    private void ensureHideSongOn() {
        if (!sw_hide_song.isChecked()) {
            sw_hide_song.setChecked(true);
        }
    }

    private void disableHideSong() {
        sw_hide_song.setChecked(false);
        tv_hide_short_time.setVisibility(View.GONE);
    }

    /**
     * Consumes every touch so the switch never flips itself: turning off applies at once, while
     * turning on opens the duration dialog, whose buttons set the final state.
     */
    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat button, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                LocalPreferences.setHideShortSongEnabled(getActivity(), false);

                EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else {
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }

        return true;
    }

    @OnClick(R.id.ll_settings_sleep_timer)
    public void onSleepTimer() {
        // The dialog reads and writes the stored sleep timer only through this callback.
        StopTimerDialog dialog = new StopTimerDialog();
        dialog.setCallback(new StopTimerDialog.TimerCallback() {
            @Override
            public long getStopTime() {
                return LocalPreferences.getSleepTimerTime(getActivity());
            }

            @Override
            public void setStopTime(long value) {
                LocalPreferences.setSleepTimerTime(getActivity(), value);
            }
        });
        dialog.show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every other method depends on this context and on the controller created below.
        context = getContext();

        settingsController = new SettingsController(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Bound view fields stay valid until unbinder.unbind() in onDestroyView().
        unbinder = ButterKnife.bind(this, rootView);
        // The controller gets this view only after the views are bound, so its callbacks can touch
        // the switches.
        settingsController.attachView(this);

        initViews();

        countryLookup = new CountryLookup();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initViews();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every bound view used by loadSettings already exists.
        loadSettings();
        hideProViews();
        // Shows the current default locale's name in its own language, for example "Deutsch
        // (Deutschland)".
        tvSettingLanauge.setText(context.getString(R.string.lb_st_language)
                + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));
    }

    @Override
    public void initViews() {
    }

    /**
     * Back from the overlay-permission screen, the controller turns the lock screen on or the
     * switch off.
     */
    @Override
    public void onResume() {
        super.onResume();
        settingsController.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching before unbinding keeps the controller from calling into views that are being
        // released.
        settingsController.detachView();
        unbinder.unbind();
    }
}
