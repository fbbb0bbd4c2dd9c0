/*
 * Runs a screen for choosing which music folders are hidden or shown, using two stacked folder
 * lists. At start the hidden-folder list goes into fr_exclude_folder; a list placed in
 * fr_normal_folder counts as the front one whenever it is present. The title, the save icon,
 * whether the save item shows and what it submits all come from the same check: fr_normal_folder
 * first, then fr_exclude_folder. Each back-stack change reruns that check and shows or hides the
 * lower list. Back and up navigation both end by asking the hidden-folder list to update its ads.
 */
package com.valbenor.mp3player.ui.exclude;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbenor.mp3player.ui.base.BaseActivity2;
import com.valbenor.mp3player.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.valbenor.mp3player.ui.exclude.item.include.IncludeFoldersFragment;
import com.valbenor.mp3player.utils.FragmentNavigator;
import com.technostore.mp3player.black.R;

import java.lang.reflect.Field;

public class ExcludeSongActivity extends BaseActivity2 {

    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(com.utility.R.id.container)
    View container;

    /**
     * Stays null until onCreateOptionsMenu runs, and every use checks for null, so menu updates
     * made before the menu exists are skipped.
     */
    private MenuItem saveMenuItem;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_songs);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and it must come before setupToolbar, which uses toolbarExcludeSongs.
        ButterKnife.bind(this);
        context = this;
        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarExcludeSongs);

        // setSupportActionBar just above installs the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Let the toolbar title scroll as a marquee
        try {
            // Reads a private Toolbar field by reflection; if the field is missing or cannot be
            // read, the catch below leaves the title with its default look.
            Field f = toolbarExcludeSongs.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView titleTextView = (TextView) f.get(toolbarExcludeSongs);
            titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleTextView.setFocusable(true);
            titleTextView.setFocusableInTouchMode(true);
            titleTextView.requestFocus();
            titleTextView.setSingleLine(true);
            titleTextView.setSelected(true);
            // A limit of -1 makes the marquee repeat without end.
            titleTextView.setMarqueeRepeatLimit(-1);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }

        getSupportActionBar().setTitle(R.string.act_title_exclude_song);

        applyBackground(container);

        // The hidden-folder list under tag "FOLDER_EXCLUDE" is the fallback list in
        // updateMenuState and onOptionsItemSelected when fr_normal_folder is empty.
        FragmentNavigator.addFragment(ExcludeFoldersFragment.newInstance(),
                false, "FOLDER_EXCLUDE", getSupportFragmentManager(), R.id.fr_exclude_folder);

        // Registered after the first list is added, so only later pushes and pops trigger
        // onFragmentsChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this::onFragmentsChanged);
    }

    private void onFragmentsChanged() {
        updateMenuState();
        // The lists are see-through over the theme's background, so the hidden-folder list is
        // hidden while the visible-folder list is over it.
        findViewById(R.id.fr_exclude_folder).setVisibility(getSupportFragmentManager()
                .findFragmentById(R.id.fr_normal_folder) == null ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * An IncludeFoldersFragment in fr_normal_folder wins, giving the include title, the ic_hide
     * icon and a save item hidden when it has no folders. Otherwise an ExcludeFoldersFragment in
     * fr_exclude_folder gives the exclude title, the ic_show icon and a save item hidden when its
     * list is empty. If neither matches, nothing changes.
     */
    private void updateMenuState() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        if (fragment != null && fragment instanceof IncludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_include_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.ic_hide);
                saveMenuItem.setVisible(!((IncludeFoldersFragment) fragment).hasNoFolders());
            }
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
                getSupportActionBar().setTitle(R.string.act_title_exclude_song);
                if (saveMenuItem != null) {
                    saveMenuItem.setIcon(R.drawable.ic_show);
                    saveMenuItem.setVisible(!((ExcludeFoldersFragment) fragment).isListEmpty());
                }
            }
        }
    }

    /**
     * Sets only the save item's visibility; the next updateMenuState call replaces this value.
     */
    public void setSaveItemHidden(boolean hidden) {
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(!hidden);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_include_exclude, menu);
        saveMenuItem = menu.findItem(R.id.action_save);

        // The lists may have been added before the menu existed, so the save item's state is
        // worked out again now that it can be set.
        updateMenuState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Uses the same order as updateMenuState, so the list whose icon is showing is the one
        // whose selection is submitted. Other items, or a save with neither list present, go to
        // super.
        if (item.getItemId() == R.id.action_save) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);

            if (fragment != null && fragment instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) fragment).submitSelection();
                return true;
            }

            fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
                ((ExcludeFoldersFragment) fragment).submitSelection();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is treated like back, which also refreshes the hidden-folder list.
        onBackPressed();
        refreshExcludeFragment();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void setupBanner() {
        // The banner goes into the strip at the bottom of the layout.
        loadBannerAds(llBannerBottom);
    }

    /**
     * Does nothing unless an ExcludeFoldersFragment sits in fr_exclude_folder.
     */
    public void refreshExcludeFragment() {
        Fragment excludeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);

        if (excludeFragment != null && excludeFragment instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) excludeFragment).updateAds();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so any back-stack pop happens before the hidden-folder list refreshes.
        super.onBackPressed();

        refreshExcludeFragment();
    }
}
