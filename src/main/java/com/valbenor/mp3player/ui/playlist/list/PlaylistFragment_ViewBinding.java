/*
 * Wires PlaylistFragment's view fields, click handlers and search text watcher from the inflated
 * layout when it is constructed, and undoes all of it in unbind. Each view that carries a listener
 * is also kept in a field of its own, because unbind needs that reference to detach the listener
 * after the target's fields are cleared. The base binding runs first in the constructor and last
 * in unbind, so its bindings span this class's.
 */
package com.valbenor.mp3player.ui.playlist.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbenor.mp3player.ui.base.BaseFragment_ViewBinding;
import com.technostore.mp3player.black.R;

/**
 * Binds the tab's views, its click handlers and the search box's text watcher. Every id is
 * required, so a layout missing one throws during binding.
 */
public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses null as the sign that the bindings were
   * already cleared.
   */
  private PlaylistFragment target;

  /**
   * Views kept only so unbind can detach their listeners; a plain View reference is enough for
   * that.
   */
  private View searchTrackView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher searchTrackTextWatcher;

  private View searchView;

  private View sortListView;

  private View songSearchView;

  private View searchUpView;

  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    // The base class binds its own fields first, before any of this class's lookups.
    super(target, source);

    this.target = target;

    View view;
    target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
    target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
    target.ivPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlaylistNoPlaylist'", ImageView.class);
    target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
    // The description string names both the field and the handler, so a missing id reports both in
    // the exception.
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
    // The view is cast for the typed field but kept as a plain View in searchTrackView for unbind.
    target.actvPlayListSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
    searchTrackView = view;
    // Only onTextChanged forwards to the fragment, with all four arguments unchanged; the before
    // and after callbacks do nothing.
    searchTrackTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPlayListTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTrackTextWatcher);
    // Stored as a plain View, so the layout may use any view type for this id.
    target.boxPlayListSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxPlayListSearch'");
    target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
    target.ibPlayListSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
    searchView = view;
    // The debouncing listener drops a quick repeat click, so one tap runs onPlayListSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayListSearch();
      }
    });
    target.tvPlayListSearchTitle = Utils.findRequiredViewAsType(source, R.id.txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
    // The sort button is stored as a plain View with no cast, so any view type works for this id.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
    target.btnSortList = view;
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListPlayList();
      }
    });
    // This text view and the image button above both call onPlayListSearch; only the image button
    // is kept in a fragment field.
    view = Utils.findRequiredView(source, R.id.tv_song_search, "method 'onPlayListSearch'");
    songSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayListSearch();
      }
    });
    // The up arrow calls onCleaPlayListSearch; the view gets no fragment field, only the listener
    // reference kept here.
    view = Utils.findRequiredView(source, R.id.ib_song_search_up, "method 'onCleaPlayListSearch'");
    searchUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCleaPlayListSearch();
      }
    });
  }

  /**
   * May run only once; a second call throws. Listeners are removed so the views no longer
   * reference the fragment.
   */
  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the destroyed views be collected while the fragment
    // itself lives on.
    target.swipeRefreshPlaylist = null;
    target.rvPlaylist = null;
    target.llAdsContainerEmptyPlaylist = null;
    target.ivPlaylistNoPlaylist = null;
    target.tvPlaylistNoPlaylist = null;
    target.actvPlayListSearch = null;
    target.boxPlayListSearch = null;
    target.rlPlayListSearch = null;
    target.ibPlayListSearch = null;
    target.tvPlayListSearchTitle = null;
    target.btnSortList = null;

    ((TextView) searchTrackView).removeTextChangedListener(searchTrackTextWatcher);
    // Cleared only after removal, because removal needs both the view and the watcher.
    searchTrackTextWatcher = null;
    searchTrackView = null;
    // Each click listener is detached before its view reference is dropped, so the views no longer
    // reach the fragment.
    searchView.setOnClickListener(null);
    searchView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    songSearchView.setOnClickListener(null);
    songSearchView = null;
    searchUpView.setOnClickListener(null);
    searchUpView = null;

    // The base class releases its own bindings after this class's.
    super.unbind();
  }
}
