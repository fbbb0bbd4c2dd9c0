/*
 * Binds FolderDetailsFragment's views and click handlers to its inflated layout and undoes both on
 * unbind, on top of BaseFragment_ViewBinding. Four views get click listeners that call the
 * fragment's handler methods; the shuffle button is both a bound field and a click target. Each
 * clicked view is kept in a field so unbind can remove its listener.
 */
package com.valbenor.mp3player.ui.folder.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbenor.mp3player.ui.base.BaseFragment_ViewBinding;
import com.technostore.mp3player.black.R;

public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FolderDetailsFragment target;

    private View viewShuffleAll;
    private View viewSortList;
    private View viewBack;
    private View viewRootContainer;

    public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Required lookups throw if an id is missing or the view has the wrong type, and the
        // message names the field or method.
        target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
        target.rvFolderDetail = Utils.findRequiredViewAsType(source, R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
        // Found once and stored in both the fragment field and viewShuffleAll, so its listener can
        // still be removed after the field is nulled.
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        viewShuffleAll = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it, so a
        // quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffAllSong();
            }
        });
        target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        viewSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view on, and the fragment uses it as the sort dialog's
                // anchor.
                target.sortListSong(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_folder_detail_back, "method 'onBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
        viewRootContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        FolderDetailsFragment target = this.target;
        // Calling unbind twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFolderDetailTitle = null;
        target.rvFolderDetail = null;
        target.btnShuffleAll = null;
        target.swipeRefreshFolderDetail = null;

        // Listeners are removed so these views stop holding the fragment through the listener
        // objects.
        viewShuffleAll.setOnClickListener(null);
        viewShuffleAll = null;
        viewSortList.setOnClickListener(null);
        viewSortList = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRootContainer.setOnClickListener(null);
        viewRootContainer = null;

        // The base bindings are released after this class's own.
        super.unbind();
    }
}
