/*
 * Checks MainActivity's screen on the sample key: the two pages with Features shown first, going
 * into a group and back out, the search action and a restart. Each test starts the activity
 * through the base class, which idles the main looper so that loaded lists are already laid out.
 */
package com.belbeza.lucid.mobile.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.RobolectricBase;
import com.belbeza.lucid.mobile.app.views.search.SearchActivity;

import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends RobolectricBase {

    @Test
    public void startsOnTheFeaturesPageWithTheTopLevelFeatures() {
        MainActivity activity = start(MainActivity.class);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Chosen", tabs.getTabAt(0).getText());
        assertEquals("Features", tabs.getTabAt(1).getText());
        assertTrue(tabs.getTabAt(1).isSelected());
        RecyclerView features = activity.findViewById(R.id.recycler_view);
        // The top-level features of the sample key, in the order the list shows them.
        assertEquals(Arrays.asList("Colour", "Shape", "Skin and seeds", "Weight"), rows(features));
    }

    @Test
    public void groupNameIsTheSubtitleAndBackGoesUpBeforeLeaving() {
        MainActivity activity = start(MainActivity.class);
        RecyclerView features = activity.findViewById(R.id.recycler_view);

        click(features, "Skin and seeds");
        // Inside a group, a Back row comes before the group's features.
        assertEquals(Arrays.asList("Back", "Skin", "Seeds"), rows(features));
        assertEquals("Skin and seeds", activity.getSupportActionBar().getSubtitle());

        // The first back press leaves the group, clears the subtitle and keeps the activity open.
        activity.onBackPressed();
        idle();
        assertEquals("Colour", rows(features).get(0));
        assertEquals("", activity.getSupportActionBar().getSubtitle());
        assertTrue(!activity.isFinishing());

        // At the top level the next back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchActionOpensSearch() {
        MainActivity activity = start(MainActivity.class);

        // clickMenuItem calls the activity's menu handler, and the shadow records the intent it
        // starts.
        shadowOf(activity).clickMenuItem(R.id.action_search);

        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restartClearsTheChoicesAndBothListsReload() {
        MainActivity activity = start(MainActivity.class);
        RecyclerView features = activity.findViewById(R.id.recycler_view);
        // Expanding Colour and clicking Red chooses that state; the chosen page then lists Colour,
        // which expands to show Red.
        click(features, "Colour");
        click(features, "Red");
        RecyclerView chosen = activity.findViewById(R.id.content_recycler_view);
        click(chosen, "Colour");
        assertEquals(Arrays.asList("Colour", "Red"), rows(chosen));

        shadowOf(activity).clickMenuItem(R.id.action_restart);
        // Idles so both lists have reloaded before they are read.
        idle();

        // The shared player key is cleared, and both pages show the unfiltered start again.
        assertTrue(playerKey().getStatesChosenIdSet().isEmpty());
        assertEquals(Arrays.asList("No states are chosen"), rows(chosen));
        assertEquals(Arrays.asList("Colour", "Shape", "Skin and seeds", "Weight"), rows(features));
    }
}
