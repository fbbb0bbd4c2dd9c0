package com.valbenor.mp3player.ui.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language stored by LanguageSettings.
 */
public class LocaleManager {

    /**
     * Returns a context whose resources use the stored language ("auto" means the system one). The
     * default locale is set to match, so language names and formats follow it too.
     */
    public static Context localize(Context context) {
        String language = LanguageSettings.getLanguage(context);
        String[] languageLocale = language.split("-");
        Locale locale;
        if (language.equalsIgnoreCase("auto")) locale = Resources.getSystem().getConfiguration().locale;
        else if (languageLocale.length > 1) locale = new Locale(languageLocale[0], languageLocale[1]);
        else locale = new Locale(language);

        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
