/*
 * Immutable search request holding the query text and two flags, all fixed at construction.
 */
package com.belbeza.lucid.mobile.app.views.search.model;

public class SearchQuery {

    private final String mQuery;

    private final boolean mMatchAllWords;

    private final boolean mFilterAllItems;

    public SearchQuery(String query, boolean matchAllWords, boolean filterAllItems) {
        mQuery = query;
        mMatchAllWords = matchAllWords;
        mFilterAllItems = filterAllItems;
    }

    public String getQuery() {
        return mQuery;
    }

    public boolean getMatchAllWords() {
        return mMatchAllWords;
    }

    /**
     * False limits the search to the entities still remaining in the key.
     */
    public boolean getFilterAllItems() {
        return mFilterAllItems;
    }

    @Override
    public String toString() {
        // This returns only the raw query text, so printing or concatenating the object shows just
        // what was typed, without the flags.
        return mQuery;
    }
}
