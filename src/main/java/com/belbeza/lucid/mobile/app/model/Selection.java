package com.belbeza.lucid.mobile.app.model;

import java.util.AbstractMap;

/**
 * A state id and whether it was selected (true) or unselected (false).
 */
public class Selection extends AbstractMap.SimpleImmutableEntry<Integer, Boolean> {

    public Selection(int stateId, boolean selected) {
        super(stateId, selected);
    }
}
