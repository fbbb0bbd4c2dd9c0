/*
 * Holds the one process-wide database helper. init builds it from the application context, so no
 * activity is retained, and getInstance returns null until init has run.
 */
package com.valbenor.mp3player.data;

import android.content.Context;

import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;

/**
 * App-wide entry to the database. BaseApplication calls init once before any screen runs.
 */
public class DataManager {
    private static DataManager instance;

    private final GreenDAOHelper daoHelper;

    private DataManager(Context context) {
        daoHelper = new GreenDAOHelper(context.getApplicationContext());
    }

    /**
     * Each call replaces the instance and opens a new helper.
     */
    public static synchronized void init(Context context) {
        instance = new DataManager(context);
    }

    public static DataManager getInstance() {
        return instance;
    }

    public GreenDAOHelper getDaoHelper() {
        return daoHelper;
    }
}
