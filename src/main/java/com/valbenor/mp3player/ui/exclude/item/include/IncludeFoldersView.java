package com.valbenor.mp3player.ui.exclude.item.include;

import com.valbenor.mp3player.data.models.Folder;

import java.util.List;

/**
 * The visible-folder list, as IncludeFoldersPresenter drives it.
 */
public interface IncludeFoldersView {

    void showFolders(List<Folder> folders);

    /**
     * The folders passed to hideFolders are hidden now.
     */
    void onFoldersHidden();
}
