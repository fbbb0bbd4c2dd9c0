/*
 * Lists one storage folder for a view. loadFiles runs listFiles on an io thread, then on the main
 * thread copies the result into one kept list and hands it to the view with its path. Each new
 * load disposes of the previous one, so only the latest path reaches the view, and detachView
 * disposes of a load still in flight. Sub-folders come first, then library songs, each group
 * sorted by name ignoring case.
 */
package com.valbenor.mp3player.ui.folder.tree;

import android.content.Context;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.models.FileInfo;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists a storage folder off the main thread: its visible sub-folders, then its files that are
 * songs in the library, each group by name.
 */
public class FileTreePresenter extends BasePresenter<FileListListener> {
    /**
     * Owned here and handed out by reference; only the main-thread subscriber in loadFiles changes
     * its contents.
     */
    private final List<FileInfo> files = new ArrayList<>();
    private Disposable loading;

    public FileTreePresenter(Context context) {
    }

    @Override
    public void detachView() {
        super.detachView();
        if (loading != null) loading.dispose();
    }

    /**
     * The same list every time; it is refilled before the view is told.
     */
    public List<FileInfo> getFiles() {
        return files;
    }

    public void loadFiles(String path) {
        // Dropping the earlier load stops a slow listing of a previous path from overwriting the
        // newer one.
        if (loading != null) loading.dispose();
        loading = Observable.fromCallable(() -> listFiles(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // The same list is cleared and refilled rather than swapped, so references the
                    // view already holds stay valid; the view still has to refresh its adapter.
                    files.clear();
                    files.addAll(list);
                    if (getView() != null) getView().onFilesLoaded(path, files);
                }, throwable -> DebugLog.loge(throwable.getMessage()));
    }

    private List<FileInfo> listFiles(String path) {
        List<FileInfo> folders = new ArrayList<>();
        List<FileInfo> songs = new ArrayList<>();
        File[] children = new File(path).listFiles();
        // File.listFiles returns null when the path is not a readable directory, which gives an
        // empty list instead of an error.
        if (children == null) return folders;
        // Sorting before the split keeps both groups in name order. For example, folder A, song
        // file b.mp3 and folder c sort as A, b.mp3, c and come out as A, c, b.mp3.
        Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        for (File child : children) {
            // Hidden entries, which on Android are names starting with a dot, are left out of both
            // groups.
            if (child.isHidden()) continue;
            FileInfo info = new FileInfo(child.getPath(), child.getName());
            if (child.isDirectory()) {
                folders.add(info);
            } else {
                // A file is kept only when the library has a song at that exact path. This is one
                // DAO lookup per file, done on the io thread.
                Song song = daoHelper.getSongByPath(child.getPath());
                if (song != null) {
                    info.song = song;
                    songs.add(info);
                }
            }
        }
        // The folders list doubles as the result, with the songs appended after the sub-folders.
        folders.addAll(songs);
        return folders;
    }
}
