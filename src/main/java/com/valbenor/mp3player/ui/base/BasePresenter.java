package com.valbenor.mp3player.ui.base;

/**
 * Holds the view a presenter reports to. getView() is null before attachView and after
 * detachView.
 */
public abstract class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    protected V getView() {
        return view;
    }
}
