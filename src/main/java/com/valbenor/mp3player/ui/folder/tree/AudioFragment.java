/*
 * Shows a browsable folder tree of audio files inside a parent folder screen and plays songs
 * picked from it. A stack of FileInfo entries holds the navigation history: onFileClick pushes a
 * directory, onBackPressed pops one, and each change asks FileTreePresenter to load the top
 * entry's path. The presenter answers through onFilesLoaded, which rebuilds the folder's song
 * list, refreshes the adapter, swaps in the empty-state views when needed and restores a saved
 * scroll position. initList must run after onCreateView, because it uses the views bound there and
 * the presenter created there.
 */
package com.valbenor.mp3player.ui.folder.tree;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.menus.SongPopupMenu;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.models.FileInfo;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.ui.custom.HidingScrollListener;
import com.valbenor.mp3player.ui.folder.list.FolderFragment;
import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.ui.player.PlayerActivity;
import com.valbenor.mp3player.ui.songs.SongClickListener;
import com.valbenor.mp3player.utils.AdManager;
import com.valbenor.mp3player.utils.storage.StorageUtils;
import com.technostore.mp3player.black.R;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Implements the file, song and file-list listener interfaces so the adapter and presenter can
 * route clicks, menu requests and load results back here.
 */
public class AudioFragment extends BaseTreeFragment implements FileListListener, FileClickListener, SongClickListener {

    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.box_search)
    View boxSearch;

    private Unbinder unbinder;
    private Context context;

    private SongPopupMenu songMenu;
    private FileTreePresenter treePresenter;
    /**
     * Playable songs of the folder on screen, rebuilt in refreshList; it is the queue handed to
     * playback and the list searched with indexOf, so a song missing from it gives index -1.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Bottom entry is the root chosen in initList and the top entry is the folder on screen; each
     * entry also stores the scroll position and pixel offset saved when leaving it.
     */
    private Stack<FileInfo> pathStack =  new Stack<FileInfo>();

    public static AudioFragment newInstance() {
        Bundle args = new Bundle();

        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_audios, container, false);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);
        context = getContext();
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        // A new presenter is created and attached for each view; it reports results through
        // onFilesLoaded until detachView in onDestroyView.
        treePresenter = new FileTreePresenter(context);
        treePresenter.attachView(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Each time the page becomes visible the switch is forced back to checked.
        if(visible) swShowRoot.setChecked(true);
        super.setUserVisibleHint(visible);
     }

    @Override
    public void updateAds() {
        super.updateAds();
        try {
            // This only runs with the debug flag off, an empty list and the check on getUserVisibleHint(). Any
            // failure here, including the MainActivity cast, is caught and printed rather than
            // crashing.
            if (!AppConfig.debugMode && treePresenter.getFiles().isEmpty() && getUserVisibleHint()) {
                ((MainActivity) getBaseActivity()).appBarLayout.setExpanded(true, true);
                // Expands the search box to toolbar height over 200 ms, so an empty folder never
                // hides it.
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
                // The banner goes into the empty-state container only when its ad view exists and
                // is visible; otherwise the placeholder image is shown instead.
                if (AdManager.adsBanner != null && AdManager.adsBanner.getAdView() != null && AdManager.adsBanner.getAdView().getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                    AdManager.adsBanner.addToContainer(llAdsContainerEmptySong);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initList() {
        // The root is chosen only while the stack is empty, so a recreated view keeps browsing the
        // same folder. With an SD card the root is "/" and the path label is hidden; without one
        // it is the internal storage path, shown with a trailing slash.
        if (pathStack.size() == 0){
            if (StorageUtils.getSdCardPath(context) != null) {
                pathStack.add(new FileInfo("/", "/"));
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                pathStack.add(new FileInfo(StorageUtils.getInternalStoragePath(), "/"));
                tvCurrentPath.setText(StorageUtils.getInternalStoragePath()+"/");
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
        }
        // Loading completes later through onFilesLoaded, which fills the adapter created below.
        treePresenter.loadFiles(pathStack.lastElement().getPath());
        swipeRefreshFolders.setOnRefreshListener(this::onRefresh);
        adapter = new FileMemoryAdapter(getContext(), treePresenter.getFiles(), this, this);
        // Typed as LinearLayoutManager because GridLayoutManager extends it, which keeps the cast
        // in refreshList valid for both.
        LinearLayoutManager layoutManager;

        // isGridLayout returns false here, so a single-column list is used; an override returning
        // true gives a two-column grid.
        if (isGridLayout()) layoutManager = new GridLayoutManager(getContext(), 2);
        else layoutManager = new LinearLayoutManager(getContext());
        rvFolder.setLayoutManager(layoutManager);
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(adapter);

        // Scrolling collapses the search box to zero height and scrolling back restores toolbar
        // height, each over 200 ms.
        rvFolder.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L, 0);
            }

            @Override
            public void onShow() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });
    }

    /**
     * Pull-to-refresh reloads the current folder; the spinner is stopped in refreshList when
     * results arrive.
     */
    private void onRefresh() {
        treePresenter.loadFiles(pathStack.lastElement().getPath());
        UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
    }

    private void refreshList() {
        if (swipeRefreshFolders.isRefreshing()) swipeRefreshFolders.setRefreshing(false);
        //Lay ra danh sach bai hat trong danh sach thu muc hien tai de add vao play list
        songs.clear();

        // Only entries carrying a song join the queue, so song indices can differ from adapter
        // positions: two subfolders followed by three songs give 5 adapter items but 3 songs.
        for (FileInfo info : treePresenter.getFiles()) {
            if (info.song != null) {
                songs.add(info.song);
            }
        }
        adapter.setData(treePresenter.getFiles());

        // In an empty folder, the list is swapped for the placeholder, and updateAds() may place a banner
        // in it.
        if (adapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateAds();
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        // Zero means nothing was saved. The position is applied once and then cleared: leaving at
        // item 12 with its top at 340 px scrolls item 12 back to 340 px on return.
        if (pathStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager()).scrollToPositionWithOffset(pathStack.lastElement().currentPosition, pathStack.lastElement().offsetPosition);
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }
    }

    /**
     * Every touch is consumed by returning true, so the switch never toggles itself; on release it
     * stays checked and a FolderFragment parent shows its details panel.
     */
    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat btnShowRoot, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            swShowRoot.setChecked(true);
            if (getParentFragment() instanceof FolderFragment)
                ((FolderFragment) getParentFragment()).showDetailsPanel();
        }
        return true;
    }

    @Override
    public void onFilesLoaded(String path, List<FileInfo> fileInfoList) {
        refreshList();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        treePresenter.detachView();
    }

    @Override
    protected boolean onBackPressed() {
        // Above the root, back goes up one folder and is consumed. The label is hidden when the
        // new top is "/".
        if (pathStack.size() > 1) {
                pathStack.pop();
                treePresenter.loadFiles(pathStack.lastElement().getPath());
                tvCurrentPath.setText(pathStack.lastElement().getPath());
                if (pathStack.lastElement().getPath().equals("/"))
                    tvCurrentPath.setVisibility(View.GONE);
                else
                    tvCurrentPath.setVisibility(View.VISIBLE);
            return true;
        }
        // At the root, a FolderFragment parent that is not in list mode gets its details panel
        // back instead of leaving the screen.
        if (getParentFragment() != null && getParentFragment() instanceof FolderFragment){
            FolderFragment fragment = (FolderFragment) getParentFragment();
            if (!fragment.listMode) {
                fragment.showDetailsPanel();
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onFileLongClick(View view, FileInfo info, int position) {
        //Nothing
    }

    @Override
    public void onFileClick(View view, FileInfo info, int position) {
        String folderPath = info.getPath();
        // Entries with a null or empty path are ignored.
        if (folderPath == null || folderPath.isEmpty()) return;
        File f = new File(folderPath);
        // Saves the clicked position and the row's top offset in the folder being left, for
        // refreshList to restore on return.
        pathStack.lastElement().currentPosition = position;
        pathStack.lastElement().offsetPosition = view.getTop();
        if (f.isDirectory()) {
            pathStack.push(info);
            tvCurrentPath.setVisibility(View.VISIBLE);
            tvCurrentPath.setText(info.getPath());
            treePresenter.loadFiles(pathStack.lastElement().getPath());
            // A newly opened folder starts at its first item.
            rvFolder.scrollToPosition(0);
        } else {
            // A file is looked up as a song by its path; the player opens if it matches the
            // playing song by cursorId, otherwise this folder's songs are queued from its index.
            Song s = DataManager.getInstance().getDaoHelper().getSongByPath(info.getPath());
            if (PlaybackService.getCurrentSong().cursorId == s.cursorId) {
                PlayerActivity.start((Activity) context);
            } else {
                PlaybackService.openQueue(songs, songs.indexOf(s), true);
            }
        }
    }

    @Override
    public void onSongClick(Song s, int position) {
        // A match with the playing song, by data path first and then by cursorId, opens the player
        // instead of restarting playback.
        if (PlaybackService.getCurrentSong().getData().equals(s.getData())) {
            PlayerActivity.start((Activity) context);
            return;
        }
        if (PlaybackService.getCurrentSong().cursorId == s.cursorId) {
            PlayerActivity.start((Activity) context);
        } else {
            PlaybackService.openQueue(songs, songs.indexOf(s), true);
        }
    }

    @Override
    public void showSongMenu(View view, Song s, int position) {
        // The menu is created on first use and reused; it receives the folder's song list and the
        // song's index in it.
        if (songMenu == null) songMenu = new SongPopupMenu(context, getChildFragmentManager());
        songMenu.show(view, s, songs.indexOf(s), songs);
    }

    /**
     * Bound to both the search box and the root container by the binding class.
     */
    @OnClick({R.id.box_search, R.id.root_container})
    public void fakeClick(View view) {
        // Intentionally empty: only consumes the click
    }

    /**
     * Decides the layout manager chosen in initList.
     */
    public boolean isGridLayout() {
        return false;
    }
}
