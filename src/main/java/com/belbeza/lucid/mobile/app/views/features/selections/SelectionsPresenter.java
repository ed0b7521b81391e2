/*
 * Declares what the selections screen asks of its presenter: loading chosen features and state
 * images, and selecting or unselecting states.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import com.belbeza.lucid.mobile.app.views.BasePresenter;

public interface SelectionsPresenter extends BasePresenter<SelectionsView> {

    void loadFeatures();

    void loadStateImages(int stateId);

    void selectState(int stateId);

    void unselectState(int stateId);

    void unselectDependencies(int stateId);
}
