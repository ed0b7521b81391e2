package com.belbeza.lucid.mobile.app.views.search;

import com.belbeza.lucid.mobile.app.views.BasePresenter;
import com.belbeza.lucid.mobile.app.views.search.model.SearchQuery;

public interface ContentSearchPresenter extends BasePresenter<ContentSearchView> {

    /**
     * Searches the key's text index on the caller's thread.
     */
    void search(SearchQuery searchQuery);
}
