/*
 * onCreateView builds the dialog, shows the stored duration converted from milliseconds to
 * seconds, and keeps the label in step with the seek bar. Both buttons go through onButtonClick,
 * which saves only for OK, then notifies the listener and dismisses. The listener lives only in a
 * field, so one set before showing is gone after the fragment is recreated.
 */
package com.valbenor.mp3player.ui.settings;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.technostore.mp3player.black.R;

/**
 * Picks the length under which songs are hidden, in whole seconds. OK stores it and hands the
 * listener the OK button tagged with the duration in milliseconds as a Long; cancel hands over
 * the cancel button. Either way the dialog closes.
 */
public class ChooseTimeToHideSongDialog extends DialogFragment {
    private View.OnClickListener onButtonClickListener;
    private SeekBar durationBar;
    private TextView durationText;

    public ChooseTimeToHideSongDialog() {
        // Back and outside taps do not close the dialog, so only the two buttons end it.
        setCancelable(false);
    }

    /**
     * Optional; when null, the buttons still save and dismiss but nobody is told.
     */
    public void setOnButtonClickListener(View.OnClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_time_hide_song, container, false);
        durationText = view.findViewById(R.id.tv_duration);
        durationBar = view.findViewById(R.id.sb_duration);
        durationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showDuration(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Stored milliseconds are truncated to seconds, e.g. 45500 gives 45; the seek bar clamps
        // values past its range.
        durationBar.setProgress((int) (LocalPreferences.getHideShortSongDuration(getContext()) / 1000));
        // Called directly because setProgress does not call the listener when the value is
        // unchanged, e.g. a stored 0 on a bar already at 0.
        showDuration(durationBar.getProgress());

        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onButtonClick);
        view.findViewById(R.id.btn_ok).setOnClickListener(this::onButtonClick);
        return view;
    }

    private void showDuration(int seconds) {
        durationText.setText(seconds + " " + getString(R.string.lbl_seconds));
    }

    private void onButtonClick(View button) {
        if (button.getId() == R.id.btn_ok) {
            // The long multiply avoids int overflow: 45 seconds gives 45000L.
            long duration = durationBar.getProgress() * 1000L;
            LocalPreferences.setHideShortSongDuration(getContext(), duration);
            // Only the OK button gets the tag; the cancel button keeps whatever tag it had.
            button.setTag(duration);
        }
        if (onButtonClickListener != null) onButtonClickListener.onClick(button);
        // The listener runs before the dialog closes.
        dismiss();
    }
}
