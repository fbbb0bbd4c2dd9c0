/*
 * Keeps one folder screen in step with the library. loadFolder remembers the path and gives the
 * view the folder the DAO helper finds for it. The EventBus handler repeats that lookup for the
 * remembered path when songs change, are deleted or are resorted. The lookup runs on the calling
 * thread, which for events is the main thread.
 */
package com.valbenor.mp3player.ui.folder.details;

import android.content.Context;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Finds the folder of a path for the view, and finds it again when the songs or their sort change.
 */
public class FolderDetailsPresenter extends BasePresenter<FolderDetailsView> {
    private String folderPath;

    /**
     * This registration pairs with the unregister in detachView; a presenter that is never
     * detached stays subscribed.
     */
    public FolderDetailsPresenter(Context context) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolder(String folderPath) {
        // The path is stored before the view check, so later events reload this same folder.
        this.folderPath = folderPath;
        if (getView() != null) {
            getView().showFolder(DataManager.getInstance().getDaoHelper().getFolderByPath(folderPath));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent appEvent) {
        // Before the first loadFolder the path is null, so every event is ignored;
        // FOLDER_LIST_CHANGED does not trigger a reload.
        if (folderPath != null && (appEvent.getType() == EventType.SONG_LIST_CHANGED
                || appEvent.getType() == EventType.SONG_DELETED
                || appEvent.getType() == EventType.SONG_SORT)) {
            loadFolder(folderPath);
        }
    }
}
