package com.belbeza.lucid.mobile.app.views.search.model;

/**
 * How many times an index word occurs for an entity.
 */
public class SearchMatch {

    private final int mEntityId;

    private final int mCount;

    public SearchMatch(int entityId, int count) {
        mEntityId = entityId;
        mCount = count;
    }

    public int getEntityId() {
        return mEntityId;
    }

    public int getCount() {
        return mCount;
    }
}
