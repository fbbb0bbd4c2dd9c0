/*
 * Binds a playlist row holder to its views. The constructor finds the art image, name, info text
 * and more button by id in the row view, checks each type and assigns it to the holder's fields.
 * unbind clears those fields again.
 */
package com.valbenor.mp3player.ui.playlist.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.technostore.mp3player.black.R;

public class PlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.ViewHolder holder;

  public PlaylistAdapter$ViewHolder_ViewBinding(PlaylistAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    holder.ivPlaylistArt = Utils.findRequiredViewAsType(view, R.id.iv_playlist_art, "field 'ivPlaylistArt'", ImageView.class);
    holder.tvPlaylistName = Utils.findRequiredViewAsType(view, R.id.tv_playlist_name, "field 'tvPlaylistName'", TextView.class);
    holder.tvPlaylistInfo = Utils.findRequiredViewAsType(view, R.id.tv_playlist_info, "field 'tvPlaylistInfo'", TextView.class);
    holder.ibItemPlaylistMore = Utils.findRequiredViewAsType(view, R.id.ib_item_playlist_more, "field 'ibItemPlaylistMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PlaylistAdapter.ViewHolder holder = this.holder;
    // The holder reference is nulled before the fields are cleared, so a second unbind finds it
    // null and throws. Each binding can be cleared only once.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivPlaylistArt = null;
    holder.tvPlaylistName = null;
    holder.tvPlaylistInfo = null;
    holder.ibItemPlaylistMore = null;
  }
}
