/*
 * Fills the song dialog's list, empty-state icon and text, ad container and title fields from its
 * layout, and clears them on unbind. The fragment keeps this object as its Unbinder and calls
 * unbind in onDestroyView, after which the five fields are null until binding happens again.
 */
package com.valbenor.mp3player.ui.exclude;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.technostore.mp3player.black.R;

public class SongsIncludeExclueFragment_ViewBinding implements Unbinder {

    private SongsIncludeExclueFragment target;

    public SongsIncludeExclueFragment_ViewBinding(SongsIncludeExclueFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has a different type, so the layout
        // must hold all five views.
        target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.tvTitleDialogSongInFolder = Utils.findRequiredViewAsType(source, R.id.tv_title_dialog_song_in_folder, "field 'tvTitleDialogSongInFolder'", TextView.class);
    }

    @Override
    public void unbind() {
        SongsIncludeExclueFragment target = this.target;
        // Unbinding twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvSongs = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.tvTitleDialogSongInFolder = null;
    }
}
