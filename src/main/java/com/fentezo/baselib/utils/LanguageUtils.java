package com.fentezo.baselib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Language switching: a context whose resources use the chosen locale.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * @return a context based on the given one whose resources are resolved in the locale; the
     * context itself when no locale is given
     */
    public static Context getLanguageContext(Context context, Locale locale) {
        if (context == null || locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.setLocale(locale);
        }
        return context.createConfigurationContext(configuration);
    }
}
