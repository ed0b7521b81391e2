package com.belbeza.lucid.mobile.app.views.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.RobolectricBase;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class SearchActivityTest extends RobolectricBase {

    @Test
    public void aQueryListsMatchingEntitiesBestFirst() throws InterruptedException {
        SearchActivity activity = start(SearchActivity.class);

        // "the" is skipped and named in the header row, and each result shows the sum of its
        // per-word counts, 2 + 1 = 3.
        RecyclerView results = search(activity, "red the fruit");

        assertEquals(Arrays.asList(
                "Results for \"red the fruit\" | Skipped: the | 12 results",
                "1. Apple | 3 matching terms; red (2), fruit (1)",
                "2. Cherry | 3 matching terms; red (2), fruit (1)",
                "3. Strawberry | 3 matching terms; red (2), fruit (1)"), rows(results).subList(0, 4));
    }

    @Test
    public void showMoreAddsTheNextPage() throws InterruptedException {
        RecyclerView results = search(start(SearchActivity.class), "fruit");
        // This count includes every row of the adapter, not only results.
        assertEquals(12, results.getAdapter().getItemCount());

        // Scrolling to the last position lays out the Show more row so it can be found by its
        // text.
        results.scrollToPosition(11);
        idle();
        click(results, "Show more");

        // One tap on Show more grows the adapter from 12 to 13 rows.
        assertEquals(13, results.getAdapter().getItemCount());
    }

    @Test
    public void optionsSheetTogglesMatchAllWordsAndUpdatesTheResults() throws InterruptedException {
        SearchActivity activity = start(SearchActivity.class);
        RecyclerView results = search(activity, "red sweet");
        // The second part of the header is the count; with no skipped words there is no Skipped
        // part.
        assertEquals("8 results", rows(results).get(0).split(" \\| ")[1]);

        activity.findViewById(R.id.options_button).performClick();
        idle();
        // The options sheet is the same MenuFragment, shown under the tag "_bottom_menu".
        MenuFragment menu = (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag("_bottom_menu");
        RecyclerView options = menu.getDialog().findViewById(R.id.recycler_view);
        click(options, "Match all words");
        click(options, "Update Results");
        // A header plus two results means the rerun search with match-all has replaced the old
        // eight results.
        waitFor(() -> rows(results).size() == 3);

        assertEquals(Arrays.asList("Results for \"red sweet\" | 2 results",
                "1. Apple | 3 matching terms; red (2), sweet (1)",
                "2. Strawberry | 3 matching terms; red (2), sweet (1)"), rows(results));
        assertFalse(menu.isAdded());
    }

    @Test
    public void aResultOpensTheEntityPagerOnIt() throws InterruptedException {
        SearchActivity activity = start(SearchActivity.class);
        RecyclerView results = search(activity, "stone");

        // The second result is tapped, so the intent carries every result id in ranked order and
        // the pager is titled with the tapped entity.
        click(results, "2. Cherry");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntityPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(8, 3, 6, 10), intent.getIntegerArrayListExtra("_item_ids"));
        EntityPagerActivity pager = controller(EntityPagerActivity.class, intent).get();
        assertEquals("Cherry", pager.getTitle());
    }

    @Test
    public void aViewLinkSearchesItsCapitalisedWordAndRecreationKeepsTheLastQuery() throws InterruptedException {
        // The link's last path word, "mango", is searched as "Mango".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lucid://search/mango"));
        ActivityController<SearchActivity> controller = controller(SearchActivity.class, intent);
        RecyclerView results = controller.get().findViewById(R.id.recycler_view);
        waitFor(() -> results.getChildCount() > 0);
        assertEquals("Results for \"Mango\" | 1 result", rows(results).get(0));

        ((SearchView) controller.get().findViewById(R.id.search_view)).setQuery("sweet fruit", true);
        waitFor(() -> rows(results).toString().contains("\"sweet fruit\""));
        // After recreation, the typed query is shown again rather than the launch link's query.
        assertEquals("Results for \"sweet fruit\" | 12 results", rows(recreate(controller)).get(0));

        // A new link delivered to the running activity replaces the query, and recreation keeps
        // that one too.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lucid://search/peach"))).resume();
        RecyclerView linked = controller.get().findViewById(R.id.recycler_view);
        waitFor(() -> rows(linked).toString().contains("\"Peach\""));
        assertEquals("Results for \"Peach\" | 1 result", rows(recreate(controller)).get(0));
    }

    /**
     * Recreating replaces the activity, so the list is looked up again on the new instance and
     * awaited.
     */
    private static RecyclerView recreate(ActivityController<SearchActivity> controller) throws InterruptedException {
        controller.recreate();
        RecyclerView recreated = controller.get().findViewById(R.id.recycler_view);
        waitFor(() -> recreated.getChildCount() > 0);
        return recreated;
    }

    private static RecyclerView search(SearchActivity activity, String query) throws InterruptedException {
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, true);
        waitFor(() -> results.getChildCount() > 0);
        return results;
    }
}
