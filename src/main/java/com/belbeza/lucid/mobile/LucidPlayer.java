/*
 * Starts the app by building a DatabaseHelper, reading every row of the feature, state, entity and
 * subset tables into one PlayerKey, and then firing "init_key". The static instance, its context
 * and the key are then read by the rest of the app through getInstance, getContext and
 * getPlayerKey, which give the values only once onCreate has run.
 */
package com.belbeza.lucid.mobile;

import android.app.Application;
import android.content.Context;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.event.AppEventManager;

import java.sql.SQLException;

/**
 * The application: opens the key's database at start and holds the key being played.
 */
public class LucidPlayer extends Application {

    /**
     * Set in onCreate; it is null before the Application is created.
     */
    private static LucidPlayer sInstance;

    private DatabaseHelper mDatabaseHelper;

    private PlayerKey mPlayerKey;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        mDatabaseHelper = new DatabaseHelper(this);
        try {
            mPlayerKey = new PlayerKey(
                    mDatabaseHelper.getFeatureDao().queryForAll(),
                    mDatabaseHelper.getStateDao().queryForAll(),
                    mDatabaseHelper.getEntityDao().queryForAll(),
                    mDatabaseHelper.getSubsetDao().queryForAll());
        } catch (SQLException e) {
            // The SQLException is rethrown unchecked, so onCreate either finishes with a key or
            // fails outright.
            throw new IllegalStateException("The key could not be read", e);
        }
        // Fired only after mPlayerKey is set, so handlers may call getPlayerKey.
        AppEventManager.instance().fireEvent("init_key", null);
    }

    public static LucidPlayer getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public DatabaseHelper getDatabaseHelper() {
        return mDatabaseHelper;
    }

    public PlayerKey getPlayerKey() {
        return mPlayerKey;
    }
}
