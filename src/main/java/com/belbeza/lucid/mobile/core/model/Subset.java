package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named subset of the key's items; type 1 is a subset of features.
 */
@DatabaseTable(tableName = "subsets")
public class Subset {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private byte type;

    @DatabaseField
    private String name;

    /**
     * Ids of the subset's items, separated by spaces.
     */
    @DatabaseField
    private String items;

    public int getId() {
        return id;
    }

    public byte getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getItems() {
        return items;
    }
}
