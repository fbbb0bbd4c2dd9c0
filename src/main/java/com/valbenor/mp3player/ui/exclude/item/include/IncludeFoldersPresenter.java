/*
 * Drives the visible-folder list. The base loads getIncludedFolderList off the main thread into
 * showFolders. hideFolders sets the excluded flag through setExcluded, and the view is then told
 * through onFoldersHidden.
 */
package com.valbenor.mp3player.ui.exclude.item.include;

import android.content.Context;

import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.ui.exclude.ExcludeBasePresenter;

import java.util.List;

/**
 * Loads the visible folders (each with its songs) and hides folders.
 */
public class IncludeFoldersPresenter extends ExcludeBasePresenter<IncludeFoldersView> {

    public IncludeFoldersPresenter(Context context) {
    }

    @Override
    protected List<Folder> queryFolders() {
        return daoHelper.getIncludedFolderList();
    }

    @Override
    protected void showFolders(IncludeFoldersView view, List<Folder> folders) {
        view.showFolders(folders);
    }

    @Override
    protected void onFoldersChanged(IncludeFoldersView view) {
        view.onFoldersHidden();
    }

    public void hideFolders(List<Folder> folders) {
        // The base copies the list before the background write, so the caller may clear its
        // selection right after this returns.
        setExcluded(folders, true);
    }
}
