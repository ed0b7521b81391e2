/*
 * Data access for the search index rows; getSearchIndices returns every row of the table in one
 * list, with no filter or order applied.
 */
package com.belbeza.lucid.mobile.app.database;

import com.belbeza.lucid.mobile.core.model.SearchIndex;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class SearchIndexDao extends BaseDaoImpl<SearchIndex, Integer> {

    public SearchIndexDao(ConnectionSource connectionSource, Class<SearchIndex> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<SearchIndex> getSearchIndices() throws SQLException {
        return queryForAll();
    }
}
