/*
 * Connects AudioFragment's annotated fields and handlers to the views of its inflated layout, in
 * ButterKnife's binding form. The constructor finds each required view by id, stores it in the
 * fragment's field, and attaches a touch listener forwarding to switchStatus and debounced click
 * listeners forwarding to fakeClick. Views that carry listeners are kept here so unbind can remove
 * them. unbind also nulls the fragment's view fields and may run only once.
 */
package com.valbenor.mp3player.ui.folder.tree;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbenor.mp3player.ui.base.BaseFragment_ViewBinding;
import com.technostore.mp3player.black.R;

public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AudioFragment target;

  /**
   * Views holding listeners are kept so unbind can detach them after the fragment fields are
   * cleared.
   */
  private View viewShowRoot;

  private View viewBoxSearch;

  private View viewRootContainer;

  @SuppressLint("ClickableViewAccessibility")
  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);
    // This view serves both as the swShowRoot field and as the source of switchStatus touch
    // events.
    view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    viewShowRoot = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // castParam checks that the touched view is a SwitchCompat; the handler's return value
        // decides whether the touch is consumed.
        return target.switchStatus(Utils.castParam(v, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
      }
    });
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch' and method 'fakeClick'");
    target.boxSearch = view;
    viewBoxSearch = view;
    // The debouncing listener drops a click that arrives right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick(v);
      }
    });
    // root_container has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioFragment target = this.target;
    // target is cleared before the fields, so a second unbind call is detected and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolder = null;
    target.swShowRoot = null;
    target.swipeRefreshFolders = null;
    target.tvCurrentPath = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.boxSearch = null;

    // Removing the listeners stops the views from keeping references to the fragment.
    viewShowRoot.setOnTouchListener(null);
    viewShowRoot = null;
    viewBoxSearch.setOnClickListener(null);
    viewBoxSearch = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;

    // The base class releases its own bindings last.
    super.unbind();
  }
}
