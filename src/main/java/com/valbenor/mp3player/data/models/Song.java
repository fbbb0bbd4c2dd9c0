package com.valbenor.mp3player.data.models;

/**
 * A song row. cursorId equals the database id; -1 marks "no song". Two songs are equal when they
 * point at the same file.
 */
public class Song {
    public long id = -1;
    public long cursorId = -1;
    public String title = "";
    public String artistName = "";
    public String albumName = "";
    public String data = "";
    public long duration;
    public long dateModified;
    public long albumId;
    public long folderId;

    public Song() {
    }

    public Long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Song && data.equals(((Song) o).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
