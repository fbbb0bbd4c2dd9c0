package com.valbenor.mp3player.ui.settings;

/**
 * The settings screen as its controller sees it.
 */
public interface SettingsView {

    void initViews();

    void turnOnLockScreenSwitch();

    void turnOffLockScreenSwitch();
}
