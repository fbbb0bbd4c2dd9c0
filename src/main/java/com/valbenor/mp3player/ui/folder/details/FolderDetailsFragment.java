/*
 * Shows the songs of one folder, given by a path passed in the arguments. The presenter loads the
 * folder for that path on first setup and on each pull-to-refresh, and showFolder() then reads the
 * folder's songs from the database helper in the saved sort order and refills the songs list the
 * adapter displays. Taps play that list from a position, the shuffle button plays it shuffled, and
 * the row menu acts on the same list. When a load yields no songs, the screen closes itself
 * shortly after, and the folder is detached or a list-changed event is posted.
 */
package com.valbenor.mp3player.ui.folder.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.menus.SongPopupMenu;
import com.valbenor.mp3player.menus.SortDialog;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.ui.base.BaseFragment2;
import com.valbenor.mp3player.ui.songs.SongAdapter;
import com.technostore.mp3player.black.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FolderDetailsFragment extends BaseFragment2
        implements FolderDetailsView {
    private Unbinder unbinder;
    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;

    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;

    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;

    private SongPopupMenu songPopupMenu;
    private SortDialog sortPopupMenu;

    private Context context;
    /**
     * Read from the "folderPath" argument in onCreate; null when that key is absent.
     */
    private String folderPath;

    private FolderDetailsPresenter presenter;
    private GreenDAOHelper daoHelper;
    /**
     * Shared with SongAdapter, the playback queue calls and the song menu; it is refilled in place
     * so all of them see the same instance.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    public static FolderDetailsFragment newInstance(String folderPath) {
        Bundle args = new Bundle();
        args.putString("folderPath", folderPath);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();

        Bundle args = getArguments();
        folderPath = args.getString("folderPath");

        daoHelper = DataManager.getInstance().getDaoHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        presenter = new FolderDetailsPresenter(context);
        presenter.attachView(this);
        sortPopupMenu = new SortDialog(context);
        return view;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        //show menu sort song
        sortPopupMenu.show(view, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Plays every song currently listed, in shuffled order.
        PlaybackService.openAndShuffleQueue(songs, true);
    }

    public void setupList() {
        adapter = new SongAdapter(context, songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(adapter);
        // The adapter is attached before loading so showFolder() can notify it.
        presenter.loadFolder(folderPath);

        // A pull reloads the same path, and showFolder() turns the spinner off.
        swipeRefreshFolderDetail.setOnRefreshListener(() -> reloadSongs());
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    private void reloadSongs() {
        presenter.loadFolder(folderPath);
    }

    @Override
    public void showFolder(Folder model) {
        // Stops the refresh spinner when this result answers a pull-to-refresh.
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing()) {
            swipeRefreshFolderDetail.setRefreshing(false);
        }
        songs.clear();
        if (model != null) {
            tvFolderDetailTitle.setText(model.getPath());
            // Songs come from the database by folder id, not from the model, using the sort field
            // and direction saved in preferences; a null result counts as empty.
            List<Song> songItems = daoHelper.getSongListInFolder(model.getId(), LocalPreferences.getSongSort(context), LocalPreferences.isSongSortAsc(context));
            if (songItems == null) {
                songItems = new ArrayList<>();
            }
            songs.addAll(songItems);
        }
        adapter.notifyDataSetChanged();
        // An empty folder, or a null model, closes the screen after 250 ms, but only while the
        // fragment is still added.
        if (songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> {
                // The model is captured as it was in this call, so removal acts on the folder that
                // came up empty.
                removeFolder(model);
            }, 250);
        }
    }

    private void removeFolder(Folder folder) {
        if (getParentFragment() != null) {
            // Closes this screen by popping the parent fragment's child back stack; without a
            // parent, nothing is popped.
            getParentFragment().getChildFragmentManager().popBackStack();
        }
        if (folder != null) {
            // A known folder is detached by id; with no model, only a FOLDER_LIST_CHANGED event is
            // posted.
            DataManager.getInstance().getDaoHelper().detachFolder(folder.getId());
        }else{
            EventBus.getDefault().post(new AppEvent(EventType.FOLDER_LIST_CHANGED));
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Starts playback of the whole list at the tapped position.
        PlaybackService.openQueue(songs, position, true);
    }

    @Override
    public void showSongMenu(View anchor, Song song, int position) {
        // The song menu is built on first use and reused for later rows.
        if (songPopupMenu == null) {
            songPopupMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songPopupMenu.show(anchor, song, position, songs);
    }


    @OnClick({R.id.ib_folder_detail_back})
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @Override
    protected boolean onBackPressed() {
        // Returns true without acting; the back arrow instead calls the activity's onBackPressed.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick(R.id.root_container)
    void fakeClick(){

    }
}
