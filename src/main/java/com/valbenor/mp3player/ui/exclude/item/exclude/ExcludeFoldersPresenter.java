/*
 * Drives the hidden-folder list. The shared base runs queryFolders on an io thread and hands the
 * result to showFolders. unhideFolders clears the excluded flag through setExcluded, and the view
 * then shows its success message.
 */
package com.valbenor.mp3player.ui.exclude.item.exclude;

import android.content.Context;

import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.ui.exclude.ExcludeBasePresenter;

import java.util.List;

/**
 * Loads the hidden folders and makes folders visible again.
 */
public class ExcludeFoldersPresenter extends ExcludeBasePresenter<ExcludeFoldersView> {

    /**
     * The context is not kept. The base constructor fetches the DAO helper and registers on the
     * EventBus, so detachView must run to unregister.
     */
    public ExcludeFoldersPresenter(Context context) {
    }

    @Override
    protected List<Folder> queryFolders() {
        return daoHelper.getExcludedFolderList();
    }

    @Override
    protected void showFolders(ExcludeFoldersView view, List<Folder> folders) {
        view.showFolders(folders);
    }

    @Override
    protected void onFoldersChanged(ExcludeFoldersView view) {
        view.showSuccessMessage();
    }

    public void unhideFolders(List<Folder> folders) {
        setExcluded(folders, false);
    }
}
