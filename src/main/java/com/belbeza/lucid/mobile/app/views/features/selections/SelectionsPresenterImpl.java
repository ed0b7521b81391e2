/*
 * Builds the selections list from the feature ids the PlayerKey marks as chosen. Each Feature is
 * read from the database on the io scheduler, turned into a FeatureItem (features of type 1 also
 * carry their chosen states), and delivered to the view on the main thread. Selection changes run
 * as tasks whose listeners tell the view what to refresh. While attached, the presenter also
 * reacts to app events: a key init or restart reloads the whole list and scrolls to the top, and a
 * state selection reloads only that state's feature. Every subscription is added to
 * getDisposable() from the base presenter.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.model.Selection;
import com.belbeza.lucid.mobile.app.tasks.SelectStateTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectDependenciesTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectStateTask;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.features.FeaturesHelper;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.event.AppEvent;
import com.belbeza.lucid.mobile.core.event.AppEventListener;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import timber.log.Timber;

/********************************************************************
 * Selections Presenter Implementation
 *
 *******************************************************************/
public class SelectionsPresenterImpl extends BasePresenterImpl<SelectionsView> implements SelectionsPresenter, AppEventListener {

	/**
	 * Four event ids are registered on attach, and onDetach passes this listener to
	 * unregisterListener, so event handling is tied to the view being attached.
	 */
	public void onAttach(SelectionsView view) {
		super.onAttach(view);

		AppEventManager.instance().registerListener("init_key", this);
		AppEventManager.instance().registerListener("restart_key", this);
		AppEventManager.instance().registerListener("feature_selected", this);
		AppEventManager.instance().registerListener("state_selected", this);
	}

	public void onDetach() {
		super.onDetach();

		AppEventManager.instance().unregisterListener(this);
	}

	public void loadFeatures() {
		loadFeatures(false);
	}

	/**
	 * The chain first looks up the state's feature, then collects the images of every chosen state
	 * of that feature, not just this one. The original stateId is passed back so the view can pick
	 * the starting image.
	 */
	public void loadStateImages(final int stateId) {
		Timber.d("loadStateImages: %d", stateId);

		getDisposable().add(
				getFeatureId(stateId).flatMap(new Function<Integer, Observable<List<Image>>>() {
					@Override
					public Observable<List<Image>> apply(@io.reactivex.annotations.NonNull Integer featureId) throws Exception {
						return getStateImages(featureId);
					}
				})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(
								new Consumer<List<Image>>() {
									@Override
									public void accept(@io.reactivex.annotations.NonNull final List<Image> images) throws Exception {
										getView().onLoadStateImages(stateId, images);
									}
								},
								new Consumer<Throwable>() {
									@Override
									public void accept(@io.reactivex.annotations.NonNull final Throwable throwable) throws Exception {
										getView().onError(throwable.getMessage(), throwable);
									}
								}
						)
		);
	}

	@Override
	public void selectState(final int stateId) {
		SelectStateTask selectTask = new SelectStateTask(stateId);
		// When the task reports back, only the feature holding the selected state is refreshed.
		selectTask.setTaskListener(success -> getView().refreshState(stateId));
		selectTask.execute();
	}

	@Override
	public void unselectDependencies(final int stateId) {
		UnselectDependenciesTask unselectTask = new UnselectDependenciesTask(stateId);
		// The state itself is unselected only after the dependents task reports back, and then
		// with refreshAll=true so the whole list is redrawn rather than one feature.
		unselectTask.setTaskListener(success -> unselectState(stateId, true));
		unselectTask.execute();
	}

	@Override
	public void unselectState(final int stateId) {
		unselectState(stateId, false);
	}

	/**
	 * refreshAll picks between redrawing the whole list and refreshing the single feature that
	 * owns stateId.
	 */
	private void unselectState(final int stateId, final boolean refreshAll) {
		UnselectStateTask unselectTask = new UnselectStateTask(stateId);
		unselectTask.setTaskListener(success -> {
			if (refreshAll) {
				getView().refreshAll();
			} else {
				getView().refreshState(stateId);
			}
		});
		unselectTask.execute();
	}

	/**
	 *
	 * @param eventId event id
	 * @param event event
	 */
	public void onEvent(final String eventId, final AppEvent event) {

		// Key init and restart reload every feature and scroll to the top. "state_selected"
		// reloads one feature. Other event ids cause no action here.
		if ("init_key".equals(eventId)
				|| "restart_key".equals(eventId)) {

			loadFeatures(true);
		} else if ("state_selected".equals(eventId)) {
			// The event value is cast to Selection: its key is the state id and its value is the
			// selected flag.
			Selection selection = (Selection)event.getValue();
			handleStateSelected(selection.getKey(), selection.getValue());
		}
	}

	private void handleStateSelected(int stateId, boolean selected) {
		Timber.d("handleStateSelected: %d:%b", stateId, selected);

		// The selected flag is only logged; the owning feature is reloaded whether the state was
		// selected or unselected.
		int featureId = FeaturesHelper.getStateFeatureId(stateId);
		loadFeature(featureId);
	}

	private void loadFeature(final int featureId) {
		Timber.d("loadFeature: %d", featureId);

		// One feature is loaded and converted, and the view's onLoadFeature decides whether to
		// replace, append, or fill an empty list.
		getDisposable().add(
				getFeature(featureId)
						.flatMap(new Function<Feature, Observable<FeatureItem>>() {
							@Override
							public Observable<FeatureItem> apply(@io.reactivex.annotations.NonNull final Feature feature)
									throws Exception {

								return toFeatureItem(feature);
							}
						})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(
								new Consumer<FeatureItem>() {
									@Override
									public void accept(@io.reactivex.annotations.NonNull final FeatureItem item)
											throws Exception {

										getView().onLoadFeature(item);
									}
								},
								new Consumer<Throwable>() {
									@Override
									public void accept(@io.reactivex.annotations.NonNull final Throwable throwable)
											throws Exception {

										getView().onError(throwable.getMessage(), throwable);
									}
								}
						)
		);
	}

	private void loadFeatures(final boolean scrollToTop) {

		Timber.d("loadFeatures...");
		// The feature list is flattened into single features, each is converted to a FeatureItem,
		// and toList collects them into one list for onLoadFeatures.
		getDisposable().add(
				getFeatures()
						.flatMap(new Function<List<Feature>, ObservableSource<Feature>>() {
							@Override
							public ObservableSource<Feature> apply(@io.reactivex.annotations.NonNull final List<Feature> features)
									throws Exception {

								return Observable.fromIterable(features);
							}
						})
						.flatMap(new Function<Feature, Observable<FeatureItem>>() {
							@Override
							public Observable<FeatureItem> apply(@io.reactivex.annotations.NonNull final Feature feature)
									throws Exception {

								return toFeatureItem(feature);
							}
						})
						.toList()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(
								new Consumer<List<FeatureItem>>() {
									@Override
									public void accept(final List<FeatureItem> items) {
										getView().onLoadFeatures(items);
										// -1 is the id the view maps to position 0, so this
										// scrolls to the top after a key init or restart.
										if (scrollToTop) {
											getView().scrollToFeature(-1);
										}
									}
								},
								new Consumer<Throwable>() {
									@Override
									public void accept(@io.reactivex.annotations.NonNull final Throwable throwable)
											throws Exception {

										getView().onError(throwable.getMessage(), throwable);
									}
								}
						)
		);
	}

	/**
	 *
	 * @return ids
	 */
	private Observable<Set<Integer>> getFeatureIds() {
		return Observable.fromCallable(new Callable<Set<Integer>>() {
			@Override
			public Set<Integer> call() {
				return getPlayerKey().getFeaturesChosenIdSet();
			}
		});
	}

	/**
	 *
	 * @param feature feature
	 * @return data item
	 */
	private Observable<FeatureItem> toFeatureItem(final Feature feature) {
		// Comments are cleared on every item. Only features of type 1 wait for their states; all
		// others are emitted at once.
		final FeatureItem item = new FeatureItem(feature);
		item.setName(FeaturesHelper.getFeatureDisplayName(feature));
		item.setComments(null);

		// states (feature type 1)
		if (1 == feature.getFeatureType()) {
			// zip emits the item once the states list is ready. The states come from getStates,
			// which is limited to the chosen state ids.
			return Observable.zip(
					Observable.just(item),
					getStates(feature.getId()),
					new BiFunction<FeatureItem, List<State>, FeatureItem>() {
						@Override
						public FeatureItem apply(final FeatureItem item, final List<State> states) {
							item.setStates(states);
							return item;
						}
					}
			);
		}

		return Observable.just(item);
	}

	/**
	 *
	 * @return features
	 */
	private Observable<List<Feature>> getFeatures() {
		return Observable.fromCallable(new Callable<List<Feature>>() {
			@Override
			public List<Feature> call() {
				return getFeatures(getPlayerKey().getFeaturesChosenIdSet());
			}
		});
	}

	/**
	 * A SQLException gives an empty list, so the screen shows no features rather than an error.
	 * getFeature and getFeatureId instead let the exception reach the onError consumer.
	 */
	private List<Feature> getFeatures(final Set<Integer> featureIds) {

		List<Feature> features;
		try {
			features = getHelper().getFeatureDao().getFeatures(featureIds);
		} catch (SQLException exception) {
			features = CollectionUtils.newArrayList();
		}
		return features;
	}

	private Observable<Feature> getFeature(final int featureId) {
		return Observable.fromCallable(new Callable<Feature>() {
			@Override
			public Feature call() throws SQLException {
				return getHelper().getFeatureDao().getFeature(featureId);
			}
		});
	}

	/**
	 *
	 * @param featureId feature id
	 * @return states
	 */
	private Observable<List<State>> getStates(final int featureId) {
		return Observable.fromCallable(new Callable<List<State>>() {
			@Override
			public List<State> call() {
				return getStates(featureId, getPlayerKey().getStatesChosenIdSet());
			}
		});
	}

	private Observable<Integer> getFeatureId(final int stateId) {
		return Observable.fromCallable(new Callable<Integer>() {
			@Override
			public Integer call() throws SQLException {
				return getHelper().getStateDao().getFeatureId(stateId);
			}
		});
	}

	private Set<Integer> getChosenStateIds(final int featureId) throws SQLException {
		Set<Integer> chosenStateIds = getPlayerKey().getStatesChosenIdSet();
		List<Integer> stateIds = getHelper().getStateDao().getStateIdsForFeature(featureId);
		// The loop walks backwards so that removing an element never shifts ones not yet checked.
		// For example, [5, 7, 9] with chosen {7}: 9 is removed, 7 is kept, 5 is removed. Because
		// index is an int, remove(int) removes by position, not by value.
		for (int i = stateIds.size(); i > 0; i--) {
			int index = i - 1;
			if (!chosenStateIds.contains(stateIds.get(index))) {
				stateIds.remove(index);
			}
		}

		return new HashSet<>(stateIds);
	}

	private Observable<List<Image>> getStateImages(final int featureId) {
		// The state ids are read first, then turned into images, and finally copied into a new
		// ArrayList that goes to the view.
		return Observable.fromCallable(new Callable<Set<Integer>>() {
			@Override
			public Set<Integer> call() throws SQLException {
				return getChosenStateIds(featureId);
			}
		})
				.map(new Function<Set<Integer>, List<Image>>() {
					@Override
					public List<Image> apply(@io.reactivex.annotations.NonNull final Set<Integer> stateIds)
							throws Exception {

						return getHelper().getStateImageDao().getImagesForStates(stateIds);
					}
				})
				.map(new Function<List<Image>, List<Image>>() {
					@Override
					public List<Image> apply(@io.reactivex.annotations.NonNull final List<Image> images)
							throws Exception {

						return new ArrayList<>(images);
					}
				});
	}

	/**
	 *
	 * @param featureId feature id
	 * @param chosenStateIds chosen state ids (optional)
	 * @return states
	 */
	private List<State> getStates(final int featureId, final Set<Integer> chosenStateIds) {

		List<State> states;
		try {
			// A null set loads every state of the feature. A non-null set restricts the query to
			// those chosen ids. A SQLException yields an empty list.
			if (chosenStateIds != null) {
				states = getHelper().getStateDao().getStatesForFeature(featureId, chosenStateIds);
			} else {
				states = getHelper().getStateDao().getStatesForFeature(featureId);
			}
		} catch (SQLException exception) {
			states = CollectionUtils.newArrayList();
		}

		return states;
	}

	/**
	 * The database helper and player key both come from the LucidPlayer singleton, and are looked
	 * up on each call.
	 */
	private static DatabaseHelper getHelper() {
		return LucidPlayer.getInstance().getDatabaseHelper();
	}

	private static PlayerKey getPlayerKey() {
		return LucidPlayer.getInstance().getPlayerKey();
	}
}
