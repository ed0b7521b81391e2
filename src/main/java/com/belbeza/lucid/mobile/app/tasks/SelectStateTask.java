/*
 * Marks its state as chosen on a worker thread and always reports true to the listener.
 */
package com.belbeza.lucid.mobile.app.tasks;

public class SelectStateTask extends StateTask {

    public SelectStateTask(int stateId) {
        super(stateId);
    }

    @Override
    protected boolean doInBackground() {
        setStateSelected(mStateId, true);
        return true;
    }
}
