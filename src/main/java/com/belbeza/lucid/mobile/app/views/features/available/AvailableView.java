/*
 * Lists the callbacks the presenter invokes on the main thread with loaded features, states and
 * images, along with its refresh, expand and collapse commands. getParentId tells the presenter
 * which level is shown, -1 meaning the top level.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.State;

import java.util.List;

public interface AvailableView extends BaseView {

    int getParentId();

    void onLoadFeatures(int parentId, List<FeatureItem> features);

    void onLoadStates(final int featureId, List<State> states);

    void onLoadStateImages(int stateId, List<Image> images);

    void refreshAll();

    void refreshState(int stateId);

    void expandFeature(int featureId);

    void collapseAll();

    void scrollToFeature(int featureId);

    void expandAndScrollToFeature(int featureId);

    void updateFilterText();
}
