/*
 * Binds SettingsFragment's view fields and handlers when constructed, and undoes them in unbind,
 * which may run only once. Three kinds of listener are attached: touch listeners on two switches
 * whose handler results are returned to the framework, checked-change listeners on four switches,
 * and debounced click listeners on the info icon and the setting rows. Every view with a listener
 * is also kept in a private field of its own, because unbind detaches each listener through that
 * reference after the target's fields are nulled. The base binding binds first in the constructor
 * and releases last in unbind.
 */
package com.valbenor.mp3player.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbenor.mp3player.ui.base.BaseFragment_ViewBinding;
import com.technostore.mp3player.black.R;

/**
 * Binds the settings screen.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null after unbind; unbind reads null as the sign that the bindings were already cleared.
   */
  private SettingsFragment target;

  /**
   * Each view held below exists only so unbind can detach the listener attached to it.
   */
  private View viewHideSong;

  private View viewLockScreen;

  private View viewAlbumType;

  private View viewRememberPlayedPosition;

  private View viewFadeVolume;

  private View viewShakeHand;

  private View viewRememberPositionInfo;

  private View viewAlbumTypeRow;

  private View viewChangeTheme;

  private View viewExcludeSongs;

  private View viewFadeVolumeRow;

  private View viewFeedback;

  private View viewGetProVersion;

  private View viewGift;

  private View viewHideShortSong;

  private View viewHiddenTabs;

  private View viewLanguage;

  private View viewLockScreenRow;

  private View viewRateUs;

  private View viewRescan;

  private View viewShakeHandRow;

  private View viewShareApp;

  private View viewSleepTimer;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    // The base class binds its own fields first.
    super(target, source);

    this.target = target;

    View view;
    // These three text views are plain fields with no handlers, so unbind only nulls them.
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanauge'", TextView.class);
    // The description string names both the field and the handler, so a missing id reports both in
    // the exception.
    view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
    // castView throws if the view is not a SwitchCompat, naming the field in the message.
    target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    viewHideSong = view;
    // The handler's result is returned, so the touch is consumed whenever it says so.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // castParam hands the touched view to the handler as a SwitchCompat, throwing with both
        // method names if the cast fails.
        return target.onSwitchHideSong(Utils.castParam(v, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), event);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    viewLockScreen = view;
    // The lock-screen switch follows the same pattern: its handler decides whether the touch is
    // consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onSwitchLockScreen(Utils.castParam(v, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), event);
      }
    });
    // A checked-change listener also fires when code calls setChecked, so setting the switch's
    // state in code runs onCheckedChanged too.
    view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
    target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    viewAlbumType = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // The handler gets the switch and its new checked state, as for the album-type switch.
    view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    viewRememberPlayedPosition = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedRememberLocation(p0, p1);
      }
    });
    // Same pattern: toggling the fade switch, by hand or by setChecked, reaches
    // onCheckedChangedFadeVolume.
    view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    viewFadeVolume = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedFadeVolume(p0, p1);
      }
    });
    // Same pattern for the shake switch and onCheckedChangeShakeSong.
    view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    viewShakeHand = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeShakeSong(p0, p1);
      }
    });
    // The info icon gets a handler but no fragment field, so the fragment cannot reach this view
    // directly.
    view = Utils.findRequiredView(source, R.id.iv_remember_position_info, "method 'onShowRememberNote'");
    viewRememberPositionInfo = view;
    // The debouncing listener drops a quick repeat click, so one tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowRememberNote();
      }
    });
    // Unlike the other rows, this handler receives the clicked row view as its argument.
    view = Utils.findRequiredView(source, R.id.ll_settings_album_type, "method 'onClickAlbumType'");
    viewAlbumTypeRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlbumType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_change_theme, "method 'onChangeThemes'");
    viewChangeTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeThemes();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_exclude_songs, "method 'onExcludeSongs'");
    viewExcludeSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExcludeSongs();
      }
    });
    // The fade-volume row and the fade-volume switch are separate views with separate handlers.
    view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "method 'onClickFadeVolume'");
    viewFadeVolumeRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFadeVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedback();
      }
    });
    // The pro-version row is both a fragment field and a click target, so the fragment can change
    // it.
    view = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
    target.llGetProVersion = Utils.castView(view, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    viewGetProVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetProVersion();
      }
    });
    // The gift row must be a RelativeLayout here, while the pro-version row above must be a
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
    target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    viewGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenGift();
      }
    });
    // The hide-short-song row opens onDurationHideSong; the switch for the same setting has its
    // own touch handler.
    view = Utils.findRequiredView(source, R.id.ll_settings_hide_short_song, "method 'onDurationHideSong'");
    viewHideShortSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDurationHideSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_hiden_tabs, "method 'onHidenTabs'");
    viewHiddenTabs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHidenTabs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanague'");
    viewLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeLanague();
      }
    });
    // The lock-screen row is separate from the lock-screen switch, which handles touches itself.
    view = Utils.findRequiredView(source, R.id.ll_settings_play_lockscreen, "method 'onClickPlayOnScreen'");
    viewLockScreenRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rate_us, "method 'onRateUs'");
    viewRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rescan, "method 'onScanMusic'");
    viewRescan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanMusic();
      }
    });
    // The shake row is separate from the shake switch and its checked-change handler.
    view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "method 'onClickShakeHand'");
    viewShakeHandRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShakeHand();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_share_app, "method 'onShareApp'");
    viewShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareApp();
      }
    });
    // The last required lookup; if any id above is missing, the constructor throws before reaching
    // here.
    view = Utils.findRequiredView(source, R.id.ll_settings_sleep_timer, "method 'onSleepTimer'");
    viewSleepTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSleepTimer();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the destroyed views be collected while the fragment
    // itself lives on.
    target.sw_hide_song = null;
    target.swAlbumType = null;
    target.swRememberPlayedPosition = null;
    target.tv_hide_short_time = null;
    target.swLockScreen = null;
    target.swFadeVolume = null;
    target.swShakeHand = null;
    target.llGetProVersion = null;
    target.tvSettingsVersion = null;
    target.tvSettingLanauge = null;
    target.rlGift = null;

    // Each listener is removed before its view reference is dropped, since that field is the only
    // handle left to the view: touch listeners first, then the four checked-change listeners, then
    // the click listeners.
    viewHideSong.setOnTouchListener(null);
    viewHideSong = null;
    viewLockScreen.setOnTouchListener(null);
    viewLockScreen = null;
    ((CompoundButton) viewAlbumType).setOnCheckedChangeListener(null);
    viewAlbumType = null;
    ((CompoundButton) viewRememberPlayedPosition).setOnCheckedChangeListener(null);
    viewRememberPlayedPosition = null;
    ((CompoundButton) viewFadeVolume).setOnCheckedChangeListener(null);
    viewFadeVolume = null;
    ((CompoundButton) viewShakeHand).setOnCheckedChangeListener(null);
    viewShakeHand = null;
    // Click listeners are cleared for the info icon and all the setting rows.
    viewRememberPositionInfo.setOnClickListener(null);
    viewRememberPositionInfo = null;
    viewAlbumTypeRow.setOnClickListener(null);
    viewAlbumTypeRow = null;
    viewChangeTheme.setOnClickListener(null);
    viewChangeTheme = null;
    viewExcludeSongs.setOnClickListener(null);
    viewExcludeSongs = null;
    viewFadeVolumeRow.setOnClickListener(null);
    viewFadeVolumeRow = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewGetProVersion.setOnClickListener(null);
    viewGetProVersion = null;
    viewGift.setOnClickListener(null);
    viewGift = null;
    viewHideShortSong.setOnClickListener(null);
    viewHideShortSong = null;
    viewHiddenTabs.setOnClickListener(null);
    viewHiddenTabs = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewLockScreenRow.setOnClickListener(null);
    viewLockScreenRow = null;
    viewRateUs.setOnClickListener(null);
    viewRateUs = null;
    viewRescan.setOnClickListener(null);
    viewRescan = null;
    viewShakeHandRow.setOnClickListener(null);
    viewShakeHandRow = null;
    viewShareApp.setOnClickListener(null);
    viewShareApp = null;
    viewSleepTimer.setOnClickListener(null);
    viewSleepTimer = null;

    // The base class releases its own bindings last, after this class's are cleared.
    super.unbind();
  }
}
