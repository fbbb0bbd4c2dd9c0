/*
 * An immutable, parcelable artist summary holding a name, album and track counts, and an album id
 * from which each call to getAlbumArtUri derives the artwork Uri.
 */
package com.valbenor.mp3player.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.valbenor.mp3player.pservices.util.AlbumArtUtil;

/**
 * An artist with its album and track counts; albumId picks the artwork.
 */
public class Artist implements Parcelable {
    private final String artistName;
    private final int noOfAlbums;
    private final int noOfTracks;
    private final long albumId;

    public Artist(String artistName, int noOfAlbums, int noOfTracks, long albumId) {
        this.artistName = artistName;
        this.noOfAlbums = noOfAlbums;
        this.noOfTracks = noOfTracks;
        this.albumId = albumId;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public Uri getAlbumArtUri() {
        // Computed on each call rather than stored; no getter returns albumId itself.
        return AlbumArtUtil.getAlbumArtUri(albumId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel.
        dest.writeString(artistName);
        dest.writeInt(noOfAlbums);
        dest.writeInt(noOfTracks);
        dest.writeLong(albumId);
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order: name,
            // albums, tracks, album id.
            return new Artist(in.readString(), in.readInt(), in.readInt(), in.readLong());
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
