package com.valbenor.mp3player.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.technostore.mp3player.black.R;

/**
 * Opens other apps for sharing, feedback and the store pages. Without a matching app nothing
 * happens.
 */
public class IntentUtils {

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        start(context, Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    /**
     * The pro app is this package with ".pro" appended.
     */
    public static void openProVersion(Context context) {
        openStorePage(context, context.getPackageName() + ".pro");
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        start(context, intent);
    }

    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    /**
     * The store app's page, or the web page where no store app is installed.
     */
    private static void openStorePage(Context context, String packageName) {
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
