/*
 * Shows the songs of one playlist, chosen by the id given to newInstance, and lets the user play,
 * shuffle, sort, add songs or save a copy under a new name. Loading goes through
 * PlaylistDetailsPresenter. initViews and pull-to-refresh call loadPlaylist, and the presenter
 * calls onPlaylistLoaded straight back. That callback refills the shared songs list, which the
 * SongAdapter, the song menu and playback all read. Ids -1, -2 and -3 are built-in lists whose
 * songs come from the play history or from two loaders rather than from stored playlist rows. The
 * view bindings and the presenter are created in onCreateView and released in onDestroyView, so
 * both live only as long as the view.
 */
package com.valbenor.mp3player.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.menus.SongPopupMenu;
import com.valbenor.mp3player.menus.SortDialog;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.data.models.sorts.SongSort;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.pservices.loaders.FavoritePlaylistLoader;
import com.valbenor.mp3player.pservices.loaders.SmartPlaylistLoader;
import com.valbenor.mp3player.ui.base.BaseFragment2;
import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.valbenor.mp3player.ui.songs.SongAdapter;
import com.valbenor.mp3player.ui.theme.Theme;
import com.valbenor.mp3player.ui.theme.ThemeManager;
import com.valbenor.mp3player.utils.AdManager;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PlaylistDetailsView so the presenter can push loaded playlists and copy results back.
 * The bound view fields below are filled when ButterKnife.bind runs in onCreateView and set to
 * null again on unbind.
 */
public class PlaylistDetailsFragment extends BaseFragment2 implements PlaylistDetailsView {


    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;

    private Context context;
    private GreenDAOHelper daoHelper;
    private PlaylistDetailsPresenter presenter;

    /**
     * Display name of the last loaded playlist, set in onPlaylistLoaded. The save-as dialog
     * prefills its input from it, so it is null until the first load has delivered a playlist.
     */
    private String playlistName;
    /**
     * Read from the arguments in onCreate. The values -1, -2 and -3 select the built-in lists; any
     * other value names a stored playlist.
     */
    private long playlistId;
    /**
     * At most one popup is kept. showPlaylistMenu dismisses the previous window before showPopupAt
     * replaces this field.
     */
    private PopupWindow popupWindow;
    private Unbinder unbinder;
    private SongPopupMenu songMenu;
    /**
     * Kept so showCreatePlaylistDialog can refuse to open a second dialog while one is still
     * showing.
     */
    private MaterialDialog dialog;


    /**
     * The single list instance that the adapter, the song menu and the playback calls all receive.
     * onPlaylistLoaded clears and refills it in place instead of replacing it, so every holder
     * sees the new contents.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SortDialog sortMenu;

    /**
     * The id goes in the arguments bundle, not a field, because Android restores arguments when it
     * recreates the fragment, and onCreate reads it from there.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {

        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The fragment must be created through newInstance; otherwise there is no arguments bundle
        // to read the id from.
        playlistId = getArguments().getLong("playlistId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);
        // Binding has to come first, because the lines below already use the bound empty-state
        // views.
        unbinder = ButterKnife.bind(this, view);
        // Each view gets a new presenter. Its constructor registers it on the EventBus, and
        // detachView in onDestroyView unregisters it.
        presenter = new PlaylistDetailsPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortDialog(context);
        daoHelper = DataManager.getInstance().getDaoHelper();
        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);
        return view;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        sortMenu.show(v, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void initViews() {
        adapter = new SongAdapter(context, songs, this);
        adapter.setPlaylistId(playlistId);
        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);
        // The first load happens after the adapter is attached. loadPlaylist calls
        // onPlaylistLoaded synchronously, and that callback notifies this adapter.
        presenter.loadPlaylist(playlistId);

        // Pull-to-refresh just reloads the same id; onPlaylistLoaded is what turns the spinner
        // off.
        swipeRefreshPlDetail.setOnRefreshListener(this::refreshSongs);
        // the built-in lists (-1, -2, -3) cannot take added songs
        if (playlistId == -1L
                || playlistId == -2L
                || playlistId == -3L) {
            ivPlDetailAdd.setVisibility(View.GONE);
        }
    }

    private void refreshSongs() {
        presenter.loadPlaylist(playlistId);
    }


    private void showCreatePlaylistDialog() {

        // Repeated taps on Save as would otherwise stack a second dialog on top of the first.
        if (dialog != null && dialog.isShowing())
            return;

        String copyOf = context.getString(R.string.lbl_copy_of);
        // autoDismiss(false) keeps the dialog open when the confirm handler rejects a name, and
        // cancelable(false) means only the two buttons close it. The input starts with the copy-of
        // label, a space and the current playlist name.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), copyOf + " " + playlistName, (materialDialog, charSequence) -> this.onNameInputChanged(materialDialog, charSequence))
                .negativeText(R.string.msg_cancel)
                .onNegative((materialDialog, dialogAction) -> {
                    this.onCreateDialogCancel(materialDialog, dialogAction);
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive(((materialDialog, dialogAction) -> this.onCreateDialogConfirm(materialDialog, dialogAction)))
                .build();
        dialog.show();
    }

    private void onCreateDialogCancel(MaterialDialog dialog, DialogAction action) {
        // The keyboard is hidden before dismissing, because the input field had focus.
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onCreateDialogConfirm(MaterialDialog dialog, DialogAction action) {
        // Trimming makes a name made only of spaces count as empty, and it drops outer spaces from
        // the name that gets saved.
        String newName = dialog.getInputEditText().getText().toString().trim();
        if (newName.isEmpty()) {
            ImageLoader.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }
        // A name already used by another playlist is refused, and the dialog stays open so the
        // user can edit it.
        if (presenter.isPlaylistNameExist(newName)) {
            ImageLoader.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }
        // The copy finishes asynchronously. Success arrives later through onCopySuccess, which
        // also leaves this screen, so only the dialog is closed here.
        presenter.createPlaylist(newName);
        dialog.dismiss();
    }

    @SuppressLint("RestrictedApi")
    private void showPlaylistMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent because it becomes the content of a PopupWindow, not part of
        // this fragment's view tree.
        View layout = inflater.inflate(R.layout.popup_playlist, null);

        // The window is shown before the menu items are themed and wired. They belong to the same
        // content view, so the listeners set below still take effect.
        showPopupAt(ivPlMore, layout);

        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        layout.findViewById(R.id.menu_shuffle_all).setBackgroundResource(theme.itemBackground);
        layout.findViewById(R.id.menu_shuffle_all).setOnClickListener(view -> onShuffleAllClick(view));
        layout.findViewById(R.id.menu_save_as).setBackgroundResource(theme.itemBackground);
        layout.findViewById(R.id.menu_save_as).setOnClickListener(view -> onSaveAsClick(view));
    }

    private void onShuffleAllClick(View view) {
        // popupWindow here is the window that showPlaylistMenu just opened, because showPopupAt
        // assigned it.
        popupWindow.dismiss();
        PlaybackService.openAndShuffleQueue(songs, true);
    }

    private void onSaveAsClick(View view) {
        popupWindow.dismiss();
        showCreatePlaylistDialog();
    }

    /**
     * Builds a focusable, wrap-content popup placed half the anchor's width in from the right
     * edge, either hanging below the anchor or standing above it.
     */
    private void showPopupAt(View anchorView, View content) {
        int threshold;

        popupWindow = new PopupWindow(content,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches plus a non-null, transparent background let a tap outside the popup
        // close it without drawing a frame.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // measure anchor view position
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        // anchor pos dimension
        Rect anchorControlRect = new Rect();
        anchorControlRect.left = anchorLoc[0];
        anchorControlRect.top = anchorLoc[1];
        anchorControlRect.right = anchorControlRect.left + anchorView.getWidth();
        anchorControlRect.bottom = anchorControlRect.top + anchorView.getHeight();
        // get display metrics
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // threshold is the room needed for four menu rows: the one-item dimension times 4.
        threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int arrowH = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // near the top of the screen the popup opens below the anchor, otherwise above it
        if (anchorControlRect.top < anchorView.getHeight() + threshold) {
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, anchorView.getWidth() / 2, anchorControlRect.bottom - arrowH);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, anchorView.getWidth() / 2, metrics.heightPixels - anchorControlRect.top - arrowH);
        }
    }

    /**
     * The no-song text, image and ad container are shown or hidden together; only the empty case
     * asks for an ad.
     */
    private void updateEmptyState(boolean isNoSong) {
        if (isNoSong) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            updateAds();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateAds() {
        super.updateAds();
        try {
            // An ad is placed only outside debug mode, only while the list is empty and only while
            // the fragment is still attached.
            if (!AppConfig.debugMode && songs.isEmpty() && isAdded()) {
                if (AdManager.adsBanner != null
                        && AdManager.adsBanner.getAdView() != null
                        && AdManager.adsBanner.getAdView().getVisibility() == View.VISIBLE) {
                    // When the shared banner is visible, it takes the empty-state image's place
                    // inside the ad container; otherwise the image stays visible.
                    ivPlDetailNoSong.setVisibility(View.GONE);
                    AdManager.adsBanner.addToContainer(llAdsContainerEmptyPlDetail);
                } else {
                    ivPlDetailNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaylistLoaded(Playlist playlist) {
        // Stops the pull-to-refresh spinner when this load was started by one.
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }

        // A null playlist leaves the title and the list untouched; only the empty-state check
        // below still runs.
        if (playlist != null) {
            playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());
            songs.clear();

            List<Song> tmp;
            // Each built-in list is filled from its own source. For -1, the history query is
            // sorted by the DAO using the saved song sort. The loader results for -2 and -3 are
            // sorted here with the same saved sort.
            if (playlist.getId() == -1L) {
                tmp = DataManager.getInstance().getDaoHelper().getSongListInHistory(LocalPreferences.getSongSort(context), LocalPreferences.isSongSortAsc(context));
            } else if (playlist.getId() == -2L) {
                tmp = SmartPlaylistLoader.getSongs(context);
                sortSongs(tmp, LocalPreferences.getSongSort(context), LocalPreferences.isSongSortAsc(context));
            } else if (playlist.getId() == -3L) {
                tmp = FavoritePlaylistLoader.getSongs(context);
                sortSongs(tmp, LocalPreferences.getSongSort(context), LocalPreferences.isSongSortAsc(context));
            } else {
                tmp = daoHelper.getSongListOfPlaylist(playlist.getId(), LocalPreferences.getSongSort(context), LocalPreferences.isSongSortAsc(context));
            }

            // A null result from any source is treated as an empty list, so the screen shows its
            // empty state instead of failing.
            if (tmp == null) {
                tmp = new ArrayList<Song>();
            }
            songs.addAll(tmp);
            adapter.notifyDataSetChanged();
        }
        if (songs.isEmpty()) {
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
        }
    }


    /**
     * Sorts in place by the chosen field, and the sign is flipped twice. Ascending: durations 300
     * and 200 give diff 100, negated to -100, which returns 1, so 200 comes first. Descending:
     * diff stays 100 and returns -1. Any other sort value gives 0 for every pair, and because
     * Collections.sort is stable the loaded order is kept.
     */
    private void sortSongs(List<Song> songs, SongSort sort, boolean orderAsc) {
        Collections.sort(songs, (o1, o2) -> {
            long diff = 0;
            if (sort == SongSort.NAME)
                diff = o1.title.compareTo(o2.title);
            else if (sort == SongSort.ALBUM)
                diff = o1.albumName.compareTo(o2.albumName);
            else if (sort == SongSort.ARTIST)
                diff = o1.artistName.compareTo(o2.artistName);
            else if (sort == SongSort.DURATION)
                diff = o1.duration - o2.duration;
            else if (sort == SongSort.DATE_MODIFIED)
                diff = o1.dateModified - o2.dateModified;

            if (orderAsc) {
                diff = -diff;
            }
            return diff > 0 ? -1 : diff < 0 ? 1 : 0;
        });
    }

    @Override
    public void onCopySuccess() {
        ImageLoader.showToast(context, R.string.msg_playlist_copy_ok);
        onBack();
    }

    @Override
    public void onSongClick(Song entity, int position) {
        // Plays the whole current list, starting at the tapped position.
        PlaybackService.openQueue(songs, position, true);
    }

    @Override
    public void showSongMenu(View v, Song entity, int position) {
        // The song menu is built once and reused; it receives the current list on every show.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getFragmentManager());
        }
        songMenu.show(v, entity, position, songs);
    }

    /**
     * Bound to the back button, and also called after a successful copy.
     */
    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        // Routes through the activity so onBackPressed runs.
        getActivity().onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // The host must be MainActivity for this cast. Back handling is delegated to that
        // activity, and returning true marks the press as handled.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.handleFragmentBack();
        return true;
    }

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        // Opens the add-song screen with this id under the key PLAYLIST_ID. The button is hidden
        // for the built-in ids, so only stored playlists get here.
        Intent intent = new Intent(context, PlaylistAddSongActivity.class);
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowPlaylistMenu() {
        showPlaylistMenu();
    }

    /**
     * Registering a click listener makes the root view clickable. Taps on empty areas are then
     * consumed by it instead of reaching views beneath this fragment.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    private static void onNameInputChanged(MaterialDialog materialDialog, CharSequence s) {

    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the bound views to null, and detaching unregisters the presenter from the
        // EventBus, so a later event cannot reach a fragment without a view.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
