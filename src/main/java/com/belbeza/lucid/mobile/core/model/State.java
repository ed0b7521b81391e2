/*
 * Maps one row of the states table: a state's id, its name, an optional thumbnail and the id of
 * the feature it belongs to, which links each state to its feature.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.StateDao;
import com.belbeza.lucid.mobile.core.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "states", daoClass = StateDao.class)
public class State {

    @DatabaseField(id = true)
    private int id;

    /**
     * Plain id rather than a foreign object, so no feature row is loaded with the state.
     */
    @DatabaseField(columnName = "feature_id")
    private int featureId;

    @DatabaseField
    private String name;

    @DatabaseField(columnName = "thumbnail_path")
    private String thumbnailPath;

    public int getId() {
        return id;
    }

    public int getFeatureId() {
        return featureId;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * True only when the path is neither null nor empty.
     */
    public boolean getHasThumbnail() {
        return StringUtils.isNotEmpty(thumbnailPath);
    }
}
