/*
 * Small helpers that create an empty list and test a collection for both null and emptiness.
 */
package com.belbeza.lucid.mobile.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static <T> List<T> newArrayList() {
        return new ArrayList<>();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
