/*
 * Wires FolderFragment's bound view fields and its two view handlers, on top of the fields the
 * base binding sets. The constructor looks up each view by id and fails if one is missing or of
 * the wrong type. It installs a touch listener on the root switch and a click listener on the
 * search box. unbind reverses all of this and then lets the base class clear its own bindings.
 */
package com.valbenor.mp3player.ui.folder.list;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbenor.mp3player.ui.base.BaseFragment_ViewBinding;
import com.technostore.mp3player.black.R;

public class FolderFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FolderFragment target;

  private View viewShowRoot;

  private View viewBoxSearch;

  @SuppressLint("ClickableViewAccessibility")
  public FolderFragment_ViewBinding(final FolderFragment target, View source) {
    // The base binding runs first, before this class fills the fragment's own fields.
    super(target, source);

    this.target = target;

    target.rvFolders = Utils.findRequiredViewAsType(source, R.id.rv_folders, "field 'rvFolders'", RecyclerView.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.ivNoFolders = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoFolders'", ImageView.class);
    target.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
    target.tvNoFolders = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoFolders'", TextView.class);
    target.frTreeFolder = Utils.findRequiredViewAsType(source, R.id.fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
    target.frfolderDetail = Utils.findRequiredViewAsType(source, R.id.fr_folder_details, "field 'frfolderDetail'", FrameLayout.class);
    // One lookup serves both the field and the handler, so the error description names both.
    View view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    // viewShowRoot and viewBoxSearch are kept so unbind can remove their listeners.
    viewShowRoot = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The view is cast to SwitchCompat for the handler's parameter, and the handler's return
        // value decides whether the touch is consumed.
        return target.switchStatus(Utils.castParam(v, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
      }
    });
    viewBoxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch' and method 'fakeClick'");
    target.boxSearch = viewBoxSearch;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on a
    // later main-thread pass.
    viewBoxSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FolderFragment target = this.target;
    // A second unbind throws, so the listener removal below runs only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolders = null;
    target.swipeRefreshFolders = null;
    target.ivNoFolders = null;
    target.llAdsContainerEmptyFolder = null;
    target.tvNoFolders = null;
    target.frTreeFolder = null;
    target.frfolderDetail = null;
    target.swShowRoot = null;
    target.boxSearch = null;

    // Removing the listeners stops them from calling into the fragment after its views are
    // released.
    viewShowRoot.setOnTouchListener(null);
    viewShowRoot = null;
    viewBoxSearch.setOnClickListener(null);
    viewBoxSearch = null;

    // The base bindings are cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
