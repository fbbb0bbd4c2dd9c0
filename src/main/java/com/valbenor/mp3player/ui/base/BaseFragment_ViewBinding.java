package com.valbenor.mp3player.ui.base;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;

/**
 * The base of the fragments' hand-written bindings. It binds no view of its own; unbinding is
 * one-shot, a second call throws.
 */
public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
