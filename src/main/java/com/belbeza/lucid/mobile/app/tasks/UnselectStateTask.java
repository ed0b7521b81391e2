/*
 * Unselects its state on a worker thread through setStateSelected, always reporting true when
 * done.
 */
package com.belbeza.lucid.mobile.app.tasks;

public class UnselectStateTask extends StateTask {

    public UnselectStateTask(int stateId) {
        super(stateId);
    }

    @Override
    protected boolean doInBackground() {
        setStateSelected(mStateId, false);
        return true;
    }
}
