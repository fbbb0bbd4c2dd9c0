/*
 * Stand-in for UtilsLib of the outside "com.utility" helper library, which no package registry
 * serves. Only the members the app calls; written from their callers.
 */
package com.utility;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates, the soft keyboard and a height animation.
 */
public class UtilsLib {

    /**
     * The time (ms since the epoch) in the SimpleDateFormat pattern, e.g. "dd/MM/yyyy".
     */
    public static String getDateTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showOrHideKeyboard(Activity activity, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm == null) return;
        if (show) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        else if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Animates the view's layout height from its current height to targetHeight (px).
     */
    public static void startResizeHeightViewAnimation(View view, long duration, int targetHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), targetHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        animator.start();
    }
}
