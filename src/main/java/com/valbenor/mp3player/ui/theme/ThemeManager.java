/*
 * Keeps one process-wide instance holding three fixed themes and the index of the chosen one. load
 * reads that index from the "theme" preferences file, defaulting to 0. setCurrentTheme changes the
 * index in memory and writes it back.
 */
package com.valbenor.mp3player.ui.theme;

import android.content.Context;

import com.technostore.mp3player.black.R;

/**
 * Holds the themes and the one the user chose, which is kept in the preferences.
 */
public class ThemeManager {
    private static final String PREFS_NAME = "theme";
    private static final String KEY_THEME = "theme_index";

    private static ThemeManager instance;

    private final Theme[] themes = {
            new Theme(R.string.theme_ocean, 0xFF1E3C72, 0xFF2A5298, R.drawable.theme_item_ocean),
            new Theme(R.string.theme_forest, 0xFF134E5E, 0xFF3E8E5A, R.drawable.theme_item_forest),
            new Theme(R.string.theme_sunset, 0xFFB03A2E, 0xFFD35400, R.drawable.theme_item_sunset)
    };

    private int currentIndex;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) instance = new ThemeManager();
        return instance;
    }

    /**
     * Reads the stored choice; called once when the app starts.
     */
    public void load(Context context) {
        currentIndex = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_THEME, 0);
    }

    public Theme[] getThemes() {
        // Returns the array itself, so its indices are the ones setCurrentTheme takes.
        return themes;
    }

    public Theme getCurrentTheme() {
        // currentIndex must lie in 0..2; before load it is 0, the first theme.
        return themes[currentIndex];
    }

    public void setCurrentTheme(Context context, int index) {
        currentIndex = index;
        // The field is set first, so readers see the new theme at once while apply writes the file
        // in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_THEME, index).apply();
    }
}
