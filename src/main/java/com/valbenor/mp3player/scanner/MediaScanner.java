/*
 * Builds the song library from the files on storage. startScan posts onScanStarted to the main
 * thread and runs scan on RxJava's io pool. scan walks every storage root depth first through
 * scanDirectory, which fills a map from folder path to the songs readSong built, then saves the
 * map through the DAO helper and reads the stored list back. Every listener call and both change
 * events go through one main-thread Handler, so the listener hears the start, then each folder,
 * then the finish, in that order.
 */
package com.valbenor.mp3player.scanner;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.utils.storage.StorageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Walks the storage roots for audio files, reads their tags and stores them as the song library.
 * Folders marked excluded are not read. The listener hears the start, each folder with audio and
 * the stored library, all on the main thread.
 */
public class MediaScanner {
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "wav", "ogg", "flac", "aac", "amr", "mid", "opus", "wma"};

    public interface ScanListener {
        void onScanStarted();

        void onScanProgress(String currentDirectory);

        void onScanFinished(List<Song> scannedSongs);
    }

    private final Context context;
    private final ScanListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MediaScanner(Context context, ScanListener listener) {
        // Only the application context is kept, because the scanner is still in use on a
        // background thread after the call that created it returns.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void startScan() {
        mainHandler.post(listener::onScanStarted);
        Schedulers.io().scheduleDirect(this::scan);
    }

    private void scan() {
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        Map<String, List<Song>> songsByFolder = new LinkedHashMap<>();
        for (String root : StorageUtils.getStorageRoots(context)) {
            scanDirectory(new File(root), daoHelper, songsByFolder);
        }
        // The map is saved only after every root has been walked, and the list given to the
        // listener is read back from the store rather than taken from the raw scan.
        daoHelper.saveScannedSongs(songsByFolder);
        List<Song> songs = daoHelper.getSongList();
        mainHandler.post(() -> {
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
            EventBus.getDefault().post(new AppEvent(EventType.FOLDER_LIST_CHANGED));
            listener.onScanFinished(songs);
        });
    }

    /**
     * The walk is depth first, and a subfolder's entry goes into the map before its parent's
     * because the parent puts its list only after its loop. For /m holding a.mp3 and /m/b holding
     * c.mp3, the map order is /m/b, then /m.
     */
    private void scanDirectory(File dir, GreenDAOHelper daoHelper, Map<String, List<Song>> songsByFolder) {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that can't be read or isn't a directory, which ends this
        // branch.
        if (files == null) return;
        Folder folder = daoHelper.getFolderByPath(dir.getAbsolutePath());
        // Exclusion skips only this folder's own files. Its subfolders are still walked, and each
        // checks its own record.
        boolean excluded = folder != null && folder.isExclude();
        List<Song> songs = new ArrayList<>();
        for (File file : files) {
            // Names starting with a dot, hidden files and folders alike, are neither read nor
            // descended into.
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                scanDirectory(file, daoHelper, songsByFolder);
            } else if (!excluded && isAudioFile(file)) {
                songs.add(readSong(file));
            }
        }
        // A folder without audio gets no map entry and no progress call.
        if (!songs.isEmpty()) {
            String path = dir.getAbsolutePath();
            songsByFolder.put(path, songs);
            mainHandler.post(() -> listener.onScanProgress(path));
        }
    }

    private static boolean isAudioFile(File file) {
        // Locale.US keeps the lowercasing the same on every device, so "Track.FLAC" becomes
        // "track.flac" and matches ".flac".
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : AUDIO_EXTENSIONS) {
            if (name.endsWith("." + extension)) return true;
        }
        return false;
    }

    /**
     * Reads the tags; a missing title falls back to the file name without its extension, a missing
     * artist or album to "<unknown>".
     */
    private static Song readSong(File file) {
        Song song = new Song();
        song.data = file.getAbsolutePath();
        song.dateModified = file.lastModified();
        String name = file.getName();
        // isAudioFile only lets through names ending in a dot and an extension, so a dot is always
        // found. For example, "live.set.mp3" gives "live.set".
        song.title = name.substring(0, name.lastIndexOf('.'));
        song.artistName = MediaStore.UNKNOWN_STRING;
        song.albumName = MediaStore.UNKNOWN_STRING;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(song.data);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(title)) song.title = title;
            if (!TextUtils.isEmpty(artist)) song.artistName = artist;
            if (!TextUtils.isEmpty(album)) song.albumName = album;
            // A duration that isn't a number throws NumberFormatException, which the catch below
            // takes; the title, artist and album set above are kept.
            if (!TextUtils.isEmpty(duration)) song.duration = Long.parseLong(duration);
        } catch (RuntimeException e) {
            // An unreadable file keeps its file name and no tags.
        } finally {
            // Release runs whatever happened above, and its own failures are swallowed so the song
            // is still returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return song;
    }
}
