/*
 * Feeds a list of folders into a RecyclerView, one item_folder row per entry, and forwards row
 * taps and more-button taps to a FolderActionListener. The adapter keeps the caller's list object,
 * not a copy, so the caller changes its contents in place and then notifies the adapter. Each
 * ViewHolder fills its row from that list at bind time. It picks the avatar by whether the DAO
 * helper marks the folder's id as excluded.
 */
package com.valbenor.mp3player.ui.folder.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.ui.base.BaseViewHolder;
import com.valbenor.mp3player.utils.ImageLoader;
import com.valbenor.mp3player.utils.OnViewClickListener;
import com.technostore.mp3player.black.R;
import com.utility.UtilsLib;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

  private Context context;
  /**
   * Shared with the owner and read directly by getItemCount and bind; a null list makes
   * getItemCount throw.
   */
  private List<Folder> folders;
  /**
   * May be null; both click paths check it before calling.
   */
  private FolderActionListener listener;

  public FolderAdapter(Context context, List<Folder> folders, FolderActionListener listener) {
    this.context = context;
    this.folders = folders;
    this.listener = listener;
  }

  @Override public int getItemCount() {
    return folders.size();
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType is ignored, so every position gets the same row layout, which the RecyclerView
    // attaches to parent later.
    return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
  }

  @Override
  public void onBindViewHolder(final BaseViewHolder holder, final int position) {
    // Delegates to the holder so that row filling sits next to the row's views.
    holder.bind(position);
  }

  public class ViewHolder extends BaseViewHolder {

    @BindView(R.id.iv_item_folder_avatar) ImageView ivItemFolderAvatar;
    @BindView(R.id.tv_item_folder_title) TextView tvItemFolderTitle;
    @BindView(R.id.tv_item_folder_path) TextView tvItemFolderPath;
    @BindView(R.id.tv_item_folder_created) TextView tvItemFolderCreated;
    @BindView(R.id.ib_item_folder_more) ImageButton ibItemFolderMore;
    @BindView(R.id.rl_folder) RelativeLayout rlFolder;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * Clears only the three text fields; the avatar and click listeners are left alone because
     * bind replaces them.
     */
    @Override protected void reset() {
      tvItemFolderTitle.setText("");
      tvItemFolderPath.setText("");
      tvItemFolderCreated.setText("");
    }

    @Override public void bind(final int position) {
      super.bind(position);
      // Looked up at bind time, so a rebound row shows whatever the shared list holds at this
      // index now.
      final Folder folder = folders.get(position);
      tvItemFolderTitle.setText(folder.getName());
      tvItemFolderPath.setText(folder.getPath());
      // The creation time is formatted as day/month/four-digit year.
      tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));
      // One DAO lookup per bind; an excluded folder gets the blacklist icon as both placeholder
      // and image.
      if (DataManager.getInstance().getDaoHelper().isExcludeFolder(folder.getId())) {
        ImageLoader.loadImage(context, R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
      } else {
        ImageLoader.loadImage(context, R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
      }
      // Listeners are set on every bind and replace the previous ones, so the folder and position
      // captured here match the data last bound.
      ibItemFolderMore.setOnClickListener(view -> onMoreClicked(folder, position, view));
      itemView.setOnClickListener(new OnViewClickListener() {
        @Override public void onViewClick(View view) {
          if (listener != null) {
            listener.onFolderClick(folder);
          }
        }
      });
    }

    private void onMoreClicked(Folder folder, int position, View view) {
      if (listener != null) {
        listener.onFolderMoreClick(view, folder, position);
      }
    }
  }
}
