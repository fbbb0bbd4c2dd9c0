/*
 * Feeds a RecyclerView with one selectable row per folder and keeps the selection in a list shared
 * by all rows. onCreateViewHolder inflates a row and onBindViewHolder passes the position to the
 * holder, which reads the folder from the list and reflects its selection on the checkbox. Tapping
 * a row toggles that folder in the selection. The show and info buttons report to the
 * FolderSelectListener, and the show button also adds the folder to the selection first. The owner
 * reads the selection through getSelectedFolders() and resets it with clearSelection().
 */
package com.valbenor.mp3player.ui.exclude.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.ui.base.BaseViewHolder;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Held by reference, so the owner can change the list in place and then call
     * notifyDataSetChanged.
     */
    private List<Folder> folders;
    /**
     * Membership uses List.contains and remove. selectFolder adds without checking, so the same
     * folder can be added more than once.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    /**
     * Only read when a holder is built, so it fixes each row's icons for the adapter's whole life.
     */
    private boolean blacklistMode = false;
    private FolderSelectListener listener;

    public FolderSelectAdapter(Context context, List<Folder> folders, boolean blacklistMode, FolderSelectListener listener) {
        this.context = context;
        this.folders = folders;
        this.blacklistMode = blacklistMode;
        this.listener = listener;
    }

    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }

    public void clearSelection() {
        selectedFolders.clear();
        // A full refresh is needed because any visible row may have had its checkbox ticked.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.btn_show)
        ImageButton btnShow;
        @BindView(R.id.btn_info)
        ImageButton btnInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // In blacklist mode the row gets the show icon and the blacklist folder image.
            // Otherwise it gets the hide icon and the plain folder image.
            if (blacklistMode) {
                btnShow.setImageResource(R.drawable.ic_show);
                ImageLoader.loadImage(itemView.getContext(), R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_hide);
                ImageLoader.loadImage(itemView.getContext(), R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }
        }

        @Override
        protected void reset() {
            // Only the two text fields are blanked here. The checkbox is set again on every bind.
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // Recycled holders keep the last row's checkbox state, so it is set from the selection
            // each time.
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            } else {
                cbItemFolderSelected.setChecked(false);
            }
            // Listeners are set again on each bind so they capture this row's folder and position,
            // not those of a recycled row.
            itemView.setOnClickListener(view -> toggleSelection(folder, view));
            btnShow.setOnClickListener(view -> {
                selectFolder(folder, position, view);
            });
            btnInfo.setOnClickListener(view -> {
                showFolderInfo(position, folder, view);
            });
        }

        /**
         * Updates the shared selection and this row's checkbox directly, without notifying the
         * adapter.
         */
        private void toggleSelection(Folder folder, View view) {
            if (selectedFolders.contains(folder)) {
                selectedFolders.remove(folder);
                cbItemFolderSelected.setChecked(false);
            } else {
                selectedFolders.add(folder);
                cbItemFolderSelected.setChecked(true);
            }
        }

        private void selectFolder(Folder folder, int position, View view) {
            // The folder joins the selection before the listener runs, so the owner can read it
            // from getSelectedFolders() in its success handling.
            selectedFolders.add(folder);
            listener.onShowClicked(position, folder);
        }

        private void showFolderInfo(int position, Folder folder, View view) {
            listener.onInfoClicked(position, folder);
        }
    }
}
