package com.valbenor.mp3player.ui.settings;

import android.content.Context;

import com.valbenor.mp3player.ui.base.BasePresenter;

/**
 * Controller of the settings screen. The screen writes its preferences itself, so the controller
 * only holds the attached view.
 */
public class SettingsController extends BasePresenter<SettingsView> {

    public SettingsController(Context context) {
    }
}
