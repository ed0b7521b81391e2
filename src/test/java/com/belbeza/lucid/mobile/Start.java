package com.belbeza.lucid.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine: Robolectric hosts the launcher activity, MainActivity, on the
 * sample key, and this prints what its screen shows. Run it with the README's start command; the
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView features = activity.findViewById(R.id.recycler_view);
        // the key loads on worker threads; wait for the features list
        for (int i = 0; i < 100 && features.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        System.out.println();
        System.out.println("== " + activity.getTitle() + " ==");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            System.out.println("page " + i + ": " + tab.getText() + (tab.isSelected() ? " (shown)" : ""));
        }
        System.out.println("features list:");
        for (String row : RobolectricBase.rows(features)) {
            System.out.println("  " + row);
        }
        System.out.println();
    }
}
