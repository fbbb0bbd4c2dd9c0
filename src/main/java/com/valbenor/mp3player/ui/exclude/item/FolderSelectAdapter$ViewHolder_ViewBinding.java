/*
 * Fills in the seven view fields of a folder row holder from its row view and clears them again on
 * unbind. The constructor stores the holder and looks up each field by id with ButterKnife's
 * Utils.findRequiredViewAsType, which throws when a view is missing or has the wrong type.
 * unbind() is meant to run once per binding.
 */
package com.valbenor.mp3player.ui.exclude.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.technostore.mp3player.black.R;

public class FolderSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderSelectAdapter.ViewHolder target;

  /**
   * The source view is expected to be the inflated folder row, which holds every id looked up
   * below.
   */
  public FolderSelectAdapter$ViewHolder_ViewBinding(FolderSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.cbItemFolderSelected = Utils.findRequiredViewAsType(source, R.id.cbItemFolderSelected, "field 'cbItemFolderSelected'", CheckBox.class);
    target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    target.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
    target.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
    target.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", ImageButton.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'btnInfo'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FolderSelectAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind call fail at the check above.
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.cbItemFolderSelected = null;
    target.ivItemFolderAvatar = null;
    target.tvItemFolderTitle = null;
    target.tvItemFolderPath = null;
    target.rlFolder = null;
    target.btnShow = null;
    target.btnInfo = null;
  }
}
