package com.valbenor.mp3player.ui.base;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

/**
 * Hooks shared by the app's fragments: the ad refresh, the back press and the progress dialog
 * kept by the host BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Re-places the shared banner for this page. The base has nothing to place.
     */
    public void updateAds() {
    }

    /**
     * Returns true when the back press is used. The base pops this fragment's own child back
     * stack, which holds the details screens.
     */
    protected boolean onBackPressed() {
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        // A shown child page without a back stack entry (the folder tree) may use it itself.
        if (isAdded()) for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseFragment && child.getView() != null && child.getView().isShown()
                    && ((BaseFragment) child).onBackPressed()) return true;
        }
        return false;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showProgress(String message) {
        if (getBaseActivity() != null) getBaseActivity().showProgress(message);
    }

    public void hideProgress() {
        if (getBaseActivity() != null) getBaseActivity().hideProgress();
    }

    /**
     * Refreshes a list refilled in place. While the RecyclerView is computing its layout the
     * refresh is posted instead.
     */
    protected void notifyAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (recyclerView == null || adapter == null) return;
        if (recyclerView.isComputingLayout()) recyclerView.post(adapter::notifyDataSetChanged);
        else adapter.notifyDataSetChanged();
    }
}
