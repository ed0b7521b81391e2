/*
 * Links an image file, through the inherited filename column, to the state it shows, stored as
 * state_id.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.StateImageDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "state_images", daoClass = StateImageDao.class)
public class StateImage extends Image {

    @DatabaseField(foreign = true, columnName = "state_id")
    private State state;
}
