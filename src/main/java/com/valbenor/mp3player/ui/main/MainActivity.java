package com.valbenor.mp3player.ui.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;
import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.scanner.MediaScanner;
import com.valbenor.mp3player.ui.artist.list.ArtistFragment;
import com.valbenor.mp3player.ui.base.BaseActivity2;
import com.valbenor.mp3player.ui.base.BaseFragment;
import com.valbenor.mp3player.ui.folder.list.FolderFragment;
import com.valbenor.mp3player.ui.playlist.list.PlaylistFragment;
import com.valbenor.mp3player.ui.settings.SettingsFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The launcher screen: the visible tabs of R.array.titles (playlists, artists, folders,
 * settings) in a ViewPager, the app bar, the playlist menu and the playlist details container.
 * A fresh start scans the storage for songs once reading it is allowed.
 */
public class MainActivity extends BaseActivity2 {
    private static final int TAB_PLAYLISTS = 0;
    private static final int REQUEST_STORAGE = 1;

    public AppBarLayout appBarLayout;
    public FloatingActionMenu fabCreatePlaylist;
    private ViewPager viewPager;
    /**
     * Indexes into R.array.titles of the shown tabs, in order.
     */
    private final List<Integer> tabs = new ArrayList<>();
    private Fragment shownTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appBarLayout = findViewById(R.id.app_bar_layout);
        fabCreatePlaylist = findViewById(R.id.fab_create_playlist);
        viewPager = findViewById(R.id.view_pager);
        // Every tab stays within the offscreen limit, so no tab view is rebuilt while pages change.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        setupTabs();
        if (savedInstanceState == null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                scanLibrary();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanLibrary();
        }
    }

    /**
     * A quiet scan: the lists refresh on the events the scanner posts.
     */
    private void scanLibrary() {
        new MediaScanner(this, new MediaScanner.ScanListener() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanProgress(String currentDirectory) {
            }

            @Override
            public void onScanFinished(List<Song> scannedSongs) {
            }
        }).startScan();
    }

    /**
     * Shows the tabs stored in LocalPreferences, in the order of R.array.titles whatever order
     * they were stored in. The playlist menu shows only on the playlist tab; that tab keeps it in
     * step while pages change.
     */
    private void setupTabs() {
        tabs.clear();
        tabs.addAll(Arrays.asList(LocalPreferences.getVisibleTabs(this)));
        Collections.sort(tabs);
        viewPager.getAdapter().notifyDataSetChanged();
        boolean onPlaylists = !tabs.isEmpty() && tabs.get(viewPager.getCurrentItem()) == TAB_PLAYLISTS;
        fabCreatePlaylist.setVisibility(onPlaylists ? View.VISIBLE : View.GONE);
    }

    /**
     * Settings posts the bare MAIN_TAB_CHANGE after storing new visible tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType type) {
        if (type == EventType.MAIN_TAB_CHANGE) setupTabs();
    }

    /**
     * The shown tab gets the back press first. Otherwise the activity's back stack (the playlist
     * details) is popped, or the app closes.
     */
    @Override
    public void onBackPressed() {
        if (shownTab instanceof BaseFragment && onFragmentBackPressed((BaseFragment) shownTab)) return;
        super.onBackPressed();
    }

    /**
     * Shows the create-playlist button again when the back press closes the playlist details.
     */
    public void handleFragmentBack() {
        fabCreatePlaylist.setVisibility(View.VISIBLE);
    }

    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (tabs.get(position)) {
                case TAB_PLAYLISTS:
                    return PlaylistFragment.newInstance();
                case 1:
                    return ArtistFragment.newInstance();
                case 2:
                    return FolderFragment.newInstance();
                default:
                    return SettingsFragment.newInstance();
            }
        }

        /**
         * A tab keeps its fragment while other tabs are hidden or shown.
         */
        @Override
        public long getItemId(int position) {
            return tabs.get(position);
        }

        /**
         * A kept tab moves to its new place; a hidden one is dropped.
         */
        @Override
        public int getItemPosition(Object object) {
            int tab = object instanceof PlaylistFragment ? TAB_PLAYLISTS : object instanceof ArtistFragment ? 1
                    : object instanceof FolderFragment ? 2 : 3;
            return tabs.contains(tab) ? tabs.indexOf(tab) : POSITION_NONE;
        }

        /**
         * Only a hidden tab is destroyed (every tab stays within the offscreen limit). Its
         * fragment is removed, so showing the tab again creates a new one.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            getSupportFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.titles)[tabs.get(position)];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            shownTab = (Fragment) object;
        }
    }
}
