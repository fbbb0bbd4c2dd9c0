package com.valbenor.mp3player.ui.folder.list;

import com.valbenor.mp3player.data.models.Folder;

import java.util.List;

/**
 * The folder tab as FolderPresenter sees it. A null list means empty.
 */
public interface FolderView extends FolderActionListener {
  void showFolders(List<Folder> folders);
}
