/*
 * Feeds the folder tab. loadFolders asks the DAO helper for the folder list on the calling thread
 * and passes it to the view. The EventBus handler reruns it on the main thread when the folder or
 * song list changes. The constructor's registration pairs with the unregister in detachView.
 */
package com.valbenor.mp3player.ui.folder.list;

import android.content.Context;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gives the view every folder, the excluded ones too, and reloads when folders or songs change.
 */
public class FolderPresenter extends BasePresenter<FolderView> {

  public FolderPresenter(Context context) {
    EventBus.getDefault().register(this);
  }

  @Override public void detachView() {
    super.detachView();
    EventBus.getDefault().unregister(this);
  }

  public void loadFolders() {
    if (getView() != null) {
      // Without an attached view this does nothing; the next event or explicit call loads again.
      getView().showFolders(DataManager.getInstance().getDaoHelper().getFolderList());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(AppEvent appEvent) {
    if (appEvent.getType() == EventType.FOLDER_LIST_CHANGED
        || appEvent.getType() == EventType.SONG_LIST_CHANGED) {
      loadFolders();
    }
  }
}
