package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.SearchIndexDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A word of the key's text with its stem and the entities it occurs for.
 */
@DatabaseTable(tableName = "search_index", daoClass = SearchIndexDao.class)
public class SearchIndex {

    @DatabaseField
    private String word;

    @DatabaseField
    private String stem;

    /**
     * "entityId count" pairs, separated by spaces.
     */
    @DatabaseField
    private String matches;

    public String getWord() {
        return word;
    }

    public String getStem() {
        return stem;
    }

    public String getMatches() {
        return matches;
    }
}
