/*
 * Connects PlaylistDetailsFragment's bound fields and click methods to the views of its layout.
 * The constructor looks up each required view by id, assigns the fields and installs click
 * listeners that call back into the fragment. unbind undoes all of this. The fragment keeps this
 * object as its Unbinder, so unbind runs from onDestroyView; a second call throws because target
 * has already been cleared.
 */
package com.valbenor.mp3player.ui.playlist.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbenor.mp3player.ui.base.BaseFragment_ViewBinding;
import com.technostore.mp3player.black.R;

public class PlaylistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PlaylistDetailsFragment target;

  /**
   * Views with click handlers are kept in their own fields, so unbind can remove their listeners
   * after it has set the fragment's fields to null.
   */
  private View viewBack;

  private View viewMore;

  private View viewAdd;

  private View viewSortList;

  private View viewRootContainer;

  public PlaylistDetailsFragment_ViewBinding(final PlaylistDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The
    // description string names the field in that error.
    target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
    target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
    target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
    target.ivPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlDetailNoSong'", ImageView.class);
    // A view that is both a field and a click target is looked up once, cast into the field and
    // remembered for unbind.
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_more, "field 'ivPlMore' and method 'onShowPlaylistMenu'");
    target.ivPlMore = Utils.castView(view, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    viewMore = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeated clicks, so a double tap does
    // not open two popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPlaylistMenu();
      }
    });
    target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
    target.ivPlDetailAdd = Utils.castView(view, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSongToPlaylist();
      }
    });
    target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
    // The sort button has only a method binding, so no fragment field is set. The clicked view is
    // passed on so the sort menu can anchor to it.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListSong(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // Giving the root container a listener is what makes it clickable, even though the handler
    // does nothing.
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
    PlaylistDetailsFragment target = this.target;
    // Guards against unbinding twice, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlDetailTitle = null;
    target.rvPlDetail = null;
    target.swipeRefreshPlDetail = null;
    target.ivPlDetailNoSong = null;
    target.ivPlMore = null;
    target.tvPlDetailNoSong = null;
    target.ivPlDetailAdd = null;
    target.llAdsContainerEmptyPlDetail = null;

    // Removing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listener objects.
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;

    super.unbind();
  }
}
