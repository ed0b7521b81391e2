package com.belbeza.lucid.mobile.app.views.features.model;

/**
 * A row of an expandable list as a group index and, for a child row, the child's index.
 */
public class ExpandableListPosition {

    public static final int CHILD = 1;

    public static final int GROUP = 2;

    public final int groupPos;

    public final int childPos;

    public final int type;

    private ExpandableListPosition(int groupPos, int childPos, int type) {
        this.groupPos = groupPos;
        this.childPos = childPos;
        this.type = type;
    }

    public static ExpandableListPosition groupPosition(int groupPos) {
        return new ExpandableListPosition(groupPos, -1, GROUP);
    }

    public static ExpandableListPosition childPosition(int groupPos, int childPos) {
        return new ExpandableListPosition(groupPos, childPos, CHILD);
    }
}
