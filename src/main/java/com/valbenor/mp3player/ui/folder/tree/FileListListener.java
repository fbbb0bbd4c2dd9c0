package com.valbenor.mp3player.ui.folder.tree;

import com.valbenor.mp3player.data.models.FileInfo;

import java.util.List;

/**
 * Told by FileTreePresenter when the entries of a path are in its list.
 */
public interface FileListListener {
    void onFilesLoaded(String path, List<FileInfo> files);
}
