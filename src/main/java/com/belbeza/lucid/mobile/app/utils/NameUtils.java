/*
 * Looks up feature and subset names by id in the player's current key; an unknown id gives a null
 * lookup and so a NullPointerException.
 */
package com.belbeza.lucid.mobile.app.utils;

import com.belbeza.lucid.mobile.LucidPlayer;

public class NameUtils {

    public static String getFeatureName(int featureId) {
        return LucidPlayer.getInstance().getPlayerKey().getFeature(featureId).getName();
    }

    public static String getSubsetName(int subsetId) {
        return LucidPlayer.getInstance().getPlayerKey().getSubset(subsetId).getName();
    }
}
