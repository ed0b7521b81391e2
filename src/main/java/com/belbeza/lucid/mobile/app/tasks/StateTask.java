/*
 * Base for the background jobs that change which states are chosen. A subclass's doInBackground
 * runs on the IO scheduler, and its result goes to the listener on the main thread.
 * setStateSelected is the shared step that changes the key and fires the events.
 */
package com.belbeza.lucid.mobile.app.tasks;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.model.Selection;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.event.AppEventManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;

/**
 * Changes the chosen states of the key on a worker thread, then tells the listener on the main
 * thread.
 */
public abstract class StateTask {

    public interface TaskListener {
        void onTaskCompleted(boolean result);
    }

    protected final int mStateId;

    /**
     * May be null, in which case the result is dropped; set it before execute so the result has
     * somewhere to go.
     */
    private TaskListener mTaskListener;

    protected StateTask(int stateId) {
        mStateId = stateId;
    }

    public void setTaskListener(TaskListener listener) {
        mTaskListener = listener;
    }

    public void execute() {
        // fromCallable defers doInBackground until subscribe. subscribeOn moves that work to the
        // IO pool, and observeOn delivers the result on the main thread, where UI listeners can
        // run.
        Observable.fromCallable(this::doInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (mTaskListener != null) {
                        mTaskListener.onTaskCompleted(result);
                    }
                });
    }

    protected abstract boolean doInBackground();

    /**
     * Fires "state_selected", and "features_changed" when the change made features available or
     * unavailable.
     */
    protected static void setStateSelected(int stateId, boolean selected) {
        PlayerKey playerKey = LucidPlayer.getInstance().getPlayerKey();
        // Read before the change so it can be compared with the set read after it.
        Set<Integer> available = playerKey.getFeaturesAvailableIdSet();
        if (selected) {
            playerKey.selectState(stateId);
        } else {
            playerKey.unselectState(stateId);
        }
        AppEventManager.instance().fireEvent("state_selected", new Selection(stateId, selected));
        // Set equality ignores order, so "features_changed" fires only when some feature id was
        // added or removed.
        if (!available.equals(playerKey.getFeaturesAvailableIdSet())) {
            AppEventManager.instance().fireEvent("features_changed", null);
        }
    }
}
