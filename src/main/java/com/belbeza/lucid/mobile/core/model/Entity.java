/*
 * Maps one row of the entities table to an object that ORMLite fills; the getters only read the
 * stored columns, except that the thumbnail check turns the path into a yes or no.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.EntityDao;
import com.belbeza.lucid.mobile.core.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An item that the key identifies.
 */
@DatabaseTable(tableName = "entities", daoClass = EntityDao.class)
public class Entity {

    /**
     * The key's own id is the primary key, so ORMLite reads it from the table rather than
     * generating it.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField(columnName = "thumbnail_path")
    private String thumbnailPath;

    /**
     * Ids of the states the entity is scored with, separated by spaces.
     */
    @DatabaseField
    private String states;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * False for both a null and an empty path, so callers need no separate null check.
     */
    public boolean getHasThumbnail() {
        return StringUtils.isNotEmpty(thumbnailPath);
    }

    public String getStates() {
        return states;
    }
}
