package com.valbenor.mp3player.ui.exclude.item.exclude;

import android.content.Context;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the hidden folders and makes folders visible again. The list is reloaded whenever the
 * folder list changes, also when the visible-folder list on top of it hides folders.
 */
public class ExcludeFoldersPresenter extends BasePresenter<ExcludeFoldersView> {
    private GreenDAOHelper daoHelper;

    public ExcludeFoldersPresenter(Context context) {
        this.daoHelper = DataManager.getInstance().getDaoHelper();

        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        EventBus.getDefault().unregister(this);
    }

    public void loadFolders() {
        Observable.fromCallable(daoHelper::getExcludedFolderList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFoldersLoaded, this::onError);
    }

    private void onFoldersLoaded(List<Folder> folders) {
        if (getView() != null) {
            getView().showFolders(folders);
        }
    }

    /**
     * Callers pass the adapter's live selection, so it is copied before the background work.
     */
    public void unhideFolders(List<Folder> folders) {
        List<Folder> copy = new ArrayList<>(folders);
        Observable.fromCallable(() -> {
            daoHelper.setFoldersExcluded(copy, false);
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUnhidden, this::onError);
    }

    private void onUnhidden(Boolean done) {
        // FOLDER_LIST_CHANGED also reloads this list (onMessageEvent).
        EventBus.getDefault().post(new AppEvent(EventType.FOLDER_LIST_CHANGED));
        EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        if (getView() != null) {
            getView().showSuccessMessage();
        }
    }

    private void onError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent appEvent) {
        if (appEvent.getType() == EventType.FOLDER_LIST_CHANGED) {
            loadFolders();
        }
    }
}
