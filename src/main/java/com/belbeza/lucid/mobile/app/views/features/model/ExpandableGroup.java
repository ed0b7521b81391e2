package com.belbeza.lucid.mobile.app.views.features.model;

/**
 * A list group whose children (of type T) show under it while it is expanded.
 */
public interface ExpandableGroup<T> {

    int getChildCount();

    int getChildViewType(int childIndex);

    boolean isExpandable();
}
