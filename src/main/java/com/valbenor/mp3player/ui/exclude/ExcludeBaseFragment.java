package com.valbenor.mp3player.ui.exclude;

import com.valbenor.mp3player.ui.base.BaseFragment;

/**
 * Common base of the two folder lists of ExcludeSongActivity (hidden folders and visible folders).
 * Both use the BaseFragment hooks: updateAds for the empty-list banner and onBackPressed.
 */
public abstract class ExcludeBaseFragment extends BaseFragment {
}
