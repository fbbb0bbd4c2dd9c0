package com.valbenor.mp3player.ui.exclude;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.ui.base.BaseFragment;

/**
 * Common base of the two folder lists of ExcludeSongActivity (hidden folders and visible folders).
 * Both use the BaseFragment hooks: updateAds for the empty-list banner and onBackPressed.
 */
public abstract class ExcludeBaseFragment extends BaseFragment {

    /**
     * The lists lie on the theme's background, so their empty-list text is white.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_no_data)).setTextColor(Color.WHITE);
    }
}
