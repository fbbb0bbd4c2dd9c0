package com.valbenor.mp3player.data.models;

/**
 * A node of the storage tree browser: a directory, or an audio file with its song. The positions
 * remember the list scroll of a directory.
 */
public class FileInfo {
    private final String path;
    private final String name;
    public Song song;
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
