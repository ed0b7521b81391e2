/*
 * Checks FeaturesAdapterNew's flat row list for an expandable feature list, reading the view type
 * of every row through viewTypes. The item helper builds features with a given id, type byte,
 * comments and number of blank states. The tests cover three things: expansion inserting and
 * removing child rows, updateFeatures with a shown id reordering rows and dropping expansion, and
 * whether the change notices an observer receives add up to getItemCount.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.belbeza.lucid.mobile.RobolectricBase;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.core.model.State;
import com.bumptech.glide.Glide;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Flat rows of the expandable features list: a header per feature, then its children while it is
 * expanded.
 */
public class FeaturesAdapterNewTest extends RobolectricBase {

    /**
     * One adapter per test instance, built on the Robolectric application with a Glide request
     * manager for it.
     */
    private final FeaturesAdapterNew mAdapter = new FeaturesAdapterNew(RuntimeEnvironment.getApplication(),
            Glide.with(RuntimeEnvironment.getApplication()), 0);

    @Test
    public void expandingAndCollapsingMovesTheRowsBelow() {
        // states with comments, a number, a group
        mAdapter.updateFeatures(-1, Arrays.asList(item(1, 1, "Note", 3), item(2, 2, null, 0), item(3, 3, null, 0)));
        // Each collapsed feature gives one row: types 1 and 2 show as headers of type 3, and the
        // type-3 group shows as a type-2 row.
        assertEquals(Arrays.asList(3, 3, 2), viewTypes());

        mAdapter.setGroupExpanded(0, true);
        // Expanding feature 0 inserts a type-4 comments row and one type-5 row per state: 1 + 3 =
        // 4 children.
        assertEquals(Arrays.asList(3, 4, 5, 5, 5, 3, 2), viewTypes());
        // Feature 1's header moves down to 0 + 1 + 4 = 5.
        assertEquals(5, mAdapter.getFlattenedGroupPosition(1));

        mAdapter.setGroupExpanded(1, true);
        // The number feature expands to one type-6 row even though it has no states.
        assertEquals(Arrays.asList(3, 4, 5, 5, 5, 3, 6, 2), viewTypes());

        mAdapter.setGroupExpanded(0, false);
        // Collapsing feature 0 removes its four children, while feature 1 stays expanded.
        assertEquals(Arrays.asList(3, 3, 6, 2), viewTypes());
    }

    @Test
    public void theShownGroupIsTheHistoryRowAndAnotherGroupDropsTheExpansion() {
        mAdapter.updateFeatures(-1, Arrays.asList(item(1, 1, null, 2), item(3, 3, null, 0)));
        mAdapter.setGroupExpanded(0, true);

        // With id 3 given as shown, the list is rebuilt with that group first as a type-1 row, and
        // feature 1 comes back collapsed.
        mAdapter.updateFeatures(3, Arrays.asList(item(3, 3, null, 0), item(1, 1, null, 2)));

        assertEquals(Arrays.asList(1, 3), viewTypes());
    }

    @Test
    public void rowsThatGoAwayAreAnnouncedAsRemoved() {
        // The tally follows every notice, so it only equals getItemCount if each added or dropped
        // row was announced.
        RowTally tally = new RowTally();
        mAdapter.registerAdapterDataObserver(tally);

        // the empty row gives way to the first appended feature
        mAdapter.updateFeatures(-1, new ArrayList<>());
        // Appending to an empty list must announce the removal of the empty-state row as well as
        // the inserted header.
        mAdapter.appendFeature(item(1, 1, null, 3));
        assertEquals(mAdapter.getItemCount(), tally.mCount);

        // an expanded group given fewer states
        mAdapter.updateStates(1, Collections.singletonList(new State()));
        assertEquals(mAdapter.getItemCount(), tally.mCount);
    }

    /**
     * The row count that a list following the announcements would show.
     */
    private class RowTally extends RecyclerView.AdapterDataObserver {

        int mCount;

        @Override
        public void onChanged() {
            // A whole-list change carries no count, so the tally resynchronises from the adapter.
            mCount = mAdapter.getItemCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mCount += itemCount;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mCount -= itemCount;
        }
    }

    private List<Integer> viewTypes() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            types.add(mAdapter.getItemViewType(i));
        }
        return types;
    }

    /**
     * The anonymous subclass body is empty, and the type is narrowed to the byte that
     * setFeatureType takes.
     */
    private static FeatureItem item(int id, int type, String comments, int stateCount) {
        FeatureItem item = new FeatureItem() {
        };
        item.setId(id);
        item.setFeatureType((byte) type);
        item.setComments(comments);
        List<State> states = new ArrayList<>();
        for (int i = 0; i < stateCount; i++) {
            states.add(new State());
        }
        item.setStates(states);
        return item;
    }
}
