package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.FeatureDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A feature of the key: type 1 has states, type 2 takes a number, type 3 groups other features.
 * Group id -1 is the top level.
 */
@DatabaseTable(tableName = "features", daoClass = FeatureDao.class)
public class Feature {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField(columnName = "feature_type")
    private byte featureType;

    @DatabaseField(columnName = "group_id")
    private int groupId;

    @DatabaseField
    private String comments;

    @DatabaseField
    private String units;

    @DatabaseField(columnName = "fact_sheet_path")
    private String factSheetPath;

    @DatabaseField(columnName = "thumbnail_path")
    private String thumbnailPath;

    /**
     * The state that must be chosen for this feature to be available; 0 when there is none.
     */
    @DatabaseField(columnName = "control_state_id")
    private int controlStateId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public byte getFeatureType() {
        return featureType;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getComments() {
        return comments;
    }

    public String getUnits() {
        return units;
    }

    public String getFactSheetPath() {
        return factSheetPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getControlStateId() {
        return controlStateId;
    }
}
