package com.valbenor.mp3player.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills the header holder's title field from its layout. The lookup throws if the id is missing
 * or has a different view type.
 */
public class PlaylistAdapter$HViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.HViewHolder holder;

  public PlaylistAdapter$HViewHolder_ViewBinding(PlaylistAdapter.HViewHolder holder, View view) {
    this.holder = holder;

    holder.tvTitle = Utils.findRequiredViewAsType(view, com.utility.R.id.title, "field 'tvTitle'", TextView.class);
  }

  /**
   * Works only once: the holder reference is cleared first, so a second call throws.
   */
  @Override
  public void unbind() {
    PlaylistAdapter.HViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.tvTitle = null;
  }
}
