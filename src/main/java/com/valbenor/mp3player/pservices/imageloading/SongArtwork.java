package com.valbenor.mp3player.pservices.imageloading;

import android.graphics.Bitmap;

import com.bumptech.glide.a_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.c_2;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.util.AlbumArtUtil;
import com.valbenor.mp3player.ui.custom.glide.audiocover.AudioFileCover;
import com.technostore.mp3player.black.R;

/**
 * Helper class for handling working with Song artwork
 */

public class SongArtwork {

    public static class ArtworkRequest {
        private final ArtworkRequestBuilder builder;

        public ArtworkRequest(final ArtworkRequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * Every request gets the same settings chain; only the source chosen by loadSongArt and
         * the key from getCacheKey change from song to song.
         */
        public a_2<?, Bitmap> buildRequest() {
            final d_2 r = loadSongArt(builder.requestManager, builder.song, builder.roundedCorners);

            final a_2<?, Bitmap> request = r.l()
                    .a(diskCacheStrategy)
                    .a(400, 400)
                    .c(R.drawable.ic_img_song_default)
                    .a(android.R.anim.fade_in)
                    .a(getCacheKey(builder.song));

            return request;
        }
    }

    /**
     * roundedCorners starts false, so of(...).build() without setRoundedCorners loads from the
     * album art Uri.
     */
    public static class ArtworkRequestBuilder {

        final Song song;
        final j requestManager;
        boolean roundedCorners;

        public static ArtworkRequestBuilder of(final j requestManager, final Song song) {
            return new ArtworkRequestBuilder(requestManager, song);
        }

        private ArtworkRequestBuilder(final j requestManager, final Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public ArtworkRequest build() {
            return new ArtworkRequest(this);
        }

        public ArtworkRequestBuilder setRoundedCorners(boolean roundedCorners) {
            this.roundedCorners = roundedCorners;
            return this;
        }
    }

    /**
     * Shared by every request built in buildRequest.
     */
    public static final b_2 diskCacheStrategy = b_2.NONE;

    /**
     * The roundedCorners flag only picks the image source: true loads from the song's file path
     * through AudioFileCover, false from the album art Uri for song.albumId. Nothing in this
     * method rounds the image.
     */
    public static d_2 loadSongArt(final j requestManager, final Song song,
                                  final boolean roundedCorners) {
        d_2 songArt;
        if (roundedCorners) {
            songArt = requestManager.a(new AudioFileCover(song.data));
        } else {
            songArt = requestManager.a(AlbumArtUtil.getAlbumArtUri(song.albumId));
        }
        return songArt;
    }

    /**
     * Only song.dateModified varies between keys; the other two arguments are the same for every
     * song.
     */
    public static c_2 getCacheKey(final Song song) {
        return new com.bumptech.glide.h.c("", song.dateModified, 0);
    }

}
