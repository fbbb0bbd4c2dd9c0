/*
 * Shows, as a full-width dialog, the songs in one folder passed in through its arguments.
 * onCreateView reads the folder and titles the dialog; onViewCreated builds the adapter over a
 * list the fragment owns and fills it from the database. showSongs refills that same list and
 * switches between the song rows and an empty state that may hold a banner ad. While resumed in a
 * BaseActivity2 host, it listens for playback, library, settings and ad events and redraws its
 * rows on most of them.
 */
package com.valbenor.mp3player.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.listener.PlaybackListener;
import com.valbenor.mp3player.ui.base.BaseActivity2;
import com.valbenor.mp3player.ui.songs.SongAdapter;
import com.valbenor.mp3player.ui.theme.Theme;
import com.valbenor.mp3player.ui.theme.ThemeManager;
import com.valbenor.mp3player.utils.AdManager;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;

import java.util.ArrayList;
import java.util.List;

public class SongsIncludeExclueFragment extends DialogFragment implements PlaybackListener {


    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;

    private SongAdapter songAdapter;
    private Context context;
    private Unbinder unbinder;
    /**
     * The adapter is built over this exact list, and showSongs changes its contents in place, so
     * the list must never be replaced.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private Theme theme;
    private Folder folder;


    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        // The dialog gets no system title bar; the layout's own title view takes its place.
        fragment.setStyle(STYLE_NO_TITLE, 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // The dialog's window exists by onStart, so its width can be stretched to the screen
            // while its height follows the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_include_exclude_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, v);

        ivSongNoSong.setImageResource(R.drawable.ic_no_song);

        tvSongNoSong.setText(R.string.tab_song_no_song);

        context = getActivity();

        // Arguments are set only in newInstance, so the fragment must be created there for this
        // line to find a folder.
        folder = getArguments().getParcelable("folder");

        // For a folder named Rock, this gives the title string followed by " 'Rock'"; setSelected
        // lets a long title scroll.
        tvTitleDialogSongInFolder.setText(getString(R.string.s_dialog_song_detail_title) + " '" + folder.getName() + "'");
        tvTitleDialogSongInFolder.setSelected(true);

        // Runs after context is set, because the background is built from it.
        applyTheme(v);

        return v;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The adapter must exist before loadSongs, since showSongs calls
        // songAdapter.notifyDataSetChanged.
        setupRecyclerView();
        loadSongs();
    }

    public void loadSongs() {
        // Asks for the folder's songs by id, using the sort key and direction stored in the user's
        // preferences.
        showSongs(DataManager.getInstance().getDaoHelper().getSongListInFolder(
                folder.getId(),
                LocalPreferences.getSongSort(context),
                LocalPreferences.isSongSortAsc(context)));
    }

    private void setupRecyclerView() {
        songAdapter = new SongAdapter(context, songs, null);

        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
    }


    @Override
    public void onResume() {
        // Registration happens only for a BaseActivity2 host; the rows are redrawn too, since
        // events sent while paused were missed. onPause undoes the registration.
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).addPlaybackListener(this);
            refreshSongAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BaseActivity2)
            ((BaseActivity2) getActivity()).removePlaybackListener(this);
    }


    public void updateEmptyState() {
        try {
            // An ad moves into the empty area only when debugMode is off, the list is empty and getUserVisibleHint()
            // holds. The icon is hidden only when the banner is actually visible. Any failure is
            // printed, not thrown.
            if (!AppConfig.debugMode && songs.isEmpty() && getUserVisibleHint()) {
                if (AdManager.adsBanner != null && AdManager.adsBanner.getAdView() != null && AdManager.adsBanner.getAdView().getVisibility() == View.VISIBLE) {
                    AdManager.adsBanner.addToContainer(llAdsContainerEmptySong);
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When shown, the message, icon and ad container all appear first, and updateEmptyState may
     * then hide the icon behind a banner; when hidden, all three go.
     */
    private void setEmptyVisible(boolean visible) {

        if (visible) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateEmptyState();
        } else {

            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    /**
     * A null list counts as empty: the songs are cleared and the empty state is shown.
     */
    public void showSongs(List<Song> songs) {
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }

        songAdapter.notifyDataSetChanged();
        setEmptyVisible(this.songs.isEmpty());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, the bound view fields are null until the view is created again.
        unbinder.unbind();
    }

    /**
     * The background is redrawn only on the first call or when the current theme differs from the
     * saved one. With a null view the theme is not saved, so the next call tries again.
     */
    protected void applyTheme(View v) {
        Theme t = ThemeManager.getInstance().getCurrentTheme();

        if (theme != null && t.equals(theme)) {
            // do nothing.
        } else if (v != null) {
            theme = t;
            v.setBackground(ImageLoader.createBackground(context, theme.backgroundStart, theme.backgroundEnd));
        }
    }

    /**
     * Library, playlist, settings, ad-loaded and ad-closed events only redraw the existing rows;
     * they do not reload the folder's songs.
     */
    @Override
    public void onSongDataChanged() {
        refreshSongAdapter();
    }

    @Override
    public void onPlaylistChanged() {
        refreshSongAdapter();
    }

    @Override
    public void onLibraryRefreshed() {
        refreshSongAdapter();
    }

    /**
     * Opening an ad and a failed ad load change nothing here.
     */
    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClosed() {
        refreshSongAdapter();
    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onSettingsChanged() {
        refreshSongAdapter();
    }

    @Override
    public void onAdLoaded() {
        refreshSongAdapter();
    }

    /**
     * The adapter is null until onViewCreated, so events that arrive before then are ignored.
     */
    private void refreshSongAdapter() {
        if (songAdapter != null)
            songAdapter.notifyDataSetChanged();
    }

}
