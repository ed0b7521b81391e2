/*
 * Data access for entities, read by primary key; getEntity returns what queryForId finds for the
 * id, which is null when no row has it.
 */
package com.belbeza.lucid.mobile.app.database;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class EntityDao extends BaseDaoImpl<Entity, Integer> {

    public EntityDao(ConnectionSource connectionSource, Class<Entity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public Entity getEntity(int entityId) throws SQLException {
        return queryForId(entityId);
    }
}
