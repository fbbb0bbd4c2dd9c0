package com.valbenor.mp3player.ui.settings;

import android.content.Context;

/**
 * The language the user chose: "auto" (the system language) or an entry of
 * R.array.key_language_support such as "fr".
 */
public class LanguageSettings {
    private static final String PREFS_NAME = "language_settings";
    private static final String KEY_LANGUAGE = "language";

    public static String getLanguage(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "auto");
    }

    public static void setLanguage(Context context, String language) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
    }
}
