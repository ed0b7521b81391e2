/*
 * Runs ContentSearchPresenterImpl against the sample key's index, with the test itself as the
 * view. onSearchResults stores the latest SearchResults in mResults, and onError fails the test.
 * The search helper builds a SearchQuery from text, a match-all flag and a filter-all flag, then
 * reads mResults straight after the call, so results must already be delivered by then. entityIds
 * and terms read that latest result set in order.
 */
package com.belbeza.lucid.mobile.app.views.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belbeza.lucid.mobile.RobolectricBase;
import com.belbeza.lucid.mobile.app.views.search.model.SearchQuery;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResult;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResults;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The search rules, on the sample key's index.
 */
public class ContentSearchPresenterTest extends RobolectricBase implements ContentSearchView {

    private final ContentSearchPresenterImpl mPresenter = new ContentSearchPresenterImpl();

    private SearchResults mResults;

    @Before
    public void attach() {
        // Attached once per test, before any search, so results reach this view.
        mPresenter.onAttach(this);
    }

    @Test
    public void shortAndListedWordsAreSkipped() {
        // "an" is too short and "the" is listed, so both are reported as skipped and only "red" is
        // searched.
        search("an the red", false, true);

        assertEquals(Arrays.asList("an", "the"), mResults.getSkippedWords());
        assertEquals(Arrays.asList(1, 3, 11, 10), entityIds());
    }

    @Test
    public void wildcardsMatchWholeIndexWords() {
        // "*" stands for any run of characters and "?" for one character, but a pattern must match
        // a whole index word, so "stra" alone finds nothing.
        assertEquals(Collections.singletonList(11), search("stra*", false, true));
        assertEquals(Collections.singletonList(8), search("pe?ch", false, true));
        assertEquals(Collections.emptyList(), search("stra", false, true));
        // "*melon" matches both "melon" and "watermelon"
        assertEquals(Arrays.asList("watermelon 3", "melon 1"), terms(search("*melon", false, true).get(0)));
        // other characters are plain text, not regular expression
        assertEquals(Collections.emptyList(), search("(stra*", false, true));
        assertEquals(Collections.emptyList(), search("s.ra*", false, true));
    }

    @Test
    public void indexStemsMatchToo() {
        // "berry" reaches entity 11 through the stem of its index word "berries", counted twice.
        assertEquals(Arrays.asList(11, 3), search("berry", false, true));
        assertEquals(Collections.singletonList("berries 2"), terms(11));
    }

    @Test
    public void anExcludedWordLeavesItsEntitiesOut() {
        List<Integer> ids = search("fruit -citrus", false, true);

        // Fruit alone gives 12 entities; excluding citrus drops 4, 5 and 7, leaving 9.
        assertEquals(9, ids.size());
        assertFalse(ids.contains(4) || ids.contains(5) || ids.contains(7));
        // A query made only of excluded words returns nothing.
        assertEquals(Collections.emptyList(), search("-citrus", false, true));
        // Repeated spaces search as one
        assertEquals(Arrays.asList(3, 11, 10), search("red  -apple", false, true));
        // The doubled space produces no empty word among the skipped ones.
        assertEquals(Collections.emptyList(), mResults.getSkippedWords());
    }

    @Test
    public void matchAllWordsKeepsOnlyEntitiesMatchingEveryTerm() {
        // Any word gives eight entities; requiring both words keeps 1 and 11.
        assertEquals(Arrays.asList(1, 11, 3, 12, 6, 8, 9, 10), search("red sweet", false, true));
        assertEquals(Arrays.asList(1, 11), search("red sweet", true, true));
    }

    @Test
    public void remainingItemsOnlyLeavesOutDiscardedEntities() {
        // Choosing state 2 discards some entities, which only matters when filterAllItems is
        // false.
        playerKey().selectState(2);

        // With filterAllItems true, the same 12 entities come back regardless of the chosen state.
        assertEquals(12, search("fruit", false, true).size());
        assertEquals(Arrays.asList(2, 4, 6, 8, 9), search("fruit", false, false));
    }

    private List<Integer> search(String query, boolean matchAllWords, boolean filterAllItems) {
        mPresenter.search(new SearchQuery(query, matchAllWords, filterAllItems));
        return entityIds();
    }

    private List<Integer> entityIds() {
        List<Integer> ids = new ArrayList<>();
        for (SearchResult result : mResults.getResults()) {
            ids.add(result.getEntityId());
        }
        return ids;
    }

    /**
     * Reads the term counts of one entity from the latest results, so it must follow the search it
     * checks.
     */
    private List<String> terms(int entityId) {
        List<String> terms = new ArrayList<>();
        for (SearchResult result : mResults.getResults()) {
            if (result.getEntityId() == entityId) {
                result.getTermCounts().forEach(term -> terms.add(term.first + " " + term.second));
            }
        }
        return terms;
    }

    @Override
    public void onSearchResults(SearchResults searchResults) {
        mResults = searchResults;
    }

    @Override
    public void showLoading(boolean show) {
    }

    @Override
    public void clearResults() {
    }

    @Override
    public void onError(String message, Throwable throwable) {
        // Any presenter error fails the test with the presenter's message and cause.
        throw new AssertionError(message, throwable);
    }
}
