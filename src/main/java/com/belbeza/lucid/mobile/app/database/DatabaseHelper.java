/*
 * Builds the key's SQLite database on first open from a JSON asset and hands out DAOs for its
 * tables. onCreate creates each table listed in TABLES, reads the whole asset as one string and
 * inserts every row through loadKey. onUpgrade drops all those tables and runs onCreate again, so
 * a version bump reloads the key from the asset. A checked failure in either path becomes an
 * IllegalStateException.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.SearchIndex;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.model.StateImage;
import com.belbeza.lucid.mobile.core.model.Subset;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * The key's database. It is created from the key shipped in the assets: a JSON object that holds,
 * for each table, its rows as objects keyed by column name.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "key.db";

    /**
     * Raising this makes onUpgrade discard the stored tables and reload them from the asset.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String KEY_ASSET = "sample_key.json";

    /**
     * Tables are created and dropped in this order; a table named in the asset that is not created
     * here makes its INSERT fail.
     */
    private static final Class<?>[] TABLES = {
            Feature.class, State.class, StateImage.class, Entity.class, Subset.class, SearchIndex.class};

    private final Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Both the stream and the scanner are closed when the block ends, whether or not loading
        // succeeds.
        try (InputStream in = mContext.getAssets().open(KEY_ASSET); Scanner scanner = new Scanner(in, "UTF-8")) {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
            // The \A delimiter matches only the start of input, so next() returns the whole asset
            // as one token.
            loadKey(database, new JSONObject(scanner.useDelimiter("\\A").next()));
        } catch (IOException | SQLException | JSONException e) {
            throw new IllegalStateException("The key could not be loaded", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("The key could not be dropped", e);
        }
        // Runs only after every drop succeeded, recreating the tables and reloading the asset.
        onCreate(database, connectionSource);
    }

    public FeatureDao getFeatureDao() throws SQLException {
        return getDao(Feature.class);
    }

    public StateDao getStateDao() throws SQLException {
        return getDao(State.class);
    }

    public StateImageDao getStateImageDao() throws SQLException {
        return getDao(StateImage.class);
    }

    public EntityDao getEntityDao() throws SQLException {
        return getDao(Entity.class);
    }

    public SearchIndexDao getSearchIndexDao() throws SQLException {
        return getDao(SearchIndex.class);
    }

    public Dao<Subset, Integer> getSubsetDao() throws SQLException {
        return getDao(Subset.class);
    }

    /**
     * Inserts each row of each table as the JSON gives it, one INSERT per row, with the row's own
     * keys as the columns. Rows need not share columns, so a column a row leaves out takes its
     * default. Example: {"t":[{"id":1,"name":"Leaf"}]} gives INSERT INTO t (id,name) VALUES (?,?)
     * bound to 1 and "Leaf".
     */
    private static void loadKey(SQLiteDatabase database, JSONObject key) throws JSONException {
        Iterator<String> tables = key.keys();
        while (tables.hasNext()) {
            String table = tables.next();
            JSONArray rows = key.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                List<String> columns = new ArrayList<>();
                List<Object> values = new ArrayList<>();
                Iterator<String> names = row.keys();
                while (names.hasNext()) {
                    String column = names.next();
                    columns.add(column);
                    values.add(row.get(column));
                }
                // Values are bound as parameters through one ? placeholder per column, in the same
                // order as the column names.
                database.execSQL("INSERT INTO " + table + " (" + TextUtils.join(",", columns) + ") VALUES ("
                        + TextUtils.join(",", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
            }
        }
    }
}
