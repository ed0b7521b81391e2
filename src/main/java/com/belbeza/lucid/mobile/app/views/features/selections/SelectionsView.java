/*
 * Callbacks the presenter uses to push results to the selections screen: whole lists or single
 * feature items, images for a state's gallery, scrolling by feature id, and full or per-state
 * refreshes.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.core.model.Image;

import java.util.List;

public interface SelectionsView extends BaseView {

    void onLoadFeature(FeatureItem item);

    void onLoadFeatures(List<FeatureItem> items);

    void onLoadStateImages(int stateId, List<Image> images);

    void scrollToFeature(final int featureId);

    void refreshAll();

    void refreshState(int stateId);
}
