/*
 * Data access for states: the feature a state belongs to, and the states of one feature, either
 * all of them or only those in a given id set. The lists are in ascending id order.
 */
package com.belbeza.lucid.mobile.app.database;

import com.belbeza.lucid.mobile.core.model.State;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StateDao extends BaseDaoImpl<State, Integer> {

    public StateDao(ConnectionSource connectionSource, Class<State> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public int getFeatureId(int stateId) throws SQLException {
        // queryForId gives null for an unknown id, so the id passed here must exist.
        return queryForId(stateId).getFeatureId();
    }

    public List<State> getStatesForFeature(int featureId) throws SQLException {
        return queryBuilder().orderBy("id", true).where().eq("feature_id", featureId).query();
    }

    public List<State> getStatesForFeature(int featureId, Set<Integer> stateIds) throws SQLException {
        // Narrows the feature's states to those whose id is also in stateIds.
        return queryBuilder().orderBy("id", true).where().eq("feature_id", featureId).and().in("id", stateIds).query();
    }

    /**
     * Built from getStatesForFeature, so the ids come in ascending order.
     */
    public List<Integer> getStateIdsForFeature(int featureId) throws SQLException {
        List<Integer> stateIds = new ArrayList<>();
        for (State state : getStatesForFeature(featureId)) {
            stateIds.add(state.getId());
        }
        return stateIds;
    }
}
