package com.peldelia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldelia.application.MainApplication;

/**
 * What is known locally about the start-up advertisement page, kept in the "startup_ad"
 * preferences.
 */
public class AdPreference {

    private static final String PREFS = "startup_ad";
    private static AdPreference instance;

    private final SharedPreferences prefs;

    private AdPreference(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AdPreference getInstance() {
        if (instance == null) {
            instance = new AdPreference(MainApplication.getApplication());
        }
        return instance;
    }

    /**
     * The page stored last; version 0 when none was stored.
     */
    public StartupAdPage getStartupAdPage() {
        return new StartupAdPage(prefs.getInt("version", 0));
    }

    public static class StartupAdPage {
        private final int version;

        StartupAdPage(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }
    }
}
