package com.valbenor.mp3player.ui.settings;

import android.content.Context;

import com.utility.RuntimePermissions;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.ui.base.BasePresenter;
import com.valbenor.mp3player.ui.lockscreen.LockScreenService;

/**
 * Controller of the settings screen. The screen writes its preferences itself; the controller
 * keeps the overlay-permission request of the lock-screen player until the screen is back.
 */
public class SettingsController extends BasePresenter<SettingsView> {
    private final Context context;
    private boolean overlayRequested;

    public SettingsController(Context context) {
        this.context = context;
    }

    public void requestOverlayPermission() {
        overlayRequested = true;
        RuntimePermissions.requestOverlayPermission(context);
    }

    /**
     * Back in front after the request, the lock screen follows the permission: granted turns it
     * on, refused leaves the switch off.
     */
    public void onResume() {
        if (!overlayRequested || getView() == null) return;
        overlayRequested = false;
        if (RuntimePermissions.checkOverlayPermission(context)) {
            LocalPreferences.setLockScreenEnabled(context, true);
            LockScreenService.start(context.getApplicationContext());
            getView().turnOnLockScreenSwitch();
        } else {
            getView().turnOffLockScreenSwitch();
        }
    }
}
