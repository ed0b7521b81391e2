package com.belbeza.lucid.mobile.app.tasks;

import com.belbeza.lucid.mobile.LucidPlayer;

/**
 * Unselects the chosen states of the features that the state controls, the state itself staying
 * chosen.
 */
public class UnselectDependenciesTask extends StateTask {

    public UnselectDependenciesTask(int stateId) {
        super(stateId);
    }

    @Override
    protected boolean doInBackground() {
        for (int dependentId : LucidPlayer.getInstance().getPlayerKey().getSelectedDependents(mStateId)) {
            setStateSelected(dependentId, false);
        }
        return true;
    }
}
