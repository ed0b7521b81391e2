package com.belbeza.lucid.mobile.app.views.search.model;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity found by a search, its score, and the index words it matched with their counts.
 */
public class SearchResult {

    private final int mEntityId;

    private final int mCount;

    private final List<Pair<String, Integer>> mTermCounts = new ArrayList<>();

    public SearchResult(int entityId, int count) {
        mEntityId = entityId;
        mCount = count;
    }

    public int getEntityId() {
        return mEntityId;
    }

    public int getCount() {
        return mCount;
    }

    public void addTermCount(String term, int count) {
        mTermCounts.add(Pair.create(term, count));
    }

    public List<Pair<String, Integer>> getTermCounts() {
        return mTermCounts;
    }
}
