package com.valbenor.mp3player.ui.folder.details;

import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.ui.songs.SongClickListener;

/**
 * The folder songs screen as FolderDetailsPresenter sees it. A null folder means it is gone.
 */
public interface FolderDetailsView extends SongClickListener {
    void showFolder(Folder folder);
}
