package com.valbenor.mp3player.ui.exclude;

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
 * Common base of the hidden-folder and visible-folder presenters: loads their folder list off the
 * main thread, hides or shows folders, and reloads whenever the folder list changes (also when the
 * list on top of the other one changes folders).
 */
public abstract class ExcludeBasePresenter<V> extends BasePresenter<V> {
    protected GreenDAOHelper daoHelper;

    protected ExcludeBasePresenter() {
        this.daoHelper = DataManager.getInstance().getDaoHelper();

        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * The folders this list shows.
     */
    protected abstract List<Folder> queryFolders();

    protected abstract void showFolders(V view, List<Folder> folders);

    /**
     * Tells the view that the folders passed to setExcluded changed.
     */
    protected abstract void onFoldersChanged(V view);

    public void loadFolders() {
        Observable.fromCallable(this::queryFolders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> {
                    if (getView() != null) {
                        showFolders(getView(), folders);
                    }
                }, this::onError);
    }

    /**
     * Callers pass the adapter's live selection, so it is copied before the background work.
     */
    protected void setExcluded(List<Folder> folders, boolean excluded) {
        List<Folder> copy = new ArrayList<>(folders);
        Observable.fromCallable(() -> {
            daoHelper.setFoldersExcluded(copy, excluded);
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> {
                    // FOLDER_LIST_CHANGED also reloads this list (onMessageEvent).
                    EventBus.getDefault().post(new AppEvent(EventType.FOLDER_LIST_CHANGED));
                    EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
                    if (getView() != null) {
                        onFoldersChanged(getView());
                    }
                }, this::onError);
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
