package com.belbeza.lucid.mobile.app.views.search.model;

import java.util.List;

/**
 * A search's results, best first, with the query, the words it skipped, the number of search
 * terms and how many results matched them all.
 */
public class SearchResults {

    private final String mQuery;

    private final int mTermCount;

    private final int mFullMatchCount;

    private final List<SearchResult> mResults;

    private final List<String> mSkippedWords;

    public SearchResults(String query, int termCount, int fullMatchCount, List<SearchResult> results, List<String> skippedWords) {
        mQuery = query;
        mTermCount = termCount;
        mFullMatchCount = fullMatchCount;
        mResults = results;
        mSkippedWords = skippedWords;
    }

    public String getQuery() {
        return mQuery;
    }

    public List<SearchResult> getResults() {
        return mResults;
    }

    public List<String> getSkippedWords() {
        return mSkippedWords;
    }

    @Override
    public String toString() {
        return mQuery + ": " + mResults.size() + " results, " + mFullMatchCount + " matching all " + mTermCount + " terms";
    }
}
