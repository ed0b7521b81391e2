/*
 * Presenter contract for the available-features screen: loads groups, states and state images,
 * selects or unselects states, and reports back to an AvailableView.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import com.belbeza.lucid.mobile.app.views.BasePresenter;

public interface AvailablePresenter extends BasePresenter<AvailableView> {

  void loadFeatures(int parentId);

  void loadFeatures(int parentId, int featureId);

  void loadStates(int featureId);

  void loadStateImages(int stateId);

  void selectState(int stateId);

  void unselectState(int stateId);

  void unselectDependencies(int stateId);
}
