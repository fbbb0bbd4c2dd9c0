/*
 * Creates and queries a SQLite database of six tables and turns rows into Song, Folder and
 * Playlist objects. Most song lists go through querySongs, which adds the excluded-folder and
 * short-song filters, then the chosen sort with a fixed tie-breaker. A scan feeds
 * saveScannedSongs, which updates or inserts songs by file path, creates folders on demand, and
 * prunes songs whose files are gone. Playlists, history and positions refer to songs only by
 * song_id, so deleteSong clears all of them along with the song.
 */
package com.valbenor.mp3player.data.local.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.data.models.JoinSongWithPlayList;
import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.data.models.sorts.SongSort;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The music database: songs, their folders (with the excluded flag), playlists and their songs,
 * the play history and remembered play positions. Lists of songs leave out songs in excluded
 * folders and, when the setting is on, songs shorter than the chosen duration.
 */
public class GreenDAOHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "music.db";
    private static final int DB_VERSION = 1;
    /**
     * Cap on getRecentlyAddedSongs, applied after the visibility filters, so it returns up to 100
     * visible songs.
     */
    private static final int RECENTLY_ADDED_LIMIT = 100;

    /**
     * Kept so the short-song setting is read again on each query; a change to it applies on the
     * next list load without reopening the database.
     */
    private final Context context;

    public GreenDAOHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE path here and on songs.data let saveFolder and saveScannedSongs find an
        // existing row by file path instead of adding a duplicate.
        db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT UNIQUE,"
                + " created INTEGER, exclude INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT, album TEXT,"
                + " data TEXT UNIQUE, duration INTEGER, date_modified INTEGER, album_id INTEGER, folder_id INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, favorite INTEGER,"
                + " created INTEGER, modified INTEGER)");
        // UNIQUE (playlist_id, song_id) is what lets saveJoins skip a song already in the
        // playlist; _id grows with each insert and keeps the order songs were added.
        db.execSQL("CREATE TABLE playlist_songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                + " song_id INTEGER, UNIQUE (playlist_id, song_id))");
        // Both tables are keyed by song_id, giving at most one history row and one saved position
        // per song.
        db.execSQL("CREATE TABLE history (song_id INTEGER PRIMARY KEY, play_count INTEGER, last_played INTEGER)");
        db.execSQL("CREATE TABLE played_positions (song_id INTEGER PRIMARY KEY, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- songs

    /**
     * Builds "SELECT s.* FROM songs s {join} WHERE {where}" with the visibility filters and the
     * sort (then defaultOrder) applied.
     */
    private List<Song> querySongs(String join, String where, String[] whereArgs, boolean withExcluded,
                                  SongSort sort, boolean asc, String defaultOrder) {
        // Copied into a growable list because the short-song duration is appended after the
        // caller's arguments; placeholders bind in order, so every ? of the caller must sit in
        // where, before the appended one.
        List<String> args = new ArrayList<>(Arrays.asList(whereArgs));
        // Callers pass "1" as where when they have no condition, so each filter below can start
        // with AND.
        StringBuilder sql = new StringBuilder("SELECT s.* FROM songs s ").append(join).append(" WHERE ").append(where);
        if (!withExcluded) {
            sql.append(" AND s.folder_id NOT IN (SELECT _id FROM folders WHERE exclude = 1)");
        }
        // The setting is read on every call. Example: getSongListOfArtist("X", DURATION, false)
        // with hiding at 30000 gives WHERE s.artist = ? AND s.folder_id NOT IN (...) AND
        // s.duration >= ? ORDER BY s.duration DESC, s._id with the arguments X and 30000.
        if (LocalPreferences.isHideShortSongEnabled(context)) {
            sql.append(" AND s.duration >= ?");
            args.add(String.valueOf(LocalPreferences.getHideShortSongDuration(context)));
        }
        sql.append(" ORDER BY ");
        if (sort != null) {
            // The trailing comma makes defaultOrder the tie-breaker for equal sort keys; with a
            // null sort only defaultOrder orders the rows.
            sql.append(sortColumn(sort)).append(asc ? " ASC, " : " DESC, ");
        }
        // defaultOrder is appended last, which lets getRecentlyAddedSongs put a LIMIT clause in
        // it.
        sql.append(defaultOrder);
        List<Song> songs = new ArrayList<>();
        // try-with-resources closes the cursor even if readSong throws on a missing column.
        try (Cursor c = getReadableDatabase().rawQuery(sql.toString(), args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                songs.add(readSong(c));
            }
        }
        return songs;
    }

    /**
     * NAME and any value not listed fall to title. Text columns compare case-insensitively, so
     * "abba" and "ABBA" sort together; the numeric columns need no collation.
     */
    private static String sortColumn(SongSort sort) {
        switch (sort) {
            case ALBUM:
                return "s.album COLLATE NOCASE";
            case ARTIST:
                return "s.artist COLLATE NOCASE";
            case DURATION:
                return "s.duration";
            case DATE_MODIFIED:
                return "s.date_modified";
            default:
                return "s.title COLLATE NOCASE";
        }
    }

    /**
     * Reads by column name, which also works for the join queries because they select only s.*.
     * cursorId is set equal to the database id.
     */
    private static Song readSong(Cursor c) {
        Song song = new Song();
        song.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        song.cursorId = song.id;
        song.title = c.getString(c.getColumnIndexOrThrow("title"));
        song.artistName = c.getString(c.getColumnIndexOrThrow("artist"));
        song.albumName = c.getString(c.getColumnIndexOrThrow("album"));
        song.data = c.getString(c.getColumnIndexOrThrow("data"));
        song.duration = c.getLong(c.getColumnIndexOrThrow("duration"));
        song.dateModified = c.getLong(c.getColumnIndexOrThrow("date_modified"));
        song.albumId = c.getLong(c.getColumnIndexOrThrow("album_id"));
        song.folderId = c.getLong(c.getColumnIndexOrThrow("folder_id"));
        return song;
    }

    /**
     * Every visible song, by title.
     */
    public List<Song> getSongList() {
        return querySongs("", "1", new String[0], false, SongSort.NAME, true, "s._id");
    }

    public List<Song> getSongListOfArtist(String artistName, SongSort sort, boolean asc) {
        return querySongs("", "s.artist = ?", new String[]{artistName}, false, sort, asc, "s._id");
    }

    /**
     * A folder's songs, also when the folder is excluded; short songs are still left out.
     */
    public List<Song> getSongListInFolder(long folderId, SongSort sort, boolean asc) {
        return querySongs("", "s.folder_id = ?", new String[]{String.valueOf(folderId)}, true, sort, asc, "s._id");
    }

    /**
     * The stored song of this file, or null when the file is not in the library.
     */
    public Song getSongByPath(String path) {
        // data is UNIQUE, so at most one row matches.
        try (Cursor c = getReadableDatabase().query("songs", null, "data = ?", new String[]{path}, null, null, null)) {
            return c.moveToFirst() ? readSong(c) : null;
        }
    }

    /**
     * Stores the songs found by a scan, keyed by their folder's path: new files are added, known
     * ones updated in place (their ids stay). Songs whose files are gone are removed, and so are
     * folders left without songs unless they are excluded.
     */
    public void saveScannedSongs(Map<String, List<Song>> songsByFolder) {
        // One transaction: if any step throws, endTransaction runs without
        // setTransactionSuccessful and rolls back every insert, update and delete of this scan.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry<String, List<Song>> entry : songsByFolder.entrySet()) {
                // The map key is the folder path; saveFolder returns the folder's existing id or
                // inserts the folder first.
                long folderId = saveFolder(db, new File(entry.getKey()));
                for (Song song : entry.getValue()) {
                    // The Song objects passed in are changed: folderId here, and id and cursorId
                    // below, so after the call they match their stored rows.
                    song.folderId = folderId;
                    ContentValues values = new ContentValues();
                    values.put("title", song.title);
                    values.put("artist", song.artistName);
                    values.put("album", song.albumName);
                    values.put("data", song.data);
                    values.put("duration", song.duration);
                    values.put("date_modified", song.dateModified);
                    values.put("album_id", song.albumId);
                    values.put("folder_id", folderId);
                    // Looking up by path keeps a known file's id, so its playlist, history and
                    // position rows still point at it after a rescan.
                    Song stored = getSongByPath(song.data);
                    if (stored != null) {
                        song.id = stored.id;
                        db.update("songs", values, "_id = ?", new String[]{String.valueOf(stored.id)});
                    } else {
                        song.id = db.insert("songs", null, values);
                    }
                    song.cursorId = song.id;
                }
            }
            // Checks every stored song, not only the scanned ones, so files removed since the last
            // scan are pruned too, together with their dependent rows.
            try (Cursor c = db.query("songs", new String[]{"_id", "data"}, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    if (!new File(c.getString(1)).exists()) {
                        deleteSong(db, c.getLong(0));
                    }
                }
            }
            // Runs after the song deletions so folders they emptied go too; excluded folders are
            // kept even when empty, so their exclusion survives.
            db.delete("folders", "exclude = 0 AND _id NOT IN (SELECT folder_id FROM songs)", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the song and every row that refers to it, so playlists, history and positions keep
     * no ids of removed songs.
     */
    private static void deleteSong(SQLiteDatabase db, long songId) {
        String[] args = {String.valueOf(songId)};
        db.delete("songs", "_id = ?", args);
        db.delete("playlist_songs", "song_id = ?", args);
        db.delete("history", "song_id = ?", args);
        db.delete("played_positions", "song_id = ?", args);
    }

    // ---- folders

    private static long saveFolder(SQLiteDatabase db, File dir) {
        // path is UNIQUE and compared as the absolute path, so one directory maps to one id.
        try (Cursor c = db.query("folders", new String[]{"_id"}, "path = ?", new String[]{dir.getAbsolutePath()},
                null, null, null)) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put("name", dir.getName());
        values.put("path", dir.getAbsolutePath());
        // created is the directory's last-modified time in milliseconds, not the time the row was
        // inserted.
        values.put("created", dir.lastModified());
        return db.insert("folders", null, values);
    }

    private List<Folder> queryFolders(String where, String[] args) {
        List<Folder> folders = new ArrayList<>();
        // Sorted by name case-insensitively; exclude is stored as 1 or 0 and read back as a
        // boolean.
        try (Cursor c = getReadableDatabase().query("folders", null, where, args, null, null, "name COLLATE NOCASE")) {
            while (c.moveToNext()) {
                folders.add(new Folder(c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("path")),
                        c.getLong(c.getColumnIndexOrThrow("created")),
                        c.getInt(c.getColumnIndexOrThrow("exclude")) == 1));
            }
        }
        return folders;
    }

    /**
     * All folders, the excluded ones too; while short songs are hidden, not those whose every song is short.
     */
    public List<Folder> getFolderList() {
        if (LocalPreferences.isHideShortSongEnabled(context)) {
            // Keeps a folder with at least one song at or above the minimum, or with no songs at
            // all. Example at 30000: a folder holding songs of 10 s and 20 s is hidden; one
            // holding a 40 s song is shown.
            return queryFolders("_id IN (SELECT folder_id FROM songs WHERE duration >= ?) OR _id NOT IN (SELECT folder_id FROM songs)",
                    new String[]{String.valueOf(LocalPreferences.getHideShortSongDuration(context))});
        }
        return queryFolders(null, null);
    }

    public List<Folder> getExcludedFolderList() {
        return queryFolders("exclude = 1", null);
    }

    /**
     * The folders that are not excluded, each with its song list loaded.
     */
    public List<Folder> getIncludedFolderList() {
        List<Folder> folders = queryFolders("exclude = 0", null);
        for (Folder folder : folders) {
            // Calling getSongList fills each folder's cached list now, one query per folder, so
            // callers get folders whose songs are already loaded.
            folder.getSongList();
        }
        return folders;
    }

    public Folder getFolderByPath(String path) {
        List<Folder> folders = queryFolders("path = ?", new String[]{path});
        // path is UNIQUE, so there is at most one match.
        return folders.isEmpty() ? null : folders.get(0);
    }

    public boolean isExcludeFolder(long folderId) {
        // An unknown id counts zero rows and so reads as not excluded.
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM folders WHERE _id = ? AND exclude = 1", new String[]{String.valueOf(folderId)}) > 0;
    }

    public void setFoldersExcluded(List<Folder> folders, boolean excluded) {
        ContentValues values = new ContentValues();
        values.put("exclude", excluded ? 1 : 0);
        for (Folder folder : folders) {
            // One update per folder, outside a transaction; the Folder objects passed in are not
            // changed and still report their old flag.
            getWritableDatabase().update("folders", values, "_id = ?", new String[]{String.valueOf(folder.getId())});
        }
    }

    /**
     * Drops a folder that has no songs left, not one whose songs are only hidden, and tells the folder screens.
     */
    public void detachFolder(long folderId) {
        // The NOT IN check counts every stored song, hidden or not, so a folder keeps its row
        // while any song row points at it.
        getWritableDatabase().delete("folders", "_id = ? AND _id NOT IN (SELECT folder_id FROM songs)", new String[]{String.valueOf(folderId)});
        // Posted whether or not a row was deleted.
        EventBus.getDefault().post(new AppEvent(EventType.FOLDER_LIST_CHANGED));
    }

    // ---- playlists

    private List<Playlist> queryPlaylists(String where, String[] args) {
        List<Playlist> playlists = new ArrayList<>();
        // Ordered by _id, which is creation order.
        try (Cursor c = getReadableDatabase().query("playlists", null, where, args, null, null, "_id")) {
            while (c.moveToNext()) {
                playlists.add(new Playlist(c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getString(c.getColumnIndexOrThrow("name")),
                        c.getInt(c.getColumnIndexOrThrow("favorite")) == 1,
                        c.getLong(c.getColumnIndexOrThrow("created")),
                        c.getLong(c.getColumnIndexOrThrow("modified"))));
            }
        }
        return playlists;
    }

    /**
     * The user's playlists, in the order they were made.
     */
    public List<Playlist> getPlaylistList() {
        return queryPlaylists(null, null);
    }

    public Playlist getPlaylist(long id) {
        List<Playlist> playlists = queryPlaylists("_id = ?", new String[]{String.valueOf(id)});
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    /**
     * The playlist with exactly this name, or null when the name is unused.
     */
    public Playlist getPlaylistByName(String name) {
        // name has no UNIQUE constraint, so when several playlists share it the one with the
        // lowest id is returned.
        List<Playlist> playlists = queryPlaylists("name = ?", new String[]{name});
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    /**
     * Inserts a new playlist and puts its id into the object, or updates a stored one.
     */
    public void savePlayList(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getPlaylistName());
        values.put("favorite", playlist.getFavorite() ? 1 : 0);
        values.put("created", playlist.getCreated());
        values.put("modified", playlist.getModified());
        // A null or non-positive id means the playlist is not stored yet.
        if (playlist.getId() != null && playlist.getId() > 0) {
            getWritableDatabase().update("playlists", values, "_id = ?", new String[]{String.valueOf(playlist.getId())});
        } else {
            // The row id from insert becomes the playlist's id; insert returns -1 when it fails.
            playlist.setId(getWritableDatabase().insert("playlists", null, values));
        }
    }

    /**
     * A playlist's songs, sorted; with a null sort, in the order they were added.
     */
    public List<Song> getSongListOfPlaylist(long playlistId, SongSort sort, boolean asc) {
        // Only join rows of this playlist are read, and j._id as tie-breaker keeps the order of
        // adding. Songs in excluded folders or too short are left out though their join rows
        // remain.
        return querySongs("JOIN playlist_songs j ON j.song_id = s._id", "j.playlist_id = ?",
                new String[]{String.valueOf(playlistId)}, false, sort, asc, "j._id");
    }

    public boolean isExistSongInPlayList(Long songId, long playlistId) {
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM playlist_songs WHERE song_id = ? AND playlist_id = ?",
                new String[]{String.valueOf(songId), String.valueOf(playlistId)}) > 0;
    }

    /**
     * Adds the join rows in one transaction; a song already in the playlist is not added twice.
     */
    public void saveJoins(List<JoinSongWithPlayList> joins) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (JoinSongWithPlayList join : joins) {
                ContentValues values = new ContentValues();
                values.put("playlist_id", join.getPlaylistId());
                values.put("song_id", join.getSongId());
                // CONFLICT_IGNORE on the UNIQUE pair skips a duplicate without aborting the
                // transaction.
                db.insertWithOnConflict("playlist_songs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- history and positions

    /**
     * Counts one more play of the song and marks it as the last played.
     */
    public void saveSongToHistory(Song song) {
        // In both statements below ?1 is the time and ?2 the song id, so the order of this array
        // is fixed.
        String[] args = {String.valueOf(System.currentTimeMillis()), String.valueOf(song.id)};
        SQLiteDatabase db = getWritableDatabase();
        // Creates the row with a count of 0 only when the song has none, so the update after it
        // always finds a row. Example: the first play leaves count 1 and the second play 2, each
        // setting last_played to now.
        db.execSQL("INSERT OR IGNORE INTO history (song_id, play_count, last_played) VALUES (?2, 0, ?1)", args);
        db.execSQL("UPDATE history SET play_count = play_count + 1, last_played = ?1 WHERE song_id = ?2", args);
    }

    /**
     * The played songs, sorted; with a null sort, the last played first.
     */
    public List<Song> getSongListInHistory(SongSort sort, boolean asc) {
        // An inner join, so only songs with a history row appear.
        return querySongs("JOIN history h ON h.song_id = s._id", "1", new String[0], false, sort, asc,
                "h.last_played DESC");
    }

    public long getSongCountInHistory() {
        // Counts the filtered list, so played songs now excluded or too short are not counted;
        // every row is loaded just to count it.
        return getSongListInHistory(null, true).size();
    }

    /**
     * The played songs, the most played first.
     */
    public List<Song> getMostPlayedSongs() {
        // Equal counts are ordered by the most recent play.
        return querySongs("JOIN history h ON h.song_id = s._id", "1", new String[0], false, null, true,
                "h.play_count DESC, h.last_played DESC");
    }

    /**
     * The newest files in the library.
     */
    public List<Song> getRecentlyAddedSongs() {
        // The LIMIT rides at the end of defaultOrder and applies after the filters.
        return querySongs("", "1", new String[0], false, null, true,
                "s.date_modified DESC LIMIT " + RECENTLY_ADDED_LIMIT);
    }

    public void savePlayedPosition(Song song, long positionMs) {
        ContentValues values = new ContentValues();
        values.put("song_id", song.id);
        values.put("position", positionMs);
        // song_id is the primary key, so REPLACE overwrites the song's earlier position.
        getWritableDatabase().insertWithOnConflict("played_positions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public long getPlayedPosition(Song song) {
        // MAX over the at most one row, wrapped in IFNULL, yields 0 when no position is saved, so
        // longForQuery always gets a value.
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT IFNULL(MAX(position), 0) FROM played_positions WHERE song_id = ?",
                new String[]{String.valueOf(song.id)});
    }

    public void clearSongInPlayedPosition() {
        // Removes the saved position of every song.
        getWritableDatabase().delete("played_positions", null, null);
    }
}
