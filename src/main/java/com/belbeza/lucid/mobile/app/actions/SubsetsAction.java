/*
 * Shows a multi-choice dialog of the key's subsets of one type, pre-ticked from the subsets the
 * PlayerKey already has selected. On OK it writes the ticked ids back to the key and fires
 * "subsets_changed" with the type. Cancel leaves the key untouched.
 */
package com.belbeza.lucid.mobile.app.actions;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.model.Subset;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the user choose the subsets of one type (1: features) and fires "subsets_changed" when
 * the choice is confirmed.
 */
public class SubsetsAction {

    private final Activity mActivity;

    private final byte mType;

    public SubsetsAction(Activity activity, byte type) {
        mActivity = activity;
        mType = type;
    }

    public void doExecute() {
        final PlayerKey playerKey = LucidPlayer.getInstance().getPlayerKey();
        final List<Subset> subsets = playerKey.getSubsets(mType);
        final Set<Integer> selected = playerKey.getSelectedSubsets(mType);

        String[] names = new String[subsets.size()];
        // checked starts as the current selection and the dialog's listener updates it in place,
        // so OK reads the user's final ticks. Index i matches subsets.get(i).
        boolean[] checked = new boolean[subsets.size()];
        for (int i = 0; i < subsets.size(); i++) {
            names[i] = subsets.get(i).getName();
            checked[i] = selected.contains(subsets.get(i).getId());
        }

        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.title_subsets)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // LinkedHashSet keeps the chosen ids in list order; for example, ticks on
                    // items 2 and 0 give item 0's id then item 2's. An empty set is stored when
                    // nothing is ticked.
                    Set<Integer> chosen = new LinkedHashSet<>();
                    for (int i = 0; i < subsets.size(); i++) {
                        if (checked[i]) {
                            chosen.add(subsets.get(i).getId());
                        }
                    }
                    playerKey.setSelectedSubsets(mType, chosen);
                    // Fired after setSelectedSubsets so listeners see the new selection.
                    AppEventManager.instance().fireEvent("subsets_changed", mType);
                })
                .show();
    }
}
