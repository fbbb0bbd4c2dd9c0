/*
 * Lists artists delivered by ArtistPresenter, with pull-to-refresh, a collapsible search box, a
 * sort dialog, an empty state and an ad banner. onCreateView binds the views and attaches the
 * presenter. setupViews then builds the adapter over the shared artists list and requests the
 * first load. Results come back through showArtists, which refills that list in place, updates the
 * title count and switches the empty state. Typed text and editor actions both send the query to
 * presenter.searchArtists. Tapping an artist opens a details fragment in a child container, and
 * updateAds and back presses go through it while it is held.
 */
package com.valbenor.mp3player.ui.artist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.menus.AlbumMenuHelper;
import com.valbenor.mp3player.menus.SortDialog;
import com.valbenor.mp3player.data.models.Artist;
import com.valbenor.mp3player.ui.artist.details.ArtistDetailsFragment;
import com.valbenor.mp3player.ui.base.BaseFragment;
import com.valbenor.mp3player.utils.AdManager;
import com.valbenor.mp3player.utils.FragmentNavigator;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseFragment implements ArtistView {

  @BindView(R.id.rv_artists)
  RecyclerView rvArtists;
  @BindView(R.id.swipe_refresh_artists)
  SwipeRefreshLayout swipeRefreshArtists;

  @BindView(R.id.iv_no_data)
  ImageView ivArtistNoArtist;
  @BindView(R.id.tv_no_data)
  TextView tvArtistNoArtist;
  @BindView(R.id.ll_ads_container_empty)
  LinearLayout llAdsContainerEmptyArtist;
  @BindView(R.id.ib_song_search)
  ImageView ibArtistSearch;
  @BindView(R.id.txt_search_title)
  TextView tvArtistSearchTitle;
  @BindView(R.id.actv_song_search_track)
  AutoCompleteTextView actvArtistSearch;
  @BindView(R.id.rl_song_search)
  RelativeLayout rlArtistSearch;
  @BindView(R.id.box_search)
  View boxArtistSearch;

  @BindView(R.id.btn_sort_list)
  View btnSortList;

  private Unbinder unbinder;

  private ArtistAdapter adapter;
  private ArtistPresenter presenter;
  private Context context;
  /**
   * The adapter reads this same instance. It is only cleared and refilled, never reassigned, so a
   * new list here would detach it from the adapter.
   */
  private List<Artist> artists = new ArrayList<>();
  private ArtistDetailsFragment detailsFragment;
  private AlbumMenuHelper albumMenuHelper;
  private SortDialog sortDialog;

  /**
   * Holds the last typed query. While it is empty, showArtists puts the result count into the
   * title and hint.
   */
  private String searchText = "";

  public static ArtistFragment newInstance() {
    Bundle args = new Bundle();
    ArtistFragment fragment = new ArtistFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The context is captured once here and later shared by the sort dialog, presenter, adapter
    // and menu helper.
    context = getContext();
    sortDialog = new SortDialog(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_artists, container, false);
    unbinder = ButterKnife.bind(this, view);
    // The presenter is attached here and detached in onDestroyView().
    presenter = new ArtistPresenter(context);
    presenter.attachView(this);
    ivArtistNoArtist.setImageResource(R.drawable.ic_no_artist);
    tvArtistNoArtist.setText(R.string.tab_artist_no_artist);
    // setText fires the text watcher bound just above, so restoring the query also sends it to the
    // presenter. onArtistsSearch then expands the search box.
    if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("searchText"))) {
      actvArtistSearch.setText(savedInstanceState.getString("searchText"));
      onArtistsSearch();
    }
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The key must match the one read in onCreateView for the query to survive recreation.
    outState.putString("searchText", actvArtistSearch.getText().toString());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This runs after onCreateView, so the presenter and bound views exist when setupViews uses
    // them.
    setupViews();
  }

  private void setupViews() {
    tvArtistSearchTitle.setText(R.string.title_search_artists);
    actvArtistSearch.setHint(R.string.title_search_artists);
    adapter = new ArtistAdapter(context, artists, this);
    rvArtists.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
        false));
    rvArtists.setAdapter(adapter);
    // The load is asynchronous from this method's view; the results arrive later in showArtists.
    presenter.loadArtists();
    swipeRefreshArtists.setOnRefreshListener(() -> {
      onRefresh();
    });

    setupSearch();
  }


  private void onRefresh() {
    presenter.loadArtists();
  }


  private void setupSearch() {
    ImageLoader.setKeyboardVisible(getActivity(), false);
    // Tints the search field's background white with SRC_IN, so only the drawable's shape keeps
    // its alpha.
    actvArtistSearch.getBackground()
        .setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
    actvArtistSearch.setOnEditorActionListener((v, actionId, event) -> {
      // Any of these five IME actions triggers a search. Returning false leaves the event
      // unconsumed, so the editor still runs its default handling.
      if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
          actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT ||
          actionId == EditorInfo.IME_ACTION_SEND) {
        search(actvArtistSearch.getText().toString());
        UtilsLib.showOrHideKeyboard(getBaseActivity(), false);

        // Focus is requested again 200 ms later, after the keyboard-hide call has been issued.
        new Handler().postDelayed(() -> focusSearch(), 200L);
      }
      return false;
    });
  }

  private void focusSearch() {
    actvArtistSearch.requestFocus();
  }

  private void search(String text) {
    // Editor actions and text changes share this single path to the presenter.
    presenter.searchArtists(text);
  }

  /**
   * The empty state hides the sort button, then updateAds() decides whether a banner replaces the
   * placeholder image.
   */
  private void showEmptyState(boolean shouldShow) {
    if (shouldShow) {
      btnSortList.setVisibility(View.GONE);
      tvArtistNoArtist.setVisibility(View.VISIBLE);
      ivArtistNoArtist.setVisibility(View.VISIBLE);
      llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
      updateAds();
    } else {
      btnSortList.setVisibility(View.VISIBLE);
      tvArtistNoArtist.setVisibility(View.GONE);
      ivArtistNoArtist.setVisibility(View.GONE);
      llAdsContainerEmptyArtist.setVisibility(View.GONE);
    }
  }

  /**
   * Lets callers re-derive the empty state from the current list contents alone.
   */
  private void updateEmptyState() {
    if (artists.isEmpty()) {
      showEmptyState(true);
    } else {
      showEmptyState(false);
    }
  }

  @Override
  public void updateAds() {
    super.updateAds();
    try {
      // Ads are skipped in debug mode and while this fragment is not marked visible to the user.
      if (!AppConfig.debugMode && getUserVisibleHint()) {
        // While a details fragment is attached, ad placement is delegated to it and this list's
        // container is left alone.
        if (detailsFragment != null && detailsFragment.isAdded()) {
          detailsFragment.updateAds();
        } else if (artists.isEmpty()) {
          // Shows the banner in the empty-state container when one is loaded
          if (AdManager.adsBanner != null && AdManager.adsBanner.getAdView() != null
              && AdManager.adsBanner.getAdView().getVisibility() == View.VISIBLE) {
            ivArtistNoArtist.setVisibility(View.GONE);
            AdManager.adsBanner.addToContainer(llAdsContainerEmptyArtist);
          } else {
            ivArtistNoArtist.setVisibility(View.VISIBLE);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  @Override
  public void showArtists(List<Artist> artistList) {
    if (swipeRefreshArtists.isRefreshing()) {
      swipeRefreshArtists.setRefreshing(false);
    }
    // A null result is treated like an empty one: the list is left empty and the empty state is
    // shown.
    artists.clear();
    if (artistList != null) {
      artists.addAll(artistList);
    }


    adapter.notifyDataSetChanged();
    if (artists.isEmpty()) {
      // The title is touched only when no query is active. With 12 artists it becomes
      // "<title_search_artists> (12)", and with a query it keeps its previous text.
      if (TextUtils.isEmpty(searchText)) {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);
      }
      showEmptyState(true);
    } else {
      if (TextUtils.isEmpty(searchText)) {
        tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + artists
            .size() + ")");
        actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + artists
            .size() + ")");
      }
      // The list is non-empty on this branch, so this always hides the empty views and shows the
      // sort button.
      updateEmptyState();
    }
  }

  @OnClick(R.id.btn_sort_list)
  void sortListArtist() {
    // "ARTIST" is the key passed to the sort dialog along with the anchor view.
    sortDialog.show(btnSortList, "ARTIST");
  }

  @Override
  public void onArtistClick(Artist artist) {
    // The reference is kept so updateAds and onBackPressed can reach the open details fragment.
    detailsFragment = ArtistDetailsFragment.newInstance(artist);
    FragmentNavigator.addFragment(detailsFragment, true, "ARTIST_DETAILS", getChildFragmentManager(), R.id
        .fr_artist_details);

  }

  @Override
  public void onArtistMoreClick(View view, Artist artist, int position) {

    // The menu helper is created on first use and reused for later rows.
    if (albumMenuHelper == null) {
      albumMenuHelper = new AlbumMenuHelper(context);
    }
    albumMenuHelper.show(view, artist);
  }

  @OnClick(R.id.btn_clear_search_text)
  void onClearArtistSearch() {
    // Clearing takes two presses. Non-empty text is wiped first, which fires the watcher with an
    // empty query; a press on already empty text collapses the box and hides the keyboard.
    if (actvArtistSearch.getText() == null || actvArtistSearch.getText().toString().isEmpty()) {
      tvArtistSearchTitle.setVisibility(View.VISIBLE);
      rlArtistSearch.setVisibility(View.GONE);
      ibArtistSearch.setClickable(true);
      ImageLoader.setKeyboardVisible(getActivity(), false);
    } else {
      actvArtistSearch.setText(null);
    }
  }

  @OnClick({R.id.ib_song_search, R.id.txt_search_title})
  void onArtistsSearch() {
    // Toggles the box. While it is open the search icon is not clickable, and the title tap still
    // reaches this method to close it.
    if (rlArtistSearch.getVisibility() == View.GONE) {
      rlArtistSearch.setVisibility(View.VISIBLE);
      actvArtistSearch.requestFocus();
      ImageLoader.setKeyboardVisible(getActivity(), true);
      tvArtistSearchTitle.setVisibility(View.GONE);
      ibArtistSearch.setClickable(false);
    } else {
      rlArtistSearch.setVisibility(View.GONE);
      tvArtistSearchTitle.setVisibility(View.VISIBLE);
      ImageLoader.setKeyboardVisible(getActivity(), false);
    }
  }

  @OnTextChanged(R.id.actv_song_search_track)
  void onArtistsTextChanged(CharSequence text, int start, int before, int count) {
    // searchText is updated before the search, so showArtists sees the current query when it
    // decides about the title count.
    searchText = text.toString();
    search(text.toString());
  }

  @Override
  public synchronized boolean onBackPressed() {
    // The reference is dropped so updateAds() no longer routes calls to a closed details fragment.
    if (detailsFragment != null) {
      detailsFragment.onDestroy();
      detailsFragment = null;
    }

    return super.onBackPressed();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Views are unbound before the presenter detaches, so no presenter callback reaches nulled
    // view fields after this point.
    unbinder.unbind();
    presenter.detachView();
  }

}
