/*
 * Supplies RecyclerView rows from a list of artists that the adapter stores by reference and does
 * not copy. The caller refills that list in place and then notifies the adapter. Each row inflates
 * item_artist and delegates filling to the holder's bind(position). That method shows the name,
 * the artwork and an "albums, songs" summary. Taps on the row and on the more button go to the
 * listener, which may be null.
 */
package com.valbenor.mp3player.ui.artist.list;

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

import com.valbenor.mp3player.data.models.Artist;
import com.valbenor.mp3player.ui.base.BaseViewHolder;
import com.valbenor.mp3player.utils.ImageLoader;
import com.valbenor.mp3player.utils.OnViewClickListener;
import com.technostore.mp3player.black.R;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
  private Context context;
  private List<Artist> artists;
  private ArtistItemListener listener;

  public ArtistAdapter(Context context, List<Artist> artists, ArtistItemListener listener) {
    this.context = context;
    this.artists = artists;
    this.listener = listener;
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView attaches the row itself; the parent is passed
    // only so layout params resolve.
    View v = LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    holder.bind(position);
  }

  @Override
  public int getItemCount() {
    // Reads the shared list live, so the count follows whatever the owner last put into it.
    return artists.size();
  }

  public class ViewHolder extends BaseViewHolder {


    @BindView(R.id.iv_item_artist_art)
    ImageView ivItemArtistArt;
    @BindView(R.id.tv_item_artist_name)
    TextView tvItemArtistName;
    @BindView(R.id.tv_item_artist_info)
    TextView tvItemArtistInfo;
    @BindView(R.id.ib_item_artist_more)
    ImageButton ibItemArtistMore;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * Only the two text fields are blanked here; the artwork and click listeners are overwritten
     * on the next bind.
     */
    @Override
    protected void reset() {
      tvItemArtistName.setText("");
      tvItemArtistInfo.setText("");
    }

    @Override
    public void bind(int position) {
      super.bind(position);
      Artist artist = artists.get(position);

      // The count 1 and also 0 take the singular string. For example, 0 gives "0 " plus
      // info_album_one, and 3 gives "3 " plus info_album_multi.
      int numAlbum = artist.getNoOfAlbums();
      String albumText = numAlbum + " ";
      albumText = numAlbum <= 1 ? albumText + context.getString(R.string.info_album_one) :
          albumText + context.getString(R.string.info_album_multi);
      // The songs count follows the same rule as albums: at most 1 takes info_song_one, otherwise
      // info_song_multi.
      int numTracks = artist.getNoOfTracks();
      String songText = numTracks + " ";
      songText = numTracks <= 1 ? songText + context.getString(R.string.info_song_one) :
          songText + context.getString(R.string.info_song_multi);

      // With 2 albums and 1 track this becomes "2 <info_album_multi>, 1 <info_song_one>".
      String artistInfo = albumText + ", " + songText;
      ImageLoader.loadImage(context, artist.getAlbumArtUri(), R.drawable.ic_img_artist_default,
          ivItemArtistArt);

      tvItemArtistName.setText(artist.getArtistName());

      tvItemArtistInfo.setText(artistInfo);

      // The lambda captures the position given to this bind call, so the listener receives that
      // value even if rows shift later without a rebind.
      ibItemArtistMore.setOnClickListener(v -> {
        onMoreClicked(artist, position, v);
      });

      // Row taps go through OnViewClickListener's onViewClick, and are dropped when no listener
      // was supplied.
      itemView.setOnClickListener(new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
          if (listener != null) {
            listener.onArtistClick(artist);
          }
        }
      });
    }

    private void onMoreClicked(Artist artist, int position, View view) {
      if (listener != null) {
        listener.onArtistMoreClick(view, artist, position);
      }
    }
  }
}
