package com.valbenor.mp3player.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.ULocale;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.utility.UtilsLib;
import com.valbenor.mp3player.ui.custom.glide.audiocover.AudioFileCover;

import java.util.Locale;

/**
 * Small static helpers for images, toasts, the keyboard and text.
 */
public class ImageLoader {

    /**
     * Loads src (an audio file's path, whose embedded picture is shown, a Uri or a drawable id)
     * into the view. The placeholder also shows when the load fails.
     */
    public static void loadImage(Context context, Object src, int placeholder, ImageView view) {
        if (context == null || view == null) return;
        if (src instanceof String) src = new AudioFileCover((String) src);
        Glide.with(context).load(src).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows or hides the soft keyboard of an activity.
     */
    public static void setKeyboardVisible(Context context, boolean visible) {
        if (context instanceof Activity) UtilsLib.showOrHideKeyboard((Activity) context, visible);
    }

    /**
     * The text with its first letter upper-case.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * The language most spoken in the country (ISO code, e.g. "br" gives "pt"); "en" when unknown.
     */
    public static String getLanguageByCountry(Context context, String country) {
        if (country == null || country.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return "en";
        String language = ULocale.addLikelySubtags(new ULocale("und_" + country.toUpperCase(Locale.US))).getLanguage();
        return language.isEmpty() || language.equals("und") ? "en" : language;
    }

    /**
     * A top-to-bottom gradient between the two colours.
     */
    public static Drawable createBackground(Context context, int startColor, int endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
    }

    /**
     * "m:ss", e.g. 65000 gives "1:05".
     */
    public static String formatDuration(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * position as a percentage of total, 0..100; 0 when total is not positive.
     */
    public static int getProgressPercent(long position, long total) {
        if (total <= 0) return 0;
        return (int) Math.max(0, Math.min(100, position * 100 / total));
    }
}
