/*
 * Drives the features page of MainActivity through its list, menu, dialogs and the
 * AvailableFragment's public calls on the sample key, checking rows, chosen states, fired events
 * and started intents. Each test starts from the activity built in startMain, whose controller the
 * base class closes afterwards. One test restarts the shared player key before each of its passes,
 * and another unregisters its listener from the shared event manager before the test goes on.
 */
package com.belbeza.lucid.mobile.app.views.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.RobolectricBase;
import com.belbeza.lucid.mobile.app.model.Selection;
import com.belbeza.lucid.mobile.app.ui.ImageGalleryActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.core.event.AppEventListener;
import com.belbeza.lucid.mobile.core.event.AppEventManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FeaturesPageTest extends RobolectricBase {

    private ActivityController<MainActivity> mController;

    private RecyclerView mFeatures;

    @Before
    public void startMain() {
        // Built through the base class, so it is closed after each test and its views are already
        // laid out.
        mController = controller(MainActivity.class, null);
        mFeatures = mController.get().findViewById(R.id.recycler_view);
    }

    @Test
    public void openAGroupExpandAFeatureAndChooseAState() {
        List<Object> events = new ArrayList<>();
        // Records each event as "name value", using the value's toString.
        AppEventListener listener = (name, event) -> events.add(name + " " + event.getValue());
        // Registered on the singleton manager, so it must be removed before the test ends.
        AppEventManager.instance().registerListener("state_selected", listener);
        AppEventManager.instance().registerListener("features_changed", listener);

        click(mFeatures, "Skin and seeds");
        click(mFeatures, "Seeds");
        // Seeds expands in place to its three states under it.
        assertEquals(Arrays.asList("Back", "Skin", "Seeds", "Many small seeds", "Single stone", "Few pips"), rows(mFeatures));

        click(mFeatures, "Single stone");
        // Unregistered before the Back click, so the list holds only the events of choosing Single
        // stone.
        AppEventManager.instance().unregisterListener(listener);

        assertEquals(R.drawable.ic_checkmark_checked, checkMark("Single stone"));
        assertEquals(R.drawable.ic_checkmark_unchecked, checkMark("Few pips"));
        // Choosing Single stone fires state_selected with state 12 and then features_changed with
        // no value, in that order.
        assertEquals(Arrays.asList("state_selected " + new Selection(12, true), "features_changed null"), events);
        // the dependent feature shows at the top level
        click(mFeatures, "Back");
        // Stone size is listed only now, after its controlling state was chosen.
        assertEquals(Arrays.asList("Colour", "Shape", "Skin and seeds", "Weight", "Stone size"), rows(mFeatures));
    }

    @Test
    public void theCheckBoxTogglesItsState() {
        click(mFeatures, "Shape");
        // The check box alone toggles the state, without a click on the row itself.
        View checkBox = row(mFeatures, "Round").findViewById(R.id.check_box);

        checkBox.performClick();
        idle();
        // Round is state 6 in the sample key.
        assertEquals(Collections.singleton(6), playerKey().getStatesChosenIdSet());

        checkBox.performClick();
        idle();
        assertTrue(playerKey().getStatesChosenIdSet().isEmpty());
        assertEquals(R.drawable.ic_checkmark_unchecked, checkMark("Round"));
    }

    @Test
    public void commentsRowShowsItsWholeTextOnTap() {
        click(mFeatures, "Colour");
        // Child 1 is the comments row that follows the expanded Colour row.
        TextView comments = mFeatures.getChildAt(1).findViewById(R.id.text_view);
        // Collapsed comments show at most two lines.
        assertEquals(2, comments.getMaxLines());

        // The row is found again after the tap because the list may bind it anew.
        mFeatures.getChildAt(1).performClick();
        idle();
        assertEquals(Integer.MAX_VALUE, ((TextView) mFeatures.getChildAt(1).findViewById(R.id.text_view)).getMaxLines());
    }

    @Test
    public void numericFeatureExpandsToItsInputRow() {
        click(mFeatures, "Weight");

        // Rows 3 to 5 are Weight, its comments and an input row whose texts join to "" as it has
        // no visible non-empty text.
        assertEquals(Arrays.asList("Weight", "The weight of one ripe fruit.", ""), rows(mFeatures).subList(3, 6));
        assertTrue(mFeatures.getChildAt(5).findViewById(R.id.numeric_input) != null);
    }

    @Test
    public void unselectingAStateWithChosenDependentsAsksFirst() {
        // Runs once answering yes and once answering no on the same activity.
        for (boolean yes : new boolean[]{true, false}) {
            // Restart clears the choices left by the previous pass.
            playerKey().restart();
            playerKey().selectState(12);
            // Chooses state 14 while state 12 is chosen, so 14 depends on 12.
            playerKey().selectState(14);
            AvailableFragment fragment = availableFragment();
            // Calls the fragment directly to unselect state 12, which shows the question instead
            // of acting at once.
            fragment.onStateSelected(12, false);
            idle();

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();

            // Yes clears both states; no still unselects 12 but keeps 14, so the set is {14}.
            assertEquals(yes ? Collections.emptySet() : Collections.singleton(14), playerKey().getStatesChosenIdSet());
        }
    }

    @Test
    public void stateThumbnailOpensTheFeaturesStateImagesAtItsOwn() throws InterruptedException {
        click(mFeatures, "Colour");
        // The thumbnail area alone opens the gallery, not the row.
        row(mFeatures, "Yellow").findViewById(R.id.image_layout).performClick();
        idle();

        Intent intent = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The gallery gets all five of Colour's state images, with Yellow's as the second, and
        // opens at index 1.
        assertEquals(5, intent.getStringArrayListExtra("_images").size());
        assertTrue(intent.getStringArrayListExtra("_images").get(1).endsWith("media/yellow.png"));
        assertEquals(1, intent.getIntExtra("_position", -1));

        ImageGalleryActivity gallery = controller(ImageGalleryActivity.class, intent).get();
        // The gallery's content view holds the RecyclerView as its first child.
        RecyclerView images = (RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // Images load on threads of their own, so the test polls until the first attached cell has
        // a drawable.
        waitFor(() -> ((ImageView) images.getChildAt(0)).getDrawable() != null);
        // The first attached cell is at adapter position 1, so the gallery opened at Yellow.
        assertEquals(1, images.getChildAdapterPosition(images.getChildAt(0)));
    }

    @Test
    public void featureThumbnailOpensTheFeaturesImage() {
        row(mFeatures, "Colour").findViewById(R.id.image_layout).performClick();
        idle();

        Intent intent = shadowOf(mController.get()).getNextStartedActivity();
        // A feature's thumbnail opens only its own image, given as an asset URL.
        assertEquals(Collections.singletonList("file:///android_asset/media/colour.png"), intent.getStringArrayListExtra("_images"));
    }

    @Test
    public void filterLimitsTheListToTheChosenSubsets() {
        View filterBar = mController.get().findViewById(R.id.filter_view);
        // The filter bar stays hidden until subsets are chosen.
        assertEquals(View.GONE, filterBar.getVisibility());

        shadowOf(mController.get()).clickMenuItem(R.id.action_filter);
        chooseSubsets(0);
        // The first subset, Outside, leaves out Weight, and the bar names it.
        assertEquals(Arrays.asList("Filter: Outside", "Colour", "Shape", "Skin and seeds"), visibleTexts());

        // Tapping the bar opens the subset dialog again with the earlier choice still ticked.
        filterBar.performClick();
        chooseSubsets(1);
        // With a second subset ticked, the label counts the extra one as (+1), and Weight is
        // listed again.
        assertEquals(Arrays.asList("Filter: Outside (+1)", "Colour", "Shape", "Skin and seeds", "Weight"), visibleTexts());

        shadowOf(mController.get()).clickMenuItem(R.id.action_restart);
        idle();
        // Restart drops the filter, hides the bar and lists every top-level feature.
        assertEquals(View.GONE, filterBar.getVisibility());
        assertEquals(Arrays.asList("Colour", "Shape", "Skin and seeds", "Weight"), rows(mFeatures));
    }

    @Test
    public void emptyListSaysNoFeaturesAreAvailable() {
        // Group -1 is the top level; an empty list shows a single placeholder row.
        availableFragment().onLoadFeatures(-1, Collections.emptyList());
        idle();

        assertEquals(Collections.singletonList("No features are available"), rows(mFeatures));
    }

    @Test
    public void expansionAndGroupSurviveRecreation() {
        click(mFeatures, "Skin and seeds");
        click(mFeatures, "Skin");

        // recreate destroys and rebuilds the activity, so the list must be found again below.
        mController.recreate();
        idle();

        RecyclerView features = mController.get().findViewById(R.id.recycler_view);
        // The opened group, the expanded Skin and the subtitle are all restored.
        assertEquals(Arrays.asList("Back", "Skin", "How the skin feels to the touch.", "Smooth", "Rough"), rows(features).subList(0, 5));
        assertEquals("Skin and seeds", mController.get().getSupportActionBar().getSubtitle());
    }

    @Test
    public void publicCallsExpandScrollAndCollapse() {
        AvailableFragment fragment = availableFragment();
        click(mFeatures, "Colour");
        // Scrolls away first so the next call has to bring Colour back to the top.
        mFeatures.scrollToPosition(mFeatures.getAdapter().getItemCount() - 1);
        idle();
        fragment.expandAndScrollToFeature(1);
        idle();
        assertEquals("Colour", rows(mFeatures).get(0));

        // Feature 5 is Seeds, inside a group, so the call opens the group and expands Seeds.
        fragment.expandAndScrollToFeature(5);
        idle();
        assertEquals(Arrays.asList("Back", "Skin", "Seeds", "Many small seeds", "Single stone", "Few pips"), rows(mFeatures));

        // collapseAll closes the expanded features but stays in the open group.
        fragment.collapseAll();
        idle();
        assertEquals(Arrays.asList("Back", "Skin", "Seeds"), rows(mFeatures));

        // Child 0 is the Back row, which returns to the top level.
        mFeatures.getChildAt(0).performClick();
        idle();
        click(mFeatures, "Weight");
        click(mFeatures, "Shape");
        click(mFeatures, "Colour");
        // With three features expanded, scrolling to feature 2 puts Shape and its states first.
        fragment.scrollToFeature(2);
        idle();
        assertEquals(Arrays.asList("Shape", "Round", "Elongated"), rows(mFeatures).subList(0, 3));
    }

    private int checkMark(String state) {
        ImageView checkBox = row(mFeatures, state).findViewById(R.id.check_box);
        // The drawable's resource id tells the checked mark from the unchecked one.
        return shadowOf(checkBox.getDrawable()).getCreatedFromResId();
    }

    private AvailableFragment availableFragment() {
        // Scans the activity's fragments for the features page and fails if it is not there.
        for (Object fragment : mController.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AvailableFragment) {
                return (AvailableFragment) fragment;
            }
        }
        throw new AssertionError("no features page");
    }

    private void chooseSubsets(int position) {
        // Idles first so the dialog opened by the earlier click is showing.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks the item at the given position, then confirms with the positive button.
        dialog.getListView().performItemClick(null, position, position);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        // The filter bar's label comes first, followed by the list's rows.
        texts.add(((TextView) mController.get().findViewById(R.id.filter_view).findViewById(R.id.text_view)).getText().toString());
        texts.addAll(rows(mFeatures));
        return texts;
    }
}
