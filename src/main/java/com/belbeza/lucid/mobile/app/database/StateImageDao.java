/*
 * Data access for state images, fetching the images of several states in one query.
 */
package com.belbeza.lucid.mobile.app.database;

import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.StateImage;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StateImageDao extends BaseDaoImpl<StateImage, Integer> {

    public StateImageDao(ConnectionSource connectionSource, Class<StateImage> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Image> getImagesForStates(Set<Integer> stateIds) throws SQLException {
        // Returns the rows for any of the given states, ordered by state id, copied into a new
        // list typed as Image.
        return new ArrayList<>(queryBuilder().orderBy("state_id", true).where().in("state_id", stateIds).query());
    }
}
