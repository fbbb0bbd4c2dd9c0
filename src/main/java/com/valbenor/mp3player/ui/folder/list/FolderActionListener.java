/*
 * Row callbacks of a folder list: a tap opens the folder, and the more button passes its view as
 * the menu anchor, together with the row position.
 */
package com.valbenor.mp3player.ui.folder.list;

import android.view.View;

import com.valbenor.mp3player.data.models.Folder;

/**
 * Row callbacks of FolderAdapter.
 */
public interface FolderActionListener {
  void onFolderClick(Folder folder);

  void onFolderMoreClick(View anchor, Folder folder, int position);
}
