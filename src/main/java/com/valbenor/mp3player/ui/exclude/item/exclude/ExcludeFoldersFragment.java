/*
 * Lists blacklisted folders in a RecyclerView, lets the user unhide one or several, and shows an
 * empty state with an optional banner ad. onCreateView binds the views and attaches a new
 * presenter, and onViewCreated builds the adapter around the fragment's own folders list before
 * asking the presenter to load. The presenter reports back through showFolders, which refills that
 * shared list, and through showSuccessMessage, which reads and then clears the adapter's
 * selection. The floating button opens the include screen, and scrolling hides or shows that
 * button.
 */
package com.valbenor.mp3player.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.ui.custom.HidingScrollListener;
import com.valbenor.mp3player.ui.exclude.ExcludeBaseFragment;
import com.valbenor.mp3player.ui.exclude.ExcludeSongActivity;
import com.valbenor.mp3player.ui.exclude.SongsIncludeExclueFragment;
import com.valbenor.mp3player.ui.exclude.item.FolderSelectAdapter;
import com.valbenor.mp3player.ui.exclude.item.FolderSelectListener;
import com.valbenor.mp3player.ui.exclude.item.include.IncludeFoldersFragment;
import com.valbenor.mp3player.ui.settings.LocaleManager;
import com.valbenor.mp3player.utils.AdManager;
import com.valbenor.mp3player.utils.FragmentNavigator;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists folders in blacklist mode. Show on one row unhides that folder; submitSelection unhides
 * the whole selection.
 */
public class ExcludeFoldersFragment extends ExcludeBaseFragment implements ExcludeFoldersView {

    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    /**
     * The same list object is handed to the adapter, so showFolders refills it in place rather
     * than replacing it.
     */
    private List<Folder> folders = new ArrayList<>();
    private Unbinder unbinder;
    private Context context;
    private FolderSelectAdapter adapter;
    private ExcludeFoldersPresenter presenter;

    public static ExcludeFoldersFragment newInstance() {

        // No arguments are put in the bundle.
        Bundle bundle = new Bundle();

        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Captured once here and reused for the presenter, the adapter and the toasts.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new presenter is created for each view and detached again in onDestroyView.
        presenter = new ExcludeFoldersPresenter(context);
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // The third argument, true, puts the adapter in blacklist mode, so each row's button is
        // the show icon.
        adapter = new FolderSelectAdapter(context, folders, true, new FolderSelectListener() {
            @Override
            public void onShowClicked(int position, Folder folder) {
                // Wraps the single folder in its own list. By this point the adapter has also
                // added the folder to its selection, which showSuccessMessage reads.
                ArrayList<Folder> folders = new ArrayList<>();
                folders.add(folder);
                presenter.unhideFolders(folders);
            }

            @Override
            public void onInfoClicked(int position, Folder folder) {
                // Looks up any info dialog already added under the tag "dialog" before showing a
                // new one with the same tag.
                Fragment previous = getChildFragmentManager().findFragmentByTag("dialog");
                if (previous != null) {
                    getChildFragmentManager().beginTransaction().remove(previous);
                }
                SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
            }
        });

        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        rvExInSongs.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Slides the button down by its own height while fading it out over 300 ms.
                fab.animate()
                        .translationY(fab.getHeight())
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Set only after the animation ends, so the fade is still visible
                                // while it runs.
                                fab.setVisibility(View.GONE);
                            }
                        });
            }

            @Override
            public void onShow() {
                // Reverses the hide animation, returning the button to its resting place at full
                // opacity.
                fab.animate()
                        .translationY(0)
                        .alpha(1.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });
        // Loading starts only after the adapter exists, so showFolders always has an adapter to
        // notify.
        presenter.loadFolders();
        tvSongNoSong.setText(R.string.tab_exclude_nosong);
    }

    @Override
    public void updateAds() {
        super.updateAds();
        try {
            // With an empty list, the banner ad takes the place of the empty-state image when it is showing
            if (!AppConfig.debugMode && folders.isEmpty() && getUserVisibleHint()) {
                // The banner replaces the empty-state image only when it exists and its ad view is
                // visible. Otherwise the image is shown again.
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
    public void showFolders(List<Folder> listFolders) {
        // A null result is treated the same as an empty one: the list ends up cleared.
        folders.clear();
        if (listFolders != null) {
            folders.addAll(listFolders);
        }
        if (folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // Runs the banner check in updateAds() again, now that the list is known to be empty.
            updateAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity) getBaseActivity()).setSaveItemHidden(isListEmpty());
        adapter.notifyDataSetChanged();
    }

    public void submitSelection() {
        // With nothing selected, the user gets a toast and no request is sent.
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ImageLoader.showToast(context, R.string.lbl_include_folders_selected_empty);
            return;
        }
        // Passes the adapter's own selection list object, the one showSuccessMessage later reads
        // and clears.
        presenter.unhideFolders(adapter.getSelectedFolders());
    }

    public boolean isListEmpty() {
        return folders.isEmpty();
    }

    @Override
    public void showSuccessMessage() {
        try {
            // More than one selected folder gives a generic message. For a selection of just
            // "Music", the toast reads "'Music' " followed by the localized show text. An empty
            // selection makes get(0) throw, which the catch absorbs, so no toast appears.
            if (adapter.getSelectedFolders().size() > 1) {
                ImageLoader.showToast(context, R.string.msg_show_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ImageLoader.showToast(context, "'" + folder.getName() + "' " + LocaleManager.localize(context).getString(R.string.txt_show_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the toast step threw, so each success leaves no folder selected.
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the presenter is detached.
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick({R.id.fab_add_exclude_folder})
    public void onAddExcludeFolder(View v) {
        // Adds IncludeFoldersFragment to the activity's fr_normal_folder container under the tag
        // "FOLDER_INCLUDE".
        FragmentNavigator.addFragment(IncludeFoldersFragment.newInstance(), true, "FOLDER_INCLUDE", getBaseActivity().getSupportFragmentManager(), R.id.fr_normal_folder);
    }
}
