/*
 * Shows the folders that are currently included and lets the user hide them, either one at a time
 * from a row tap or as a batch through submitSelection(). An IncludeFoldersPresenter is created
 * and attached when the view is built, is asked to load folders once the view exists, and reports
 * back through showFolders() and onFoldersHidden(). The folders list is the same instance the
 * FolderSelectAdapter shows, so it is refilled in place and the adapter only notified. When the
 * list is empty, a message, a placeholder image and an ad container replace the rows, and the host
 * activity's save item is hidden.
 */
package com.valbenor.mp3player.ui.exclude.item.include;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.ui.exclude.ExcludeBaseFragment;
import com.valbenor.mp3player.ui.exclude.ExcludeSongActivity;
import com.valbenor.mp3player.ui.exclude.SongsIncludeExclueFragment;
import com.valbenor.mp3player.ui.exclude.item.FolderSelectAdapter;
import com.valbenor.mp3player.ui.exclude.item.FolderSelectListener;
import com.valbenor.mp3player.utils.AdManager;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists folders that can be hidden. A tap hides that folder at once, and the info button opens its
 * songs.
 */
public class IncludeFoldersFragment extends ExcludeBaseFragment
        implements IncludeFoldersView {
    private Unbinder unbinder;
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;
    /**
     * Taken from getContext() in onCreate, so it is set before the presenter and adapter that
     * receive it are created.
     */
    private Context context;
    private IncludeFoldersPresenter presenter;
    private FolderSelectAdapter adapter;

    /**
     * Handed to the adapter as is, so it must be changed in place and never reassigned, or the
     * adapter would keep showing the old list.
     */
    private List<Folder> folders = new ArrayList<>();

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back.
     */
    public static IncludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter is attached here, before onViewCreated asks it to load, so the view is in
        // place when results arrive.
        presenter = new IncludeFoldersPresenter(context);
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The add-folder button in this layout is kept hidden on this screen.
        fab.setVisibility(View.GONE);
        // The false argument is passed to FolderSelectAdapter as is; row taps and info taps arrive
        // through the listener below.
        adapter = new FolderSelectAdapter(context, folders, false, new FolderSelectListener() {
            @Override
            public void onShowClicked(int position, Folder folder) {
                // A row tap hides just that folder by wrapping it in a one-element list, without
                // going through the adapter's selection.
                List<Folder> mFolders = new ArrayList<>();
                mFolders.add(folder);
                presenter.hideFolders(mFolders);
            }

            @Override
            public void onInfoClicked(int position, Folder folder) {
                // The song dialog opens only for a folder with at least one song; an empty folder
                // gets a toast instead.
                if(folder.getSongList().size()>0) {
                    Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        getChildFragmentManager().beginTransaction().remove(prev);
                    }
                    // Shown as a child dialog under the tag "dialog", the same tag looked up just
                    // above.
                    SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
                }else{
                    ImageLoader.showToast(getActivity(), R.string.no_song_folder);
                }
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        // Loading starts after the adapter is attached, so showFolders() can refresh it straight
        // away.
        presenter.loadFolders();
        // Sets only the text; its visibility is decided later in showFolders().
        tvSongNoSong.setText(R.string.tab_include_nosong);
    }

    @Override
    public void updateAds() {
        super.updateAds();
        try {
            // The empty-list ad is attempted only outside debug mode, with no folders, and when getUserVisibleHint() is
            // true. The banner is moved here only if its view is already visible; otherwise the
            // placeholder image is shown. Any exception is printed and the screen is left as it
            // is.
            if (!AppConfig.debugMode && folders.isEmpty() && getUserVisibleHint()) {
                //empty view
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

    @Override
    public void showFolders(List<Folder> folders) {
        // Cleared first, so a null result leaves the list empty and takes the no-folders branch.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        // With no folders, the text, image and ad container are shown, then updateAds() runs to try
        // placing the banner.
        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity) getBaseActivity()).setSaveItemHidden(hasNoFolders());
        adapter.notifyDataSetChanged();
    }

    public void submitSelection() {
        // With nothing selected, a toast is shown and the presenter is not called.
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ImageLoader.showToast(context, R.string.lbl_exclude_folders_selected_empty);
            return;
        }
        presenter.hideFolders(adapter.getSelectedFolders());
    }

    public boolean hasNoFolders() {
        return folders.isEmpty();
    }

    @Override
    protected boolean onBackPressed() {
        // Hands the back press to the host activity, then returns true.
        getBaseActivity().onBackPressed();
        return true;
    }

    @Override
    public void onFoldersHidden() {
        try {
            // More than one selected folder gets a generic message; otherwise the first selected
            // folder's name is quoted, so a folder named Music gives 'Music' followed by the
            // hidden-folder text. With nothing selected, get(0) throws and the catch only prints
            // it, so no toast appears.
            if(adapter.getSelectedFolders().size()>1) {
                ImageLoader.showToast(context, R.string.msg_hiden_folder_successfully);
            }else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ImageLoader.showToast(context, "'" + folder.getName() + "' " + getString(R.string.txt_hidden_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The selection is cleared in every case, after the toast, because the folder name is read
        // from it.
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind and attach in onCreateView: bound views are cleared first, then the
        // presenter is detached.
        unbinder.unbind();
        presenter.detachView();
    }
}
