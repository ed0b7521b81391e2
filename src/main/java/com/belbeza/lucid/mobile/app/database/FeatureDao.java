/*
 * Data access for features: lookup by id, and lists limited to a set of ids, optionally also to
 * one group. Both lists are in ascending id order.
 */
package com.belbeza.lucid.mobile.app.database;

import com.belbeza.lucid.mobile.core.model.Feature;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class FeatureDao extends BaseDaoImpl<Feature, Integer> {

    public FeatureDao(ConnectionSource connectionSource, Class<Feature> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public Feature getFeature(int featureId) throws SQLException {
        return queryForId(featureId);
    }

    public List<Feature> getFeatures(Set<Integer> featureIds) throws SQLException {
        // Only features whose id is in featureIds come back, sorted by id, so callers may pass the
        // set in any order.
        return queryBuilder().orderBy("id", true).where().in("id", featureIds).query();
    }

    /**
     * The features directly under a group (-1: the top level) that are among the given ids.
     */
    public List<Feature> getFeatures(int groupId, Set<Integer> featureIds) throws SQLException {
        // Both conditions must hold: group_id equals groupId and id is in featureIds.
        return queryBuilder().orderBy("id", true).where().eq("group_id", groupId).and().in("id", featureIds).query();
    }
}
