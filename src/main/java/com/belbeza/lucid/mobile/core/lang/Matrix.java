package com.belbeza.lucid.mobile.core.lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sparse table of integer cells; rows and columns keep the order in which they were first set.
 */
public class Matrix<R, C> {

    private final Map<R, Map<C, Integer>> mRows = new LinkedHashMap<>();

    public void put(R row, C col, int value) {
        Map<C, Integer> cols = mRows.get(row);
        if (cols == null) {
            cols = new LinkedHashMap<>();
            mRows.put(row, cols);
        }
        cols.put(col, value);
    }

    public void incrementBy(R row, C col, int amount) {
        put(row, col, get(row, col) + amount);
    }

    /**
     * An unset cell reads as 0.
     */
    public int get(R row, C col) {
        Map<C, Integer> cols = mRows.get(row);
        Integer value = cols != null ? cols.get(col) : null;
        return value != null ? value : 0;
    }

    public List<R> getRows() {
        return new ArrayList<>(mRows.keySet());
    }

    public int getColCount(R row) {
        Map<C, Integer> cols = mRows.get(row);
        return cols != null ? cols.size() : 0;
    }

    /**
     * The row's columns ordered by their values, ascending or descending; equal values keep the
     * order in which their columns were first set.
     */
    public List<C> getSortedCols(R row, boolean ascending) {
        List<C> cols = new ArrayList<>();
        if (mRows.containsKey(row)) {
            cols.addAll(mRows.get(row).keySet());
        }
        Collections.sort(cols, (l, r) -> ascending
                ? Integer.compare(get(row, l), get(row, r))
                : Integer.compare(get(row, r), get(row, l)));
        return cols;
    }
}
