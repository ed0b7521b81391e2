/*
 * Drives the main screen's two lists under Robolectric: the feature list (recycler_view) and the
 * chosen list (content_recycler_view). It taps rows by their text and checks three things: what
 * the chosen list shows, the image-viewer intent a thumbnail starts, and the confirmation raised
 * when a state with chosen dependents is unselected. Each test starts MainActivity again in
 * startMain and reads or changes the key through playerKey().
 */
package com.belbeza.lucid.mobile.app.views.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.RobolectricBase;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.features.selections.SelectionsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class SelectionsPageTest extends RobolectricBase {

    private MainActivity mActivity;

    private RecyclerView mFeatures;

    private RecyclerView mChosen;

    @Before
    public void startMain() {
        // Both list views are looked up once here, so every test works on the views of this
        // activity instance.
        mActivity = start(MainActivity.class);
        mFeatures = mActivity.findViewById(R.id.recycler_view);
        mChosen = mActivity.findViewById(R.id.content_recycler_view);
    }

    @Test
    public void chosenStatesShowUnderTheirFeaturesAsTheyAreChosen() {
        // Tapping a feature header opens it, and tapping one of its states chooses that state.
        click(mFeatures, "Colour");
        click(mFeatures, "Red");
        // The chosen list shows only the feature row, not the chosen state Red, so chosen features
        // start collapsed.
        assertEquals(Collections.singletonList("Colour"), rows(mChosen));

        click(mFeatures, "Colour");
        click(mFeatures, "Skin and seeds");
        click(mFeatures, "Skin");
        click(mFeatures, "Rough");
        // A grouped feature is labelled with its group name and feature name joined by ": ".
        assertEquals(Arrays.asList("Colour", "Skin and seeds: Skin", "Rough"), rows(mChosen));

        // Tapping a chosen feature row expands it, which inserts its chosen state Red below it.
        click(mChosen, "Colour");
        assertEquals(Arrays.asList("Colour", "Red", "Skin and seeds: Skin", "Rough"), rows(mChosen));

        // Tapping the chosen state Rough unselects it, so only Red's id, 1, stays chosen.
        click(mChosen, "Rough");
        assertEquals(Collections.singleton(1), playerKey().getStatesChosenIdSet());
    }

    @Test
    public void stateThumbnailOpensTheChosenStatesImages() {
        click(mFeatures, "Colour");
        click(mFeatures, "Red");
        click(mFeatures, "Green");
        click(mChosen, "Colour");

        // Green is the second chosen state of Colour, so its thumbnail opens the viewer on both
        // images with position 1.
        row(mChosen, "Green").findViewById(R.id.image_layout).performClick();
        idle();

        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Arrays.asList("file:///android_asset/media/red.png", "file:///android_asset/media/green.png"),
                intent.getStringArrayListExtra("_images"));
        assertEquals(1, intent.getIntExtra("_position", -1));
    }

    @Test
    public void unselectingAStateWithChosenDependentsAsksFirst() {
        // State 14 is a chosen dependent of state 12, the case that makes unselecting 12 ask
        // first.
        playerKey().selectState(12);
        playerKey().selectState(14);
        SelectionsFragment fragment = (SelectionsFragment) mActivity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectionsFragment).findFirst().get();

        // The fragment is called directly; idle lets the confirmation dialog appear before its
        // positive button is pressed.
        fragment.onStateSelected(12, false);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming drops both state 12 and its dependent 14, leaving nothing chosen.
        assertEquals(Collections.emptySet(), playerKey().getStatesChosenIdSet());
    }
}
