/*
 * Checks PlayerKey's rules on the sample key from playerKey(). It covers which features are
 * available as states and subsets are chosen, which entities remain after choices, and which
 * chosen states count as dependents of another. remaining tests only entity ids 1 to 12, and set
 * builds a HashSet for comparisons.
 */
package com.belbeza.lucid.mobile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbeza.lucid.mobile.RobolectricBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The key's rules, on the sample key that the app loads.
 */
public class PlayerKeyTest extends RobolectricBase {

    @Test
    public void aDependentFeatureIsAvailableOnlyWhileItsStateIsChosen() {
        PlayerKey key = playerKey();
        assertEquals(set(1, 2, 3, 4, 5, 6), key.getFeaturesAvailableIdSet());

        // Choosing state 12 makes feature 7 available in addition to features 1 to 6.
        key.selectState(12);
        assertEquals(set(1, 2, 3, 4, 5, 6, 7), key.getFeaturesAvailableIdSet());
    }

    @Test
    public void chosenSubsetsLimitTheFeaturesAndAGroupShowsWithItsFeatures() {
        PlayerKey key = playerKey();

        // Subsets of type 1 narrow the available features; feature 3 is available under both
        // subsets chosen here.
        key.setSelectedSubsets((byte) 1, set(1));
        assertEquals(set(1, 2, 3, 4), key.getFeaturesAvailableIdSet());

        key.setSelectedSubsets((byte) 1, set(2));
        assertEquals(set(3, 5, 6), key.getFeaturesAvailableIdSet());

        // restart clears the chosen subsets.
        key.restart();
        assertFalse(key.hasSelectedSubsets());
    }

    @Test
    public void anEntityRemainsWithAChosenStateOfEveryFeature() {
        PlayerKey key = playerKey();
        key.selectState(1);
        assertEquals(Arrays.asList(1, 3, 10, 11), remaining(key));

        // Adding state 2 widens the remaining set from 4 to 9 entities, so either state is enough
        // for its feature.
        key.selectState(2);
        assertEquals(Arrays.asList(1, 2, 3, 4, 6, 8, 9, 10, 11), remaining(key));

        // Adding state 9 narrows the set to entities 4 and 11, which also have state 9.
        key.selectState(9);
        assertEquals(Arrays.asList(4, 11), remaining(key));
    }

    @Test
    public void selectedDependentsAreTheChosenStatesOfControlledFeatures() {
        PlayerKey key = playerKey();
        key.selectState(12);
        // State 12 has no dependents until one of its controlled feature's states is chosen.
        assertFalse(key.hasSelectedDependents(12));

        key.selectState(14);
        key.selectState(1);
        // State 14 counts as a dependent of 12, while state 1 does not; state 1 has no dependents
        // of its own.
        assertTrue(key.hasSelectedDependents(12));
        assertEquals(Collections.singleton(14), key.getSelectedDependents(12));
        assertFalse(key.hasSelectedDependents(1));
    }

    private static List<Integer> remaining(PlayerKey key) {
        List<Integer> ids = new ArrayList<>();
        for (int id = 1; id <= 12; id++) {
            if (key.isEntityRemaining(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static Set<Integer> set(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
