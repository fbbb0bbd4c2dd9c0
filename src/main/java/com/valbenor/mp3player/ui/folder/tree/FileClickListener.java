package com.valbenor.mp3player.ui.folder.tree;

import android.view.View;

import com.valbenor.mp3player.data.models.FileInfo;

/**
 * Row callbacks of FileMemoryAdapter; the view is the whole row.
 */
public interface FileClickListener {
    void onFileClick(View view, FileInfo info, int position);

    void onFileLongClick(View view, FileInfo info, int position);
}
