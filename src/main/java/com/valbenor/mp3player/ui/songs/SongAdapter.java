/*
 * Shows songs in a RecyclerView, one inflated row per song; the list and the optional listener are
 * fixed at construction. onCreateViewHolder inflates a row, and its ViewHolder looks up the four
 * views once. onBindViewHolder passes the position to the holder, whose bind fills the text and
 * artwork from songs and wires both clicks to the listener. The list is kept by reference, so
 * getItemCount and bind see whatever its owner has put into it since construction.
 */
package com.valbenor.mp3player.ui.songs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.imageloading.SongArtwork;
import com.valbenor.mp3player.ui.base.BaseViewHolder;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;

import java.util.List;

/**
 * One row per song: the file's embedded art, title, artist and duration, and a more button. Without a listener
 * the rows only display.
 */
public class SongAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    /**
     * Kept as passed, not copied; the positions handed to the listener index this same list.
     */
    private final List<Song> songs;
    /**
     * May be null; rows then only display and the more button is hidden.
     */
    private final SongClickListener listener;
    private long playlistId;

    public SongAdapter(Context context, List<Song> songs, SongClickListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    /**
     * The playlist the rows belong to.
     */
    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    class ViewHolder extends BaseViewHolder {
        private final ImageView ivArt;
        private final TextView tvTitle;
        private final TextView tvInfo;
        private final ImageButton ibMore;

        ViewHolder(View itemView) {
            super(itemView);
            ivArt = itemView.findViewById(R.id.iv_item_song_art);
            tvTitle = itemView.findViewById(R.id.tv_item_song_title);
            tvInfo = itemView.findViewById(R.id.tv_item_song_info);
            ibMore = itemView.findViewById(R.id.ib_item_song_more);
        }

        @Override
        protected void reset() {
            tvTitle.setText("");
            tvInfo.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Song song = songs.get(position);
            tvTitle.setText(song.title);
            // For example, artist "Ana Lima" and a duration of 65000 ms give "Ana Lima - 1:05".
            tvInfo.setText(song.artistName + " - " + ImageLoader.formatDuration(song.duration));
            SongArtwork.ArtworkRequestBuilder.of(Glide.with(context), song).setFromAudioFile(true).build()
                    .buildRequest().into(ivArt);
            // Set on every bind because holders are reused between rows with and without a
            // listener.
            ibMore.setVisibility(listener == null ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(v -> {
                // position is the value captured at this bind.
                if (listener != null) listener.onSongClick(song, position);
            });
            // Only reachable with a listener, because the button is gone otherwise.
            ibMore.setOnClickListener(v -> listener.showSongMenu(v, song, position));
        }
    }
}
