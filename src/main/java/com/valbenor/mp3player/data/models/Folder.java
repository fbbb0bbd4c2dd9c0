/*
 * A parcelable folder row with id, name, path, creation time and excluded flag, whose song list is
 * fetched lazily through DataManager and then cached in the object.
 */
package com.valbenor.mp3player.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.models.sorts.SongSort;

import java.util.List;

/**
 * A directory that holds audio files. An excluded folder's songs are left out of the library.
 * The song list is loaded from the database on first use.
 */
public class Folder implements Parcelable {
    private long id;
    private String name;
    private String path;
    private long created;
    private boolean exclude;
    /**
     * Null until getSongList runs; it is not parceled, so a copy made from a Parcel loads its
     * songs again.
     */
    private List<Song> songList;

    public Folder(long id, String name, String path, long created, boolean exclude) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.created = created;
        this.exclude = exclude;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getCreated() {
        return created;
    }

    public boolean isExclude() {
        return exclude;
    }

    public List<Song> getSongList() {
        if (songList == null) {
            // Loaded by title ascending, including songs of an excluded folder; the cache is never
            // refreshed, so later scans or setting changes are not seen by this object.
            songList = DataManager.getInstance().getDaoHelper().getSongListInFolder(id, SongSort.NAME, true);
        }
        return songList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(created);
        // The flag travels as 1 or 0 and is read back in CREATOR by comparing with 1; fields are
        // read in this same order.
        dest.writeInt(exclude ? 1 : 0);
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in.readLong(), in.readString(), in.readString(), in.readLong(), in.readInt() == 1);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
