/*
 * Shows playlists as a list split into two sections, each under its own header row: first a
 * leading run of system playlists, then the user playlists. getItemViewType recomputes the shared
 * field systemCount from the current list. The holders' bind methods read that field to turn
 * adapter positions into list indices and to fill in the header counts. Binding therefore relies
 * on the view type having been computed for the current list. Row taps and more-button taps are
 * passed to the PlaylistListener.
 */
package com.valbenor.mp3player.ui.playlist.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.pservices.loaders.FavoritePlaylistLoader;
import com.valbenor.mp3player.pservices.loaders.SmartPlaylistLoader;
import com.valbenor.mp3player.ui.base.BaseViewHolder;
import com.valbenor.mp3player.utils.OnViewClickListener;
import com.technostore.mp3player.black.R;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter {

    /**
     * Adapter position of the second header, which is also one more than the number of system
     * playlists. It is only correct after getItemViewType has run against the current list
     * contents.
     */
    private int systemCount = 0;
    private Context context;
    /**
     * Held by reference, not copied, so the adapter shows whatever this list holds when it is next
     * notified.
     */
    private List<Playlist> playlists;
    private PlaylistListener listener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder,position);
    }

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 inflates a playlist row. Every other value, in practice 0, inflates a header
        // row.
        if (viewType == 1) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
        } else {
            return new HViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist_header, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a header row, 1 is a playlist row
        systemCount = 1; // 0 is system list header
        // Counts the leading playlists that are favorite or have a negative id, and stops at the
        // first one that is neither. Example: ids -3, -2, -1, 7, 9 with none favorite give
        // systemCount 4. Positions 0 and 4 are then headers, 1 to 3 are system rows, and 5 and 6
        // are user rows.
        for (int i=0; i<playlists.size(); i++) {
            if (!playlists.get(i).getFavorite() && playlists.get(i).getId() >= 0) {
                break;
            }
            systemCount ++;
        }
        if (position == 0 || position == systemCount) {
            return 0;
        } else {
            return 1;
        }
    }


    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no headers at all. Otherwise both headers are counted even when one
        // section is empty, so 5 playlists give 7 items.
        if (playlists.size()>0)
            return playlists.size()+2; // 1 for system header, 1 for non system header
        else return 0;
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_playlist_art)
        ImageView ivPlaylistArt;

        @BindView(R.id.tv_playlist_name)
        TextView tvPlaylistName;

        @BindView(R.id.tv_playlist_info)
        TextView tvPlaylistInfo;

        @BindView(R.id.ib_item_playlist_more)
        ImageButton ibItemPlaylistMore;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void reset() {
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            Playlist playlist;
            // Rows after the second header skip both headers, and rows before it skip only the
            // first. With systemCount 4, position 5 reads index 3 and position 2 reads index 1.
            if (position > systemCount) {
                playlist = playlists.get(position - 2); // both headers come before it
            } else  playlist = playlists.get(position - 1);  //0 is system header

            int songCount;
            // Ids -3, -2 and -1 take their count from FavoritePlaylistLoader, SmartPlaylistLoader
            // and the history song count. Any other playlist counts its getSongShowInPlaylist
            // entries.
            if (playlist.getId() == -3) {
                songCount = FavoritePlaylistLoader.getSongs(context).size();
            } else if (playlist.getId() == -2) {
                songCount = SmartPlaylistLoader.getSongs(context).size();
            } else if (playlist.getId() == -1){
                songCount = (int) DataManager.getInstance().getDaoHelper().getSongCountInHistory();
            } else songCount= playlist.getSongShowInPlaylist().size();
            String info = songCount+" ";
            // Both zero and one use the singular string, so a count of 0 becomes "0 " followed by
            // info_song_one.
            if (songCount<=1)
                info += context.getString(R.string.info_song_one);
            else info += context.getString(R.string.info_song_multi);

            // When there is no song avatar, an empty path is passed along with the default
            // playlist drawable.
            com.valbenor.mp3player.utils.ImageLoader.loadImage(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "",
                    R.drawable.ic_img_playlist_default, ivPlaylistArt);
            tvPlaylistName.setText(playlist.getShowedPlaylistName());
            tvPlaylistInfo.setText(info);
            // Both listeners are set again on every bind and capture this row's playlist and
            // position, so a recycled view reports its current item.
            ibItemPlaylistMore.setOnClickListener(view -> onMoreClicked(playlist,position, view));

            itemView.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener!=null) listener.openPlaylist(playlist);
                }
            });
        }

        private void onMoreClicked(Playlist playlist, int position, View view) {
            if (listener != null) {
                listener.showPlaylistMenu(view,playlist,position);
            }
        }
    }

    public class HViewHolder extends BaseViewHolder {

        @BindView(com.utility.R.id.title)
        TextView tvTitle;


        public HViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void reset() {
            tvTitle.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Position 0 is the system header and shows systemCount-1. The other header shows the
            // remaining playlists. With 5 playlists and systemCount 4 this gives system (3) and
            // user (2).
            if (position  == 0) {
                tvTitle.setText(context.getString(R.string.s_system_playlists) + " ("+(systemCount-1)+")");
            } else tvTitle.setText(context.getString(R.string.s_user_playlists) + " ("+(playlists.size()-systemCount+1)+")");
        }

    }
}
