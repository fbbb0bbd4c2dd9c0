/*
 * Shows the folder list screen and two child panels that share its area: a folder-details panel
 * opened by tapping a row and a tree panel opened by touching the root switch. onCreateView binds
 * the views and attaches a new presenter. onViewCreated builds the adapter over the fragment's own
 * list and starts a load, and showFolders refills that list and toggles the empty state. Banner ad
 * placement goes to whichever child panel is active, or else to the empty-list container.
 * onDestroyView unbinds the views and detaches the presenter.
 */
package com.valbenor.mp3player.ui.folder.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.menus.AlbumMenuHelper;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.ui.base.BaseFragment;
import com.valbenor.mp3player.ui.folder.details.FolderDetailsFragment;
import com.valbenor.mp3player.ui.folder.tree.AudioFragment;
import com.valbenor.mp3player.utils.AdManager;
import com.valbenor.mp3player.utils.FragmentNavigator;
import com.technostore.mp3player.black.R;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements FolderView {

  @BindView(R.id.rv_folders) RecyclerView rvFolders;
  @BindView(R.id.swipe_refresh_folders) SwipeRefreshLayout swipeRefreshFolders;
  @BindView(R.id.iv_no_data) ImageView ivNoFolders;
  @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptyFolder;
  @BindView(R.id.tv_no_data) TextView tvNoFolders;
  @BindView(R.id.fr_tree_folder) FrameLayout frTreeFolder;
  @BindView(R.id.fr_folder_details) FrameLayout frfolderDetail;
  @BindView(R.id.btn_show_root) SwitchCompat swShowRoot;
  @BindView(R.id.box_search) View boxSearch;
  private FolderPresenter presenter;
  private Context context;
  private FolderAdapter adapter;
  private Unbinder unbinder;
  /**
   * The same object is handed to the adapter, so it is only ever cleared and refilled, never
   * reassigned.
   */
  private List<Folder> folders = new ArrayList<>();
  /**
   * Set while a details panel is open and cleared by onBackPressed; updateAds routes to it first.
   */
  private FolderDetailsFragment detailsFragment;
  /**
   * Created on the first switch touch and kept for the rest of the fragment's life.
   */
  private AudioFragment treeFragment;
  /**
   * False while the tree panel is showing; showDetailsPanel sets it back to true.
   */
  public boolean listMode = true;
  private AlbumMenuHelper popupMenu;

  public static FolderFragment newInstance() {
    Bundle args = new Bundle();
    FolderFragment fragment = new FolderFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Captured once here and used later for the presenter, adapter, layout manager and popup menu.
    context = getContext();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_folders, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    // The presenter is attached with each view and detached in onDestroyView().
    presenter = new FolderPresenter(context);
    presenter.attachView(this);
    // Load image
    ivNoFolders.setImageResource(R.drawable.ic_no_folders);
    tvNoFolders.setText(R.string.lbl_no_folders);
    return rootView;
  }

  @OnClick(value = { R.id.box_search }) public void fakeClick(View view) {
    // Click is bound but intentionally does nothing.
  }

  @OnTouch(value = {R.id.btn_show_root}) public boolean switchStatus(SwitchCompat view, MotionEvent event) {
    // Only the finger-up of a gesture acts, but the method returns true, so every touch action is
    // consumed.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      listMode = false;
      // Because the touch is consumed, the switch never toggles itself; forcing it unchecked keeps
      // it showing off while the tree panel opens.
      swShowRoot.setChecked(false);
      frTreeFolder.setVisibility(View.VISIBLE);
      frfolderDetail.setVisibility(View.GONE);
      // The tree fragment is added once and reused; later touches call updateAds() on it instead.
      if (treeFragment == null) {
        treeFragment = AudioFragment.newInstance();
        FragmentNavigator.addFragment(treeFragment, false, "FOLDER_TREES", getChildFragmentManager(), R.id.fr_tree_folder);
      } else {
        treeFragment.updateAds();
      }
    }
    return true;
  }

  /**
   * updateAds runs here before onFolderClick adds the new details fragment, so it still sees the
   * previous detailsFragment, if there is one.
   */
  public void showDetailsPanel() {
    frTreeFolder.setVisibility(View.GONE);
    frfolderDetail.setVisibility(View.VISIBLE);
    updateAds();
    listMode = true;
  }

  @Override public void setUserVisibleHint(boolean visible) {
    // The hint can arrive before the views are bound or after unbind has nulled them, hence the
    // null check.
    if (visible && swShowRoot != null) {
      swShowRoot.setChecked(false);
    }
    super.setUserVisibleHint(visible);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupRecycler();
  }

  private void setupRecycler() {
    // The fragment is passed as the adapter's FolderActionListener and receives onFolderClick and
    // onFolderMoreClick.
    adapter = new FolderAdapter(context, folders, this);
    rvFolders.setLayoutManager(new LinearLayoutManager(context));
    rvFolders.setAdapter(adapter);
    // A pull reloads through the presenter, and showFolders turns the spinner off.
    swipeRefreshFolders.setOnRefreshListener(() -> refreshFolders());
    // The first load starts only after the adapter exists, so a result delivered to showFolders
    // finds the adapter ready.
    presenter.loadFolders();
  }

  private void refreshFolders() {
    presenter.loadFolders();
  }

  private void updateEmptyState(boolean isEmpty) {
    if (isEmpty) {
      tvNoFolders.setVisibility(View.VISIBLE);
      ivNoFolders.setVisibility(View.VISIBLE);
      // When the list is empty the ad container is shown, and updateAds may place the banner in
      // it.
      llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
      updateAds();
    } else {
      tvNoFolders.setVisibility(View.GONE);
      ivNoFolders.setVisibility(View.GONE);
      llAdsContainerEmptyFolder.setVisibility(View.GONE);
    }
  }

  /**
   * The body runs only when AppConfig.debugMode is false and getUserVisibleHint() is true, and any exception is only
   * logged. Priority: details fragment, then the tree fragment if its panel is visible, then the
   * empty-list banner.
   */
  @Override public void updateAds() {
    super.updateAds();
    try {
      if (!AppConfig.debugMode && getUserVisibleHint()) {
        if (detailsFragment != null && !detailsFragment.isDetached()) {
          detailsFragment.updateAds();
        } else if (treeFragment != null && !treeFragment.isDetached() && frTreeFolder.getVisibility() == View.VISIBLE) {
          treeFragment.updateAds();
        } else if (folders.isEmpty()) {
          // Example: no details fragment, the tree frame hidden, an empty list and a visible
          // banner view give a hidden placeholder image and the banner moved into the empty
          // container. If the banner is missing or hidden, the image is shown instead.
          if (AdManager.adsBanner != null && AdManager.adsBanner.getAdView() != null && AdManager.adsBanner.getAdView().getVisibility() == View.VISIBLE) {
            ivNoFolders.setVisibility(View.GONE);
            AdManager.adsBanner.addToContainer(llAdsContainerEmptyFolder);
          } else {
            ivNoFolders.setVisibility(View.VISIBLE);
          }
        }
      }
    } catch (Exception e) {
      DebugLog.loge(e);
    }
  }

  private void checkEmptyFolders() {
    if (folders.isEmpty()) {
      updateEmptyState(true);
    } else {
      updateEmptyState(false);
    }
  }

  @Override public void showFolders(List<Folder> folders) {
    // Stop swipe refresh
    if (swipeRefreshFolders.isRefreshing()) {
      swipeRefreshFolders.setRefreshing(false);
    }

    // Cleared and refilled in place because the adapter holds this same list; a null argument
    // leaves it empty and leads to the empty state.
    this.folders.clear();
    if (folders != null) {
      this.folders.addAll(folders);
    }
    adapter.notifyDataSetChanged();
    // Check empty
    checkEmptyFolders();
  }

  @Override public void onFolderClick(Folder folder) {
    showDetailsPanel();
    // Each click builds a new details fragment for the folder's path and replaces the stored
    // reference.
    detailsFragment = FolderDetailsFragment.newInstance(folder.getPath());
    FragmentNavigator.addFragment(detailsFragment, true, "FOLDER_DETAILS", getChildFragmentManager(), R.id.fr_folder_details);
  }

  @Override public void onFolderMoreClick(View anchor, Folder folder, int position) {
    // Created lazily and reused for every folder's more menu.
    if (popupMenu == null) {
      popupMenu = new AlbumMenuHelper(context);
    }
    popupMenu.show(anchor, folder);
  }

  @Override public synchronized boolean onBackPressed() {
    DebugLog.loge("");
    // The details fragment gets onDestroy() and the reference is dropped before super.onBackPressed() runs.
    if (detailsFragment != null) {
      detailsFragment.onDestroy();
      detailsFragment = null;
    }
    // With detailsFragment null, later updateAds calls fall through to the tree panel or the
    // empty-list banner.
    return super.onBackPressed();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // After unbind every bound view field is null; the next onCreateView creates and attaches a
    // fresh presenter.
    unbinder.unbind();
    presenter.detachView();
  }
}
