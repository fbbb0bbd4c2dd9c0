/*
 * Builds Glide bitmap requests for a song's artwork in steps. ArtworkRequestBuilder collects the
 * RequestManager, the song and a source flag. build wraps it in an ArtworkRequest, and
 * buildRequest turns that into a configured request through loadSongArt. The caller then attaches
 * its own target, as the 4x1 card widget does.
 */
package com.valbenor.mp3player.pservices.imageloading;

import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.MediaStoreSignature;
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

        public BitmapRequestBuilder<?, Bitmap> buildRequest() {
            // The request is sized to 400 by 400, skips the disk cache, shows ic_img_song_default
            // on error and fades in. The signature makes a changed dateModified count as a new
            // image for Glide's caches.
            return loadSongArt(builder.requestManager, builder.song, builder.fromAudioFile).asBitmap()
                    .diskCacheStrategy(diskCacheStrategy)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(getCacheKey(builder.song));
        }
    }

    /**
     * fromAudioFile starts false, so of(...).build() without setFromAudioFile loads from the
     * album art Uri.
     */
    public static class ArtworkRequestBuilder {

        /**
         * Package-private so ArtworkRequest can read them; song and requestManager are fixed when
         * of() is called.
         */
        final Song song;
        final RequestManager requestManager;
        boolean fromAudioFile;

        public static ArtworkRequestBuilder of(final RequestManager requestManager, final Song song) {
            return new ArtworkRequestBuilder(requestManager, song);
        }

        private ArtworkRequestBuilder(final RequestManager requestManager, final Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public ArtworkRequest build() {
            return new ArtworkRequest(this);
        }

        public ArtworkRequestBuilder setFromAudioFile(boolean fromAudioFile) {
            this.fromAudioFile = fromAudioFile;
            return this;
        }
    }

    /**
     * Shared by every request from buildRequest, so artwork is never written to or read from
     * Glide's disk cache.
     */
    public static final DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;

    /**
     * The fromAudioFile flag picks the image source: true loads from the song's file path
     * through AudioFileCover, false from the album art Uri for song.albumId.
     */
    public static DrawableTypeRequest loadSongArt(final RequestManager requestManager, final Song song,
                                  final boolean fromAudioFile) {
        DrawableTypeRequest songArt;
        if (fromAudioFile) {
            songArt = requestManager.load(new AudioFileCover(song.data));
        } else {
            songArt = requestManager.load(AlbumArtUtil.getAlbumArtUri(song.albumId));
        }
        return songArt;
    }

    public static Key getCacheKey(final Song song) {
        // Only dateModified varies here, so songs with equal dateModified get equal signatures,
        // and a song's cached image stays valid until its dateModified changes.
        return new MediaStoreSignature("", song.dateModified, 0);
    }

}
