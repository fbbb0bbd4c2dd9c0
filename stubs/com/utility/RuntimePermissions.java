/*
 * Stand-in for RuntimePermissions of the outside "com.utility" helper library, which no package
 * registry serves. Only the members the app calls; written from their callers.
 */
package com.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The "draw over other apps" permission.
 */
public class RuntimePermissions {

    public static boolean checkOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen where the user grants it to this app.
     */
    public static void requestOverlayPermission(Context context) {
        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
    }
}
