package com.valbenor.mp3player.ui.exclude.item;

import com.valbenor.mp3player.data.models.Folder;

/**
 * Row actions of FolderSelectAdapter: the show/hide button and the info button.
 */
public interface FolderSelectListener {

    /**
     * The show (hidden list) or hide (visible list) button was tapped. The folder is already in
     * the adapter's selection when this runs.
     */
    void onShowClicked(int position, Folder folder);

    /**
     * The info button was tapped: show the folder's songs.
     */
    void onInfoClicked(int position, Folder folder);
}
