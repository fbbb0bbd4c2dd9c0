package com.valbenor.mp3player.ui.exclude.item.exclude;

import com.valbenor.mp3player.data.models.Folder;

import java.util.List;

/**
 * The hidden-folder list, as ExcludeFoldersPresenter drives it.
 */
public interface ExcludeFoldersView {

    void showFolders(List<Folder> folders);

    /**
     * The folders passed to unhideFolders are visible again.
     */
    void showSuccessMessage();
}
