/*
 * Shows a sleep timer that lets the user pick a stop delay of 0 to 120 minutes, stores it through
 * TimerCallback as a SystemClock.elapsedRealtime() deadline, sets a wakeup alarm that starts
 * MusicService with a quit action, and shows a countdown that ticks once a second. The callback
 * owns the deadline. The dialog rebuilds its countdown from it in onStart() and drops the
 * countdown in onStop(), so the display follows the stored time after the dialog has been hidden.
 * Turning the switch off or touching the seek bar clears the deadline, the alarm and the countdown
 * before a new one is set. setCallback must be called before the dialog starts, otherwise no
 * deadline is read or stored.
 */
package com.valbenor.mp3player.ui.player;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valbenor.mp3player.pservices.MusicService;
import com.valbenor.mp3player.ui.theme.Theme;
import com.valbenor.mp3player.ui.theme.ThemeManager;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;

import java.util.Locale;

public class StopTimerDialog extends DialogFragment {

    /**
     * Holder of the stop deadline in elapsedRealtime milliseconds; the dialog writes 0 to clear it
     * and treats any value of 0 or less as no timer.
     */
    public interface TimerCallback {

        void setStopTime(long ms);

        long getStopTime();
    }

    private TimerCallback callback;
    private SeekBar timerSeekBar;
    private TextView durationText;

    private Handler handler = new Handler();
    /**
     * Milliseconds left on the on-screen countdown, lowered by countdownTask and reset to 0 by
     * cancelCountdown().
     */
    long remainingMillis = 0;
    /**
     * True while countdownTask is posted; cancelCountdown() acts only when this is set.
     */
    boolean timerRunning = false;

    public StopTimerDialog() {
        // Keeps this instance, with its handler, callback and countdown fields, across
        // configuration changes; onDestroyView() handles the dialog side of this.
        setRetainInstance(true);
    }

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    /**
     * Each run takes one second off first, so the immediate first post already shows one second
     * less. For example, 300000 ms becomes 299000, and the display shows seek progress 4 and
     * 04:59. At 0 or below it shows the default text and stops reposting.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainingMillis -= 1000;
            // This setProgress can make onProgressChanged write the whole minute count, so the
            // mm:ss text must be set after it.
            timerSeekBar.setProgress((int) (remainingMillis / 60000));
            showDuration(formatTime(remainingMillis));
            if (remainingMillis <= 0) {
                showDuration(getString(R.string.default_position));
                timerRunning = false;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Does nothing until onCreateDialog has bound durationText. Otherwise it renders the enabled
     * label, the value in bold and the minute label as HTML.
     */
    private void showDuration(String duration) {
        if (durationText != null) {
            durationText.setText(Html.fromHtml(
                    getString(R.string.duration_enable) + " <b>" + duration + "</b> " + getString(R.string.minute)));
            durationText.setSelected(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_stop_timer, null);

        applyTheme(view);

        timerSeekBar = view.findViewById(R.id.sb_timer);
        // Apply color for Thumb
        timerSeekBar.getThumb()
                .setColorFilter(ContextCompat.getColor(getActivity(), R.color.green_common),
                        PorterDuff.Mode.SRC_IN);
        // Each step is one whole minute, later turned into progress * 60 * 1000 ms; the largest,
        // 120, gives 7,200,000 ms, well inside int range.
        timerSeekBar.setMax(120);

        durationText = view.findViewById(R.id.tv_timer);

        final RelativeLayout timerContainer = view.findViewById(R.id.rl_timer);
        SwitchCompat aSwitch = view.findViewById(R.id.sw_duration);
        // On API 17 and below the switch gets 150 extra pixels of top margin, and requestLayout()
        // applies the changed params.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ViewGroup.MarginLayoutParams marginLayoutParamsCompat =
                    (ViewGroup.MarginLayoutParams) aSwitch.getLayoutParams();
            marginLayoutParamsCompat.setMargins(marginLayoutParamsCompat.leftMargin,
                    marginLayoutParamsCompat.topMargin + 150, marginLayoutParamsCompat.rightMargin,
                    marginLayoutParamsCompat.bottomMargin);
            aSwitch.requestLayout();
        }
        aSwitch.getThumbDrawable()
                .setColorFilter(ContextCompat.getColor(getActivity(), R.color.white),
                        PorterDuff.Mode.MULTIPLY);
        // The listener is attached before setChecked below, so a change in the switch's initial
        // state also goes through onSwitchChanged.
        aSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onSwitchChanged(timerContainer, buttonView, isChecked));
        // A pending stop time reopens with the switch on; onStart() then shows its countdown.
        aSwitch.setChecked(remainingTime() > 0);

        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 shows the default text instead of a minute count.
                if (progress == 0) {
                    showDuration(getString(R.string.default_position));
                } else {
                    showDuration(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Grabbing the bar clears the stored deadline, the alarm and the countdown at
                // once, so an old timer never keeps running during a drag.
                if (callback != null) {
                    callback.setStopTime(0);
                }
                updateAlarm(false);
                cancelCountdown();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, for example at 30, the deadline becomes now + 1,800,000 ms, the
                // alarm is set from the same progress, and a 1,800,000 ms countdown starts. A
                // release at 0 leaves everything cleared.
                int seekProgress = seekBar.getProgress();
                if (seekProgress == 0) {
                    if (callback != null) {
                        callback.setStopTime(0);
                    }
                    updateAlarm(false);
                } else {
                    if (callback != null) {
                        callback.setStopTime(computeAlarmTime(seekProgress));
                    }
                    updateAlarm(true);
                    startCountdown(seekProgress * 60 * 1000);
                }
                // Shows the plain minute count; the countdown's first tick replaces it, because
                // that tick runs later on the main loop.
                showDuration(String.valueOf(seekProgress));
            }
        });

        return new MaterialDialog.Builder(getActivity()).customView(view, false).build();
    }

    /**
     * Turning it on shows the bar reset to 0 but stores nothing. Turning it off clears the
     * deadline, alarm and countdown and hides the bar.
     */
    private void onSwitchChanged(RelativeLayout timerContainer, CompoundButton buttonView,
            boolean isChecked) {
        showDuration(getString(R.string.default_position));
        if (isChecked) {
            timerContainer.setVisibility(View.VISIBLE);
            timerSeekBar.setProgress(0);
        } else {
            if (callback != null) {
                callback.setStopTime(0);
            }
            updateAlarm(false);
            timerContainer.setVisibility(View.GONE);
            cancelCountdown();
        }
    }

    /**
     * Posts with no delay. It does not remove an earlier post, so callers cancel any running
     * countdown first; both callers run after a cancel.
     */
    private void startCountdown(long millis) {
        remainingMillis = millis;
        timerRunning = true;
        handler.post(countdownTask);
    }

    /**
     * Acts only while running, so after a countdown ends by itself remainingMillis keeps its last
     * value of 0 or less.
     */
    private void cancelCountdown() {
        if (timerRunning) {
            handler.removeCallbacks(countdownTask);
            timerRunning = false;
            remainingMillis = 0;
        }
    }

    /**
     * Rebuilds the display and countdown from the callback's stored stop time, because onStop() zeroes
     * remainingMillis.
     */
    private void refreshCountdown() {
        // A missing or past deadline gives 0 here, which shows 00:00 and starts no countdown.
        long millis = remainingTime();
        timerSeekBar.setProgress((int) millis / 60000);
        showDuration(formatTime(millis));
        if (millis > 0) {
            startCountdown(millis);
        }
    }

    /**
     * Whole minutes, then seconds within the minute. For example, 125000 ms gives "02:05".
     */
    private String formatTime(long millis) {
        return String.format(Locale.getDefault(), "%02d:%02d", millis / 60000,
                millis / 1000 % 60);
    }

    /**
     * Returns 0 when there is no callback, no deadline, or the deadline has passed. For example, a
     * deadline of 1,000,000 at a clock of 940,000 gives 60,000.
     */
    private long remainingTime() {
        long stopTime = (callback == null) ? 0 : callback.getStopTime();
        if (stopTime <= 0) {
            return 0;
        }
        long millis = stopTime - SystemClock.elapsedRealtime();
        if (millis <= 0) {
            return 0;
        }
        return millis;
    }

    /**
     * Uses the same elapsedRealtime clock as remainingTime(), so stored deadlines survive device
     * sleep in the comparison.
     */
    private long computeAlarmTime(int minutes) {
        return SystemClock.elapsedRealtime() + minutes * 60 * 1000;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the ticking while the dialog is not visible. The stored deadline and the alarm
        // stay as they are.
        cancelCountdown();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Clear the dismiss message so a retained dialog is not dismissed along with its view
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * FLAG_NO_CREATE returns the existing matching PendingIntent or null. A match is cancelled
     * both in AlarmManager and as a PendingIntent. When starting, the alarm time is computed again
     * from the seek bar's progress, and ELAPSED_REALTIME_WAKEUP wakes the device to deliver it.
     */
    private void updateAlarm(boolean start) {
        PendingIntent pendingIntent = createPendingIntent(PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            AlarmManager alarmManager =
                    (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
        if (start) {
            PendingIntent newPendingIntent = createPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
            long alarmTime =
                    SystemClock.elapsedRealtime() + timerSeekBar.getProgress() * 60 * 1000;
            AlarmManager alarmManager =
                    (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, newPendingIntent);
        }
    }

    /**
     * Request code 0 and an identical intent make every call match the same PendingIntent, which
     * is what lets the FLAG_NO_CREATE lookup find the alarm set earlier.
     */
    private PendingIntent createPendingIntent(int pendingFlags) {
        return PendingIntent.getService(getActivity(), 0, createQuitIntent(), pendingFlags);
    }

    /**
     * A service intent for MusicService with a fixed quit action; the system sends it when the
     * alarm fires.
     */
    private Intent createQuitIntent() {
        return new Intent(getActivity(), MusicService.class)
                .setAction("com.tohsoft.music.mp3.mp3player.quitservice");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Paints the view with a background built from the current theme's start and end colours; a
     * null view is ignored.
     */
    protected void applyTheme(View view) {
        if (view != null) {
            final Theme t = ThemeManager.getInstance().getCurrentTheme();
            view.setBackground(ImageLoader.createBackground(getActivity(), t.backgroundStart, t.backgroundEnd));
        }
    }
}
