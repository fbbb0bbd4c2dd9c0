package com.valbenor.mp3player.ui.folder.tree;

import com.valbenor.mp3player.ui.base.BaseFragment;

/**
 * A storage browser page; the subclass makes the adapter.
 */
public abstract class BaseTreeFragment extends BaseFragment {
    protected FileMemoryAdapter adapter;
}
