/*
 * Static helpers for the search views, sharing no state, so any of them can be called in any
 * order. One parses a string of entity/count pairs into SearchMatch objects, one turns a query
 * into a lower-case prefix pattern, and two build comparators that order search words and search
 * results.
 */
package com.belbeza.lucid.mobile.app.views.search;

import com.belbeza.lucid.mobile.app.views.search.model.SearchMatch;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResult;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchUtils {

    /**
     * Parses "entityId count" integer pairs separated by single spaces, e.g. "3 5 10 2" gives (3,5)
     * and (10,2). An odd token count or a non-numeric token throws. Null or empty input gives an
     * empty list.
     */
    public static List<SearchMatch> getMatchesFromString(String str) {

        List<SearchMatch> list = new ArrayList<>();

        if (StringUtils.isNotEmpty(str) ) {
            // Splitting on a single space means two spaces in a row yield an empty token, which
            // Integer.valueOf rejects with NumberFormatException.
            String[] sections = str.split(" ");

            // Stepping by two reads each id together with the count that follows it.
            for (int i = 0; i < sections.length; i +=2 ) {
                int entityId = Integer.valueOf(sections[i]);
                int count = Integer.valueOf(sections[i + 1]);
                list.add(new SearchMatch(entityId, count));
            }
        }

        return list;
    }

    /**
     * Lower-cases and trims the query, then appends one '%' unless it already ends with one, so "
     * Rose " gives "rose%" and "rose%" stays "rose%"; a null query throws NullPointerException at
     * toLowerCase.
     */
    public static String prepareQueryString(String query) {
        query = query.toLowerCase().trim();

        if (!query.endsWith("%")) {
            query += "%";
        }

        return query;
    }

    /**
     * Words starting with '-' sort after the others.
     */
    public static Comparator<String> searchWordComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.startsWith("-")) {
                    return 1;
                } else if (o2.startsWith("-")) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };
    }

    /**
     * Orders results by match count, highest first, and breaks ties by entity id, lowest first.
     */
    public static Comparator<SearchResult> searchResultComparator() {
        return new Comparator<SearchResult>() {

            @Override
            public int compare(final SearchResult l, final SearchResult r) {
                final Integer lMatch = l.getCount();
                final Integer rMatch = r.getCount();

                // Comparing r against l reverses the natural order, so a count of 8 sorts before
                // 5; two results with count 5 and ids 7 and 2 then fall through to the id check
                // and id 2 comes first.
                final int matchComp = rMatch.compareTo(lMatch);

                if (matchComp != 0) {
                    return matchComp;
                } else {
                    final Integer lInt = l.getEntityId();
                    final Integer rInt = r.getEntityId();

                    return lInt.compareTo(rInt);
                }
            }
        };
    }

}
