/*
 * Fills PlayingPlayerFragment's two view fields from the inflated view and fails at once if either
 * id is missing or of the wrong type; unbind() sets them back to null.
 */
package com.valbenor.mp3player.ui.player.fragments.player;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.valbenor.mp3player.ui.base.BaseFragment_ViewBinding;
import com.valbenor.mp3player.ui.custom.CircleImageView;
import com.technostore.mp3player.black.R;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
    private PlayingPlayerFragment target;

    public PlayingPlayerFragment_ViewBinding(PlayingPlayerFragment target, View source) {
        super(target, source);

        this.target = target;

        target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
        target.llAdsContainerEmpty = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PlayingPlayerFragment target = this.target;
        // The target is cleared on the first unbind, so a second call hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSongAvatar = null;
        target.llAdsContainerEmpty = null;

        super.unbind();
    }
}
