package com.belbeza.lucid.mobile;

import com.belbeza.lucid.mobile.app.helpers.ResourceHelper;

/**
 * The player's settings, read from the bool resources on each call.
 */
public class LucidPlayerConfig {

    /**
     * Whether a search result opens in a pager over all results, rather than alone.
     */
    public static boolean entityPager() {
        return getBoolean(R.bool.config_entity_pager);
    }

    /**
     * Whether the user is asked before the chosen states of dependent features are unselected.
     */
    public static boolean confirmUnselectDependents() {
        return getBoolean(R.bool.config_confirm_unselect_dependents);
    }

    public static boolean italiciseNames() {
        return getBoolean(R.bool.config_italicise_names);
    }

    private static boolean getBoolean(int resId) {
        return ResourceHelper.getBoolean(LucidPlayer.getContext(), resId);
    }
}
