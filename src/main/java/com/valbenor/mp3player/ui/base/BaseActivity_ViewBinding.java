package com.valbenor.mp3player.ui.base;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;

/**
 * The base of the activities' hand-written bindings. It binds no view of its own; unbinding is
 * one-shot, a second call throws.
 */
public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
