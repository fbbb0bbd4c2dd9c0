/*
 * Reads and writes settings, sort choices, the current song and the playing queue in the default
 * SharedPreferences, each getter supplying its own default. Generic writes go through put, which
 * picks the typed setter from the value's runtime type; the current song is spread over nine
 * prefixed keys. A key must always be read with the type it was written with, since
 * SharedPreferences throws ClassCastException on a mismatch.
 */
package com.valbenor.mp3player.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.data.models.sorts.ArtistSort;
import com.valbenor.mp3player.data.models.sorts.PlaylistSort;
import com.valbenor.mp3player.data.models.sorts.SongSort;

import java.util.List;

/**
 * The app's settings, the current song (read by the widgets) and the queue, kept in the default
 * SharedPreferences.
 */
public final class LocalPreferences {
    /**
     * Prefix of the nine keys that hold the current song's fields.
     */
    private static final String CURRENT_SONG = "current_song_";

    private LocalPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Boolean, Long and Integer map to their typed setters; anything else, such as the
        // StringBuilder from setPlayingQueue, is saved as its String.valueOf text.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, String.valueOf(value));
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.apply();
    }

    /**
     * Never null: without a saved song this is an empty song with cursorId -1.
     */
    public static Song getCurrentSong(Context context) {
        SharedPreferences p = prefs(context);
        Song song = new Song();
        // The saved id is restored into both id and cursorId.
        song.id = p.getLong(CURRENT_SONG + "id", -1);
        song.cursorId = song.id;
        song.title = p.getString(CURRENT_SONG + "title", "");
        song.artistName = p.getString(CURRENT_SONG + "artist", "");
        song.albumName = p.getString(CURRENT_SONG + "album", "");
        song.data = p.getString(CURRENT_SONG + "data", "");
        song.duration = p.getLong(CURRENT_SONG + "duration", 0);
        song.dateModified = p.getLong(CURRENT_SONG + "date_modified", 0);
        song.albumId = p.getLong(CURRENT_SONG + "album_id", 0);
        song.folderId = p.getLong(CURRENT_SONG + "folder_id", 0);
        return song;
    }

    /**
     * Saves the song the player holds; null clears it.
     */
    public static void setCurrentSong(Context context, Song song) {
        // A null song is saved as the fields of a new Song.
        if (song == null) song = new Song();
        // Stores cursorId, not id, under the id key; getCurrentSong reads it back into both. All
        // nine keys go in one edit, so they change together.
        prefs(context).edit()
                .putLong(CURRENT_SONG + "id", song.cursorId)
                .putString(CURRENT_SONG + "title", song.title)
                .putString(CURRENT_SONG + "artist", song.artistName)
                .putString(CURRENT_SONG + "album", song.albumName)
                .putString(CURRENT_SONG + "data", song.data)
                .putLong(CURRENT_SONG + "duration", song.duration)
                .putLong(CURRENT_SONG + "date_modified", song.dateModified)
                .putLong(CURRENT_SONG + "album_id", song.albumId)
                .putLong(CURRENT_SONG + "folder_id", song.folderId)
                .apply();
    }

    /**
     * The file paths of the player's queue; an empty path when none is saved.
     */
    public static String[] getPlayingQueue(Context context) {
        // String.split drops trailing empty strings, so a stored "a\nb\n" gives the two paths a
        // and b.
        return prefs(context).getString("playing_queue", "").split("\n");
    }

    public static void setPlayingQueue(Context context, List<Song> queue) {
        StringBuilder paths = new StringBuilder();
        // Each path is followed by a newline, so an empty queue stores an empty string.
        for (Song song : queue) paths.append(song.data).append('\n');
        put(context, "playing_queue", paths);
    }

    public static SongSort getSongSort(Context context) {
        // valueOf throws IllegalArgumentException if the stored name is not a SongSort constant;
        // the artist and playlist sorts below behave the same.
        return SongSort.valueOf(prefs(context).getString("song_sort", SongSort.NAME.name()));
    }

    public static boolean isSongSortAsc(Context context) {
        return prefs(context).getBoolean("song_sort_asc", true);
    }

    public static void setSongSort(Context context, SongSort sort, boolean asc) {
        // Sort and direction are written in one edit, so they change together.
        prefs(context).edit().putString("song_sort", sort.name()).putBoolean("song_sort_asc", asc).apply();
    }

    public static ArtistSort getArtistSort(Context context) {
        return ArtistSort.valueOf(prefs(context).getString("artist_sort", ArtistSort.NAME.name()));
    }

    public static boolean isArtistSortAsc(Context context) {
        return prefs(context).getBoolean("artist_sort_asc", true);
    }

    public static void setArtistSort(Context context, ArtistSort sort, boolean asc) {
        prefs(context).edit().putString("artist_sort", sort.name()).putBoolean("artist_sort_asc", asc).apply();
    }

    public static PlaylistSort getPlaylistSort(Context context) {
        return PlaylistSort.valueOf(prefs(context).getString("playlist_sort", PlaylistSort.NAME.name()));
    }

    public static boolean isPlaylistSortAsc(Context context) {
        return prefs(context).getBoolean("playlist_sort_asc", true);
    }

    public static void setPlaylistSort(Context context, PlaylistSort sort, boolean asc) {
        prefs(context).edit().putString("playlist_sort", sort.name()).putBoolean("playlist_sort_asc", asc).apply();
    }

    public static boolean isSmartPlaylistVisible(Context context) {
        return prefs(context).getBoolean("smart_playlist_visible", true);
    }

    public static void hideSmartPlaylist(Context context) {
        // Written as false rather than removed, so the default of true no longer applies.
        put(context, "smart_playlist_visible", false);
    }

    public static void showSmartPlaylist(Context context) {
        put(context, "smart_playlist_visible", true);
    }

    public static boolean isAlbumGridView(Context context) {
        return prefs(context).getBoolean("album_grid_view", false);
    }

    public static void setAlbumGridView(Context context, boolean value) {
        put(context, "album_grid_view", value);
    }

    public static boolean isFadeVolumeEnabled(Context context) {
        return prefs(context).getBoolean("fade_volume", false);
    }

    public static void setFadeVolumeEnabled(Context context, boolean value) {
        put(context, "fade_volume", value);
    }

    public static boolean isShakeChangeSongEnabled(Context context) {
        return prefs(context).getBoolean("shake_change_song", false);
    }

    public static void setShakeChangeSongEnabled(Context context, boolean value) {
        put(context, "shake_change_song", value);
    }

    public static boolean isLockScreenEnabled(Context context) {
        return prefs(context).getBoolean("lock_screen", false);
    }

    public static void setLockScreenEnabled(Context context, boolean value) {
        put(context, "lock_screen", value);
    }

    public static boolean isHideShortSongEnabled(Context context) {
        return prefs(context).getBoolean("hide_short_song", false);
    }

    public static void setHideShortSongEnabled(Context context, boolean value) {
        put(context, "hide_short_song", value);
    }

    /**
     * Songs shorter than this many milliseconds are hidden while hiding is enabled.
     */
    public static long getHideShortSongDuration(Context context) {
        // The default is 30000 ms, that is 30 seconds. The setter stores through the Long branch
        // of put, which matches this getLong.
        return prefs(context).getLong("hide_short_song_duration", 30000L);
    }

    public static void setHideShortSongDuration(Context context, long value) {
        put(context, "hide_short_song_duration", value);
    }

    public static boolean isRememberPlayedPosition(Context context) {
        return prefs(context).getBoolean("remember_played_position", false);
    }

    public static void setRememberPlayedPosition(Context context, boolean value) {
        put(context, "remember_played_position", value);
    }

    /**
     * Indices of the main tabs that are shown; all four by default.
     */
    public static Integer[] getVisibleTabs(Context context) {
        String value = prefs(context).getString("visible_tabs", "0,1,2,3");
        // An empty stored value means no tab is shown, not the default.
        if (TextUtils.isEmpty(value)) return new Integer[0];
        String[] parts = value.split(",");
        Integer[] tabs = new Integer[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Integer.valueOf throws NumberFormatException on any part that is not a number.
            tabs[i] = Integer.valueOf(parts[i]);
        }
        return tabs;
    }

    public static void setVisibleTabs(Context context, Integer[] tabs) {
        // Example: {0, 2} is saved as "0,2"; an empty array saves "", which reads back as no tabs.
        put(context, "visible_tabs", TextUtils.join(",", tabs));
    }

    /**
     * The elapsedRealtime at which the sleep timer stops playback; 0 when off.
     */
    public static long getSleepTimerTime(Context context) {
        return prefs(context).getLong("sleep_timer_time", 0L);
    }

    public static void setSleepTimerTime(Context context, long value) {
        put(context, "sleep_timer_time", value);
    }

    public static int getShuffleMode(Context context) {
        // Stored through the Integer branch of put, so getInt reads it back; 0 when never set.
        return prefs(context).getInt("shuffle_mode", 0);
    }

    public static void setShuffleMode(Context context, int mode) {
        put(context, "shuffle_mode", mode);
    }

    public static int getRepeatMode(Context context) {
        return prefs(context).getInt("repeat_mode", 0);
    }

    public static void setRepeatMode(Context context, int mode) {
        put(context, "repeat_mode", mode);
    }
}
