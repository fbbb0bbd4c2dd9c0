/*
 * Shows a list of FileInfo entries, each row an icon, a name and a more button. An entry carrying
 * a song is treated as a song: it gets the audio icon and a visible more button, and its taps go
 * to the SongClickListener. An entry without a song is a folder, and its tap goes to the
 * FileClickListener. Long presses on either kind go to the file listener.
 */
package com.valbenor.mp3player.ui.folder.tree;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbenor.mp3player.data.models.FileInfo;
import com.valbenor.mp3player.ui.songs.SongClickListener;
import com.technostore.mp3player.black.R;

import java.util.List;

/**
 * One row per tree entry: a folder opens through the file listener, a song plays or opens its menu
 * through the song listener.
 */
public class FileMemoryAdapter extends RecyclerView.Adapter<FileMemoryAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied, so changes made to the list elsewhere show only after setData
     * or a notify. It must not be null, since getItemCount calls size on it.
     */
    private List<FileInfo> files;
    private FileClickListener fileClickListener;
    private SongClickListener songClickListener;

    public FileMemoryAdapter(Context context, List<FileInfo> files, FileClickListener fileClickListener,
                             SongClickListener songClickListener) {
        this.context = context;
        this.files = files;
        this.fileClickListener = fileClickListener;
        this.songClickListener = songClickListener;
    }

    /**
     * Replaces the list and redraws every row; passing the same list object again also works as a
     * plain refresh.
     */
    public void setData(List<FileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileInfo info = files.get(position);
        holder.tvName.setText(info.getName());
        // A row counts as a song only when info.song is non-null. The icon and the button
        // visibility are set on every bind because rows are reused for either kind.
        holder.ivIcon.setImageResource(info.song != null ? R.drawable.ic_file_audio : R.drawable.ic_folder);
        holder.btnMore.setVisibility(info.song != null ? View.VISIBLE : View.GONE);
        // The listener is also attached on folder rows, but the button is GONE there. The position
        // passed is the one captured at bind time.
        holder.btnMore.setOnClickListener(v -> songClickListener.showSongMenu(v, info.song, position));
        holder.itemView.setOnClickListener(v -> {
            if (info.song != null) songClickListener.onSongClick(info.song, position);
            else fileClickListener.onFileClick(v, info, position);
        });
        // Returning true consumes the long press, so the same touch is not also delivered as a
        // click.
        holder.itemView.setOnLongClickListener(v -> {
            fileClickListener.onFileLongClick(v, info, position);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        View btnMore;

        /**
         * Looks up the three row views once per inflated row, so each bind only sets their
         * contents.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_item_file_icon);
            tvName = itemView.findViewById(R.id.tv_item_file_name);
            btnMore = itemView.findViewById(R.id.ib_item_file_more);
        }
    }
}
