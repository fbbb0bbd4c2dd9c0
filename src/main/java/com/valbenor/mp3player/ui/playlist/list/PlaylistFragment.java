/*
 * Runs the playlist list screen. It builds a PlaylistAdapter over a list it owns, asks
 * PlaylistPresenter for data, and takes results in setPlaylists, which refills that shared list in
 * place and switches between the list and the empty state. Each change to the search box goes to
 * the presenter, and the text is kept across recreation. The activity's floating menu is wired
 * here to create playlists and to toggle smart playlists. Opening a playlist adds a details
 * fragment, and its presence decides fab visibility, where ads go and how back is handled. The
 * presenter is attached in onCreateView and detached in onDestroyView.
 */
package com.valbenor.mp3player.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.menus.AlbumMenuHelper;
import com.valbenor.mp3player.menus.SortDialog;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.ui.base.BaseFragment;
import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.ui.playlist.details.PlaylistDetailsFragment;
import com.valbenor.mp3player.utils.AdManager;
import com.valbenor.mp3player.utils.FragmentNavigator;
import com.valbenor.mp3player.utils.ImageLoader;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.technostore.mp3player.black.R;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView{

    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;

    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;

    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;

    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;

    @BindView(R.id.box_search)
    View boxPlayListSearch;

    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;

    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;

    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;

    @BindView(R.id.btn_sort_list)
    View btnSortList;

    private Unbinder unbinder;
    private Context context;
    private SortDialog sortHelper;
    private View rootView;
    private PlaylistPresenter presenter;
    private PlaylistAdapter adapter;
    private MaterialDialog materialDialog;
    /**
     * The same instance is handed to the adapter, so setPlaylists must clear and refill it rather
     * than replace it, or the adapter would keep showing the old list.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private FloatingActionMenu fabMenu;
    private AlbumMenuHelper playlistMenu;
    /**
     * Latest text in the search box. It is saved with the instance state, and while it is
     * non-empty setPlaylists leaves the title without a count.
     */
    private String searchText= "";
    /**
     * Set by openPlaylist and cleared in onBackPressed. While it is attached, updateAds hands ad
     * placement to it.
     */
    private PlaylistDetailsFragment detailsFragment;

    public PlaylistFragment() {
        // Required empty public constructor
    }

    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here, before any view exists. The sort dialog, presenter, adapter and
        // dialogs all use it.
        context = getContext();
        sortHelper = new SortDialog(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

        unbinder = ButterKnife.bind(this, rootView);
        // A new presenter is created and attached for each view. onDestroyView detaches it.
        presenter = new PlaylistPresenter(context);
        presenter.attachView(this);
        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);

        // The floating menu belongs to MainActivity, so it is only wired when hosted there.
        // Otherwise fabMenu stays null.
        if(isAdded() &&  getActivity() instanceof MainActivity) {
            fabMenu = ((MainActivity) getActivity()).fabCreatePlaylist;
            fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener(view -> onAddPlaylistClicked(view));
            // The smart-playlist button shows the action a tap would take: the hide icon while the
            // playlist is visible, the show icon while it is hidden.
            if (LocalPreferences.isSmartPlaylistVisible(context)) {
                ((FloatingActionButton) (fabMenu.findViewById(R.id.fab_smart_playlist))).setImageResource(R.drawable.ic_hide_playlist);
            } else ((FloatingActionButton) (fabMenu.findViewById(R.id.fab_smart_playlist))).setImageResource(R.drawable.ic_show_playlist);
            fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener(view -> onSmartPlaylistClicked(view));
        }


        // Views are already bound at this point. Setting the saved text fires
        // onPlayListTextChanged, which runs the search, and onPlayListSearch toggles the search
        // row.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("searchText"))) {
            actvPlayListSearch.setText(savedInstanceState.getString("searchText"));
            onPlayListSearch();
        }

        return rootView;
    }

    private void onAddPlaylistClicked(View view) {
        showCreateDialog();
        fabMenu.close(true);
    }

    /**
     * Flips the stored preference and the matching icon, then refreshes so the presenter reloads
     * with or without the smart playlist.
     */
    private void onSmartPlaylistClicked(View view) {
        if (LocalPreferences.isSmartPlaylistVisible(context)) {
            LocalPreferences.hideSmartPlaylist(context);
            ((FloatingActionButton) (fabMenu.findViewById(R.id.fab_smart_playlist))).setImageResource(R.drawable.ic_show_playlist);
        } else {
            LocalPreferences.showSmartPlaylist(context);
            ((FloatingActionButton) (fabMenu.findViewById(R.id.fab_smart_playlist))).setImageResource(R.drawable.ic_hide_playlist);
        }
        presenter.refresh();
        fabMenu.close(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("searchText", searchText);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The menu is hidden whenever this page is not visible. It is shown again only while
        // getFragmentManager().findFragmentById(R.id.fr_playlist_details) is null.
        if (fabMenu!=null) {
            if (!menuVisible)
                fabMenu.setVisibility(View.GONE);
            else if (getFragmentManager().findFragmentById(R.id.fr_playlist_details)==null)
                fabMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    /**
     * The adapter receives the shared playlists list and this fragment as its listener. The first
     * refresh is requested here, once the list view has its adapter.
     */
    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);
        adapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);
        // The spinner started by pull-to-refresh is stopped when results reach setPlaylists.
        swipeRefreshPlaylist.setOnRefreshListener(() -> refreshPlaylists());
        presenter.refresh();
        setupSearch();
    }

    private void refreshPlaylists() {
        presenter.refresh();
    }

    private void setupSearch() {
        ImageLoader.setKeyboardVisible(requireContext(), false);
        actvPlayListSearch.getBackground().setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvPlayListSearch.setOnEditorActionListener((view, actionId, event) -> onSearchAction(view, actionId, event));
    }

    /**
     * Any of the five listed editor actions runs the search, hides the keyboard and refocuses the
     * box 200 ms later. It returns false, so the editor's own handling of the action still runs.
     */
    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH|| actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT) {
            search(actvPlayListSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getActivity(), false);
            new Handler().postDelayed(() -> focusSearch(), 200);
        }
        return false;
    }

    private void focusSearch() {
        // By the time the delayed call runs, the views may have been unbound, leaving the field
        // null.
        if (actvPlayListSearch != null) actvPlayListSearch.requestFocus();
    }

    private void search(String searchQuery) {
        presenter.search(searchQuery);
    }

    /**
     * Sorting is hidden while nothing is listed, and the empty-state container is filled by
     * updateAds.
     */
    private void showEmptyState(boolean showEmpty) {
        if (showEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            updateAds();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    /**
     * Does anything only outside debugMode while the page is visible. An attached details fragment
     * handles its own ads. Otherwise a banner goes into the empty-state container only when the
     * list is empty, and the no-data image is hidden while the banner shows. Any exception is
     * printed and swallowed.
     */
    @Override
    public void updateAds() {
        super.updateAds();
        try {
            if (!AppConfig.debugMode && getUserVisibleHint()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.updateAds();
                } else if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
                    try {
                        if (AdManager.adsBanner != null && AdManager.adsBanner.getAdView() != null && AdManager.adsBanner.getAdView().getVisibility() == View.VISIBLE) {
                            ivPlaylistNoPlaylist.setVisibility(View.GONE);
                            AdManager.adsBanner.addToContainer(llAdsContainerEmptyPlaylist);
                        } else {
                            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the presenter's results. A null list is treated as empty. Example: 5 playlists
     * with no search text give a title and hint ending in " (5)". While a search is active, the
     * title and hint are left unchanged.
     */
    @Override
    public void setPlaylists(List<Playlist> list) {
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }

        playlists.clear();
        if (list != null) {
            playlists.addAll(list);
        }
        notifyAdapter(rvPlaylist, adapter);

        // An empty result resets the title and hint to the plain text without a count.
        if (playlists.isEmpty()){
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            showEmptyState(true);
        }else {
            showEmptyState(false);
            if (TextUtils.isEmpty(searchText)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist)+" (" +playlists.size()+")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist)+" (" + playlists.size() + ")");
            }
        }
    }

    /**
     * The details fragment goes into the fr_playlist_details container, which setMenuVisibility
     * also checks before showing the fab again. The reference is kept for ads and back handling.
     */
    @Override
    public void openPlaylist(Playlist playlist) {
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        fabMenu.setVisibility(View.GONE);
        FragmentNavigator.addFragment(detailsFragment, true, "PLAYLIST_DETAILS", getFragmentManager(), R.id.fr_playlist_details);
    }

    @Override
    public void showPlaylistMenu(View view, Playlist playlist, int position) {
        // The menu helper is created on first use and reused for later rows.
        if (playlistMenu == null) {
            playlistMenu = new AlbumMenuHelper(context);
        }
        playlistMenu.show(view, playlist);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        sortHelper.show(btnSortList, "PLAYLIST");
    }

    /**
     * This method displays alert dialog to create a new Playlist.
     */
    void showCreateDialog() {
        // Ignores the request while a create dialog is already showing, so repeated taps never
        // stack dialogs.
        if (materialDialog != null && materialDialog.isShowing()) return;

        // cancelable(false) and autoDismiss(false) keep the dialog open until a button handler
        // dismisses it. This lets the confirm handler reject a name and leave the dialog showing.
        materialDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> onNameInputChanged(dialog, input))
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> onCreateDialogCancel(dialog, which))
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onCreateDialogConfirm(dialog,which))
                .build();
        // Stops the keyboard from replacing the dialog with a full-screen extracted editor.
        materialDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        materialDialog.show();
    }

    private void onCreateDialogCancel(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * The name is trimmed first, so "  " counts as empty. An empty or already existing name shows
     * a toast and keeps the dialog open. Only a new name is created and dismisses the dialog.
     */
    private void onCreateDialogConfirm(MaterialDialog dialog, DialogAction which) {
        String playlistName = dialog.getInputEditText().getText().toString().trim();
        if (playlistName.isEmpty()) {
            ImageLoader.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }
        if (presenter.playlistExists(playlistName)) {
            ImageLoader.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }
        presenter.createPlaylist(playlistName);
        dialog.dismiss();
    }


    private static void onNameInputChanged(MaterialDialog dialog, CharSequence input) {
    }

    @OnClick(R.id.ib_song_search_up)
    void onCleaPlayListSearch() {
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            actvPlayListSearch.setText(null);

        } else {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            ImageLoader.setKeyboardVisible(requireContext(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Kept before searching so a recreation or the title logic in setPlaylists sees the
        // current query.
        searchText = charSequence.toString();
        search(charSequence.toString());
    }

    @OnClick({R.id.tv_song_search, R.id.ib_song_search})
    void onPlayListSearch() {
        if (rlPlayListSearch.getVisibility()==View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            ImageLoader.setKeyboardVisible(requireContext(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            ImageLoader.setKeyboardVisible(requireContext(), false);
        }
    }

    @Override
    public synchronized boolean onBackPressed() {
        if (detailsFragment!=null) {
            detailsFragment.onBackPressed();
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
