package com.belbeza.lucid.mobile.app.views.features;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

/**
 * What the feature lists ask of the key being played.
 */
public class FeaturesHelper {

    public static boolean isFeatureAvailable(int featureId) {
        return getPlayerKey().getFeaturesAvailableIdSet().contains(featureId);
    }

    public static boolean isFeatureSelected(int featureId) {
        return getPlayerKey().getFeaturesChosenIdSet().contains(featureId);
    }

    public static boolean isStateSelected(int stateId) {
        return getPlayerKey().getStatesChosenIdSet().contains(stateId);
    }

    public static NumericInputHolder getFeatureInput(int featureId) {
        return getPlayerKey().getFeatureInput(featureId);
    }

    /**
     * The group holding the feature, -1 for the top level.
     */
    public static int getFeatureGroupId(int featureId) {
        return getPlayerKey().getFeature(featureId).getGroupId();
    }

    public static int getStateFeatureId(int stateId) {
        return getPlayerKey().getState(stateId).getFeatureId();
    }

    public static String getStateThumbnailPath(int stateId) {
        return getPlayerKey().getState(stateId).getThumbnailPath();
    }

    /**
     * The feature's name, after its group's name when it is in a group, e.g. "Skin and seeds:
     * Skin".
     */
    public static String getFeatureDisplayName(Feature feature) {
        if (feature.getGroupId() == -1) {
            return feature.getName();
        }
        return NameUtils.getFeatureName(feature.getGroupId()) + ": " + feature.getName();
    }

    private static PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }
}
