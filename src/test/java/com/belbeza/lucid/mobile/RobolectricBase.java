/*
 * Gives tests a way to build activities that are closed after each test, to idle the main looper
 * or poll a condition, and to read or click RecyclerView rows by their visible text. The before
 * step swaps the io scheduler, and the after step closes every built activity, then restores
 * RxJava's scheduler hooks. The row helpers walk only the views the list has attached at that
 * moment, so rows scrolled out of view are never seen.
 */
package com.belbeza.lucid.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbeza.lucid.mobile.core.PlayerKey;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric on the sample key, with the io scheduler's work done in line so
 * that idling the main looper delivers it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {

    /**
     * Every controller built through controller, kept so that closeActivities can close each one.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void runIoInLine() {
        // Trampoline runs each io task on the thread that schedules it, so the work is done before
        // subscribe returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void closeActivities() {
        // closing detaches the presenters, whose event listeners would outlive the test
        for (ActivityController<?> controller : mControllers) {
            controller.close();
        }
        // Restores RxJava's default schedulers so the swap does not carry into a test outside this
        // base.
        RxJavaPlugins.reset();
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        mControllers.add(controller);
        // Runs what the activity posted to the main looper while starting, such as delivering
        // loaded lists.
        idle();
        return controller;
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        // A null intent starts the activity the same way the launcher would, with no extras.
        return controller(activityClass, null).get();
    }

    protected static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs every task due within that
        // window, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Idles the main looper until the condition holds, for work that runs on threads of its own.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 10 ms sleep and an idle, about two seconds; if the condition
        // never holds it returns quietly and the caller's assertion fails instead.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected static PlayerKey playerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

    /**
     * Each row's texts joined by " | ", top to bottom.
     */
    protected static List<String> rows(RecyclerView list) {
        // One entry per attached child, so an item scrolled off screen is missing rather than
        // empty.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row with no visible non-empty text becomes "", as for a row that holds only an
            // input field.
            rows.add(String.join(" | ", texts(list.getChildAt(i), new ArrayList<>())));
        }
        return rows;
    }

    /**
     * Returns the first attached row that has a text exactly equal to the given one; otherwise the
     * error lists all rows to show what was on screen.
     */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    protected static void click(RecyclerView list, String text) {
        row(list, text).performClick();
        // Idles so the work posted by the click, such as a list refresh, has run before the caller
        // looks at the list.
        idle();
    }

    private static List<String> texts(View view, List<String> texts) {
        // An invisible or gone view is skipped with its whole subtree, so hidden labels never
        // match.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // A TextView is checked before ViewGroup, and one with empty text adds nothing; for
        // example, a row with a visible "Colour" and a gone subtitle gives just ["Colour"].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
