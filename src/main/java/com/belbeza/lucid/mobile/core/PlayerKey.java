package com.belbeza.lucid.mobile.core;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.model.Subset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The key being played: its features, states, entities and subsets, and what the user has chosen
 * so far. Choices are made on worker threads and read on the main thread, so every method that
 * touches them is synchronized.
 */
public class PlayerKey {

    private final Map<Integer, Feature> mFeatures = new LinkedHashMap<>();

    private final Map<Integer, State> mStates = new HashMap<>();

    private final Map<Integer, Set<Integer>> mEntityStates = new HashMap<>();

    private final Map<Integer, Subset> mSubsets = new LinkedHashMap<>();

    /**
     * Numbers given for numeric features, by feature id. This player has no numeric editor, so
     * none are given and numeric features stay unchosen.
     */
    private final Map<Integer, NumericInputHolder> mFeatureInputs = new HashMap<>();

    private final Set<Integer> mStatesChosen = new LinkedHashSet<>();

    private final Set<Integer> mSubsetsChosen = new LinkedHashSet<>();

    public PlayerKey(List<Feature> features, List<State> states, List<Entity> entities, List<Subset> subsets) {
        for (Feature feature : features) {
            mFeatures.put(feature.getId(), feature);
        }
        for (State state : states) {
            mStates.put(state.getId(), state);
        }
        for (Entity entity : entities) {
            mEntityStates.put(entity.getId(), toIdSet(entity.getStates()));
        }
        for (Subset subset : subsets) {
            mSubsets.put(subset.getId(), subset);
        }
    }

    public Feature getFeature(int featureId) {
        return mFeatures.get(featureId);
    }

    public State getState(int stateId) {
        return mStates.get(stateId);
    }

    public Subset getSubset(int subsetId) {
        return mSubsets.get(subsetId);
    }

    public List<Subset> getSubsets(byte type) {
        List<Subset> subsets = new ArrayList<>();
        for (Subset subset : mSubsets.values()) {
            if (subset.getType() == type) {
                subsets.add(subset);
            }
        }
        return subsets;
    }

    public synchronized NumericInputHolder getFeatureInput(int featureId) {
        return mFeatureInputs.get(featureId);
    }

    public synchronized void selectState(int stateId) {
        mStatesChosen.add(stateId);
    }

    public synchronized void unselectState(int stateId) {
        mStatesChosen.remove(stateId);
    }

    /**
     * Clears the chosen states and subsets, as at the start of the key.
     */
    public synchronized void restart() {
        mStatesChosen.clear();
        mSubsetsChosen.clear();
    }

    public synchronized Set<Integer> getStatesChosenIdSet() {
        return new LinkedHashSet<>(mStatesChosen);
    }

    /**
     * The features that have a chosen state or a number.
     */
    public synchronized Set<Integer> getFeaturesChosenIdSet() {
        Set<Integer> featureIds = new LinkedHashSet<>(mFeatureInputs.keySet());
        for (int stateId : mStatesChosen) {
            featureIds.add(mStates.get(stateId).getFeatureId());
        }
        return featureIds;
    }

    /**
     * A feature is available when its controlling state, if any, is chosen and, while feature
     * subsets are chosen, it is in one of them. A group is available while one of its features is.
     */
    public synchronized Set<Integer> getFeaturesAvailableIdSet() {
        Set<Integer> subsetFeatures = null;
        for (int subsetId : getSelectedSubsets((byte) 1)) {
            if (subsetFeatures == null) {
                subsetFeatures = new HashSet<>();
            }
            subsetFeatures.addAll(toIdSet(mSubsets.get(subsetId).getItems()));
        }

        Set<Integer> available = new LinkedHashSet<>();
        for (Feature feature : mFeatures.values()) {
            int controlStateId = feature.getControlStateId();
            if (feature.getFeatureType() == 3
                    || (controlStateId != 0 && !mStatesChosen.contains(controlStateId))
                    || (subsetFeatures != null && !subsetFeatures.contains(feature.getId()))) {
                continue;
            }
            // the feature and the groups above it, up to one already added
            int id = feature.getId();
            while (id != -1 && available.add(id)) {
                id = mFeatures.get(id).getGroupId();
            }
        }
        return available;
    }

    /**
     * An entity remains while, for every feature with chosen states, it is scored with at least
     * one of them.
     */
    public synchronized boolean isEntityRemaining(int entityId) {
        Map<Integer, Set<Integer>> chosenByFeature = new HashMap<>();
        for (int stateId : mStatesChosen) {
            int featureId = mStates.get(stateId).getFeatureId();
            if (!chosenByFeature.containsKey(featureId)) {
                chosenByFeature.put(featureId, new HashSet<>());
            }
            chosenByFeature.get(featureId).add(stateId);
        }

        Set<Integer> scored = mEntityStates.containsKey(entityId) ? mEntityStates.get(entityId) : Collections.emptySet();
        for (Set<Integer> chosen : chosenByFeature.values()) {
            if (Collections.disjoint(scored, chosen)) {
                return false;
            }
        }
        return true;
    }

    public synchronized boolean hasSelectedDependents(int stateId) {
        return !getSelectedDependents(stateId).isEmpty();
    }

    /**
     * The chosen states of the features that the state controls, and of the features those
     * states control in turn, deepest first.
     */
    public synchronized Set<Integer> getSelectedDependents(int stateId) {
        Set<Integer> dependents = new LinkedHashSet<>();
        for (int chosenId : mStatesChosen) {
            if (mFeatures.get(mStates.get(chosenId).getFeatureId()).getControlStateId() == stateId) {
                dependents.addAll(getSelectedDependents(chosenId));
                dependents.add(chosenId);
            }
        }
        return dependents;
    }

    public synchronized boolean hasSelectedSubsets() {
        return !mSubsetsChosen.isEmpty();
    }

    public synchronized Set<Integer> getSelectedSubsets(byte type) {
        Set<Integer> subsetIds = new LinkedHashSet<>();
        for (int subsetId : mSubsetsChosen) {
            if (mSubsets.get(subsetId).getType() == type) {
                subsetIds.add(subsetId);
            }
        }
        return subsetIds;
    }

    /**
     * Replaces the chosen subsets of one type.
     */
    public synchronized void setSelectedSubsets(byte type, Set<Integer> subsetIds) {
        mSubsetsChosen.removeAll(getSelectedSubsets(type));
        mSubsetsChosen.addAll(subsetIds);
    }

    private static Set<Integer> toIdSet(String ids) {
        Set<Integer> idSet = new HashSet<>();
        for (String id : ids.trim().split("\\s+")) {
            if (!id.isEmpty()) {
                idSet.add(Integer.valueOf(id));
            }
        }
        return idSet;
    }
}
