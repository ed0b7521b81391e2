/*
 * Screen contract for content search: show or hide progress, receive results, and clear them.
 */
package com.belbeza.lucid.mobile.app.views.search;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResults;

public interface ContentSearchView extends BaseView {

    void showLoading(boolean show);

    /**
     * May be called on a worker thread.
     */
    void onSearchResults(SearchResults searchResults);

    void clearResults();
}
