/*
 * Callback reporting that a state was selected (true) or unselected (false).
 */
package com.belbeza.lucid.mobile.app.listener;

public interface StateSelectionListener {

    void onStateSelected(int stateId, boolean isSelected);
}
