/*
 * Loads the feature list, feature states and state images from the database on the io scheduler
 * and hands the results to the attached AvailableView on the main thread, with any failure going
 * to the view's onError. Each subscription is added to getDisposable(). While a view is attached,
 * the presenter listens for six app events: init, restart, restore-session and subset changes
 * reload the top-level list, features_changed reloads the level the view shows, and state_selected
 * refreshes a single state. Selecting or unselecting a state runs a task object whose completion
 * callback refreshes the view.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import com.j256.ormlite.stmt.QueryBuilder;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.model.Selection;
import com.belbeza.lucid.mobile.app.tasks.SelectStateTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectDependenciesTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectStateTask;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.event.AppEvent;
import com.belbeza.lucid.mobile.core.event.AppEventListener;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.model.StateImage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class AvailablePresenterImpl extends BasePresenterImpl<AvailableView> 
        implements AvailablePresenter, AppEventListener {

    @Override
    public void onAttach(AvailableView view) {
        // onEvent branches on these same event names, so adding an event means changing both
        // places.
        super.onAttach(view);

        AppEventManager.instance().registerListener("init_key", this);
        AppEventManager.instance().registerListener("restart_key", this);
        AppEventManager.instance().registerListener("state_selected", this);
        AppEventManager.instance().registerListener("features_changed", this);
        AppEventManager.instance().registerListener("subsets_changed", this);
        AppEventManager.instance().registerListener("restore_session", this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this call onEvent no longer reaches a view that has been detached.
        AppEventManager.instance().unregisterListener(this);
    }

    @Override
    public void loadFeatures(final int parentId) {
        // An expandId of -1 means no feature is expanded after loading; the subscriber checks for
        // this value.
        loadFeatures(parentId, -1);
    }

    @Override
    public void loadFeatures(final int parentId, final int expandId) {
        Timber.d("loadFeatures: %d, feature: %d", parentId, expandId);

        // The pipeline takes the set of available feature ids, filters the features under parentId
        // down to that set, turns each feature into a FeatureItem (type 1 items with their
        // states), and collects everything into one list that reaches the view in a single
        // onLoadFeatures call.
        getDisposable().add(getFeatureIds()
            .map(ids -> getFeatures(parentId, ids))
            .flatMap(Observable::fromIterable)
            .flatMap(this::toFeatureItem)
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(items -> {
                getView().onLoadFeatures(parentId, items);
                if (expandId != -1) {
                    getView().expandFeature(expandId);
                }
            }, e -> getView().onError(e.getMessage(), e))
        );
    }

    /**
     * Type 1 features are zipped with their state list, so the item is emitted only once its
     * states have been loaded. Every other type is emitted at once with states left null, and
     * getStateCount then reports 0 for it.
     */
    private Observable<FeatureItem> toFeatureItem(final Feature feature) {
        FeatureItem featureItem = new FeatureItem(feature);
        if (1 == feature.getFeatureType()) {
            return Observable.zip(Observable.just(featureItem), getStates(feature.getId()),
                    (item, states) -> {
                        item.setStates(states);
                        return item;
                    });
        } else {
            return Observable.just(featureItem);
        }
    }

    @Override
    public void loadStates(final int featureId) {
        Timber.d("loadStates: %d", featureId);

        getDisposable().add(getStates(featureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> getView().onLoadStates(featureId, s),
                        e -> getView().onError(e.getMessage(), e)));
    }

    @Override
    public void loadStateImages(final int stateId) {
        Timber.d("loadStateImages: %d", stateId);

        // This first looks up which feature owns the state, then loads the images of every state
        // of that feature. The whole list is reported under the stateId that was asked for.
        getDisposable().add(getStateFeatureId(stateId)
                .flatMap(this::getImagesForFeature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(images -> getView().onLoadStateImages(stateId, images),
                        e -> getView().onError(e.getMessage(), e)));
    }

    @Override
    public void selectState(final int stateId) {
        SelectStateTask task = new SelectStateTask(stateId);
        // The task's result is ignored; its completion only triggers a redraw of the one state.
        task.setTaskListener(result -> getView().refreshState(stateId));
        task.execute();
    }

    @Override
    public void unselectDependencies(final int stateId) {
        UnselectDependenciesTask task = new UnselectDependenciesTask(stateId);
        // Dependencies are cleared first; only when that task finishes is the state itself
        // unselected, with refreshAll true so the whole view redraws rather than only this state.
        task.setTaskListener(result -> unselectState(stateId, true));
        task.execute();
    }

    @Override
    public void unselectState(final int stateId) {
        unselectState(stateId, false);
    }

    /**
     * refreshAll picks between redrawing the whole view and redrawing only stateId once the task
     * completes.
     */
    private void unselectState(final int stateId, final boolean refreshAll) {
        UnselectStateTask task = new UnselectStateTask(stateId);
        task.setTaskListener(result -> {
            if (refreshAll) {
                getView().refreshAll();
            } else {
                getView().refreshState(stateId);
            }
        });
        task.execute();
    }

    @Override
    public void onEvent(String eventName, AppEvent event) {
        if ("init_key".equals(eventName) ||
                "restart_key".equals(eventName) ||
                "restore_session".equals(eventName) ||
                "subsets_changed".equals(eventName)) {
            // The view is collapsed only when it shows the top level (parent -1); in every case
            // the top level is then reloaded.
            if (getView().getParentId() == -1) {
                getView().collapseAll();
            }
            loadFeatures(-1);
        } else if ("features_changed".equals(eventName)) {
            loadFeatures(getView().getParentId());
        } else if ("state_selected".equals(eventName)) {
            // A state_selected event must carry a Selection, whose key is the state id and whose
            // value is the select flag.
            Selection selection = (Selection) event.getValue();
            handleStateSelected(selection.getKey(), selection.getValue());
        }
        // This check is separate from the chain above, so subsets_changed both reloads the
        // features and updates the filter text.
        if ("subsets_changed".equals(eventName)) {
            getView().updateFilterText();
        }
    }

    private void handleStateSelected(final int stateId, final boolean select) {
        Timber.d("handleStateSelected: %d:%b", stateId, select);

        // The select flag is only logged. The id passes through the io scheduler and then the main
        // thread, so refreshState runs on the main thread.
        getDisposable().add(Observable.just(stateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> getView().refreshState(id)));
    }

    private Observable<Set<Integer>> getFeatureIds() {
        // fromCallable defers the lookup until subscription, so it runs on whichever scheduler the
        // caller picks.
        return Observable.fromCallable(() -> getPlayerKey().getFeaturesAvailableIdSet());
    }

    private Observable<List<Integer>> getStateIds(final int featureId) {
        return Observable.fromCallable(() -> getHelper().getStateDao()
                .getStateIdsForFeature(featureId));
    }

    private Observable<Integer> getStateFeatureId(final int stateId) {
        return Observable.fromCallable(() -> getHelper().getStateDao().getFeatureId(stateId));
    }

    /**
     * A parentId of -1 returns the top-level features. Any other parent is inserted at index 0, so
     * for parent 7 with available children 8 and 9 the list is [7, 8, 9]; this needs the list the
     * DAO returns to be modifiable.
     */
    private List<Feature> getFeatures(final int parentId, final Set<Integer> ids) {
        try {
            List<Feature> features = getHelper().getFeatureDao().getFeatures(parentId, ids);
            if (parentId != -1) {
                features.add(0, getHelper().getFeatureDao().getFeature(parentId));
            }
            return features;
        } catch (SQLException e) {
            // A database error reaches the view through onError.
            throw new RuntimeException(e);
        }
    }

    private Observable<List<Image>> getImagesForFeature(final int featureId) {
        // Copying into a new ArrayList turns the List<StateImage> into a List<Image>, which can't
        // be assigned directly.
        return Observable.fromCallable(() -> getFeatureStateImages(featureId))
                .map(list -> new ArrayList<>(list));
    }

    private List<StateImage> getFeatureStateImages(final int featureId) throws SQLException {
        // The state query, limited to one feature_id, is joined into the image query, and ordering
        // by state_id keeps each state's images together.
        QueryBuilder<State, Integer> stateQb = getHelper().getStateDao().queryBuilder();
        stateQb.where().eq("feature_id", featureId);
        QueryBuilder<StateImage, Integer> imageQb = getHelper().getStateImageDao().queryBuilder();
        imageQb.orderBy("state_id", true);
        imageQb.join(stateQb);
        return imageQb.query();
    }

    private Observable<List<State>> getStates(final int featureId) {
        // Passing null ids loads every state of the feature, not a filtered subset.
        return Observable.fromCallable(() -> getStates(featureId, null));
    }

    private List<State> getStates(final int featureId, final Set<Integer> ids) {
        try {
            return null != ids
                    ? getHelper().getStateDao().getStatesForFeature(featureId, ids)
                    : getHelper().getStateDao().getStatesForFeature(featureId);
        } catch (SQLException e) {
            // A database error reaches the view through onError.
            throw new RuntimeException(e);
        }
    }

    /**
     * Both helpers fetch from the LucidPlayer singleton on every call instead of caching.
     */
    private static DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    private static PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }
}
