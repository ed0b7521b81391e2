/*
 * Shows MenuFragment as a dialog holding a header, a toggle and a button, built by showMenu, and
 * checks where taps are delivered. Hosted by MainActivity, taps reach the target fragment given to
 * setTargetFragment; hosted by SearchActivity, the activity takes them instead. TargetFragment
 * records each delivery as the menu id followed by the toggle's value or the item's view type.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.RobolectricBase;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.ButtonMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.HeaderMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.ToggleMenuItem;
import com.belbeza.lucid.mobile.app.views.search.SearchActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuFragmentTest extends RobolectricBase {

    /**
     * Public and static with the implicit no-argument constructor, as the fragment manager
     * requires to re-create a fragment.
     */
    public static class TargetFragment extends Fragment implements MenuListener {

        final List<String> selected = new ArrayList<>();

        @Override
        public void onMenuItemSelected(int menuId, BaseMenuItem item) {
            // Toggles report their value after the tap; other items report their view type.
            selected.add(menuId + " " + (item instanceof ToggleMenuItem ? ((ToggleMenuItem) item).isValue() : item.getViewType()));
        }
    }

    @Test
    public void withoutAListeningActivityATapGoesToTheTargetFragmentTogglesFlippedFirst() {
        TargetFragment target = new TargetFragment();
        MenuFragment menu = showMenu(start(MainActivity.class), target);
        RecyclerView list = menu.getDialog().findViewById(R.id.recycler_view);
        // The toggle row's text joins its title and hint.
        assertEquals(Arrays.asList("Options", "Match all | Any word", "Update"), rows(list));

        // The header tap delivers nothing, as the two recorded entries show.
        click(list, "Options");
        click(list, "Match all");
        click(list, "Update");

        // The menu id is the request code 1 from setTargetFragment; the toggle is already flipped
        // to true on delivery, and the button reports view type 2.
        assertEquals(Arrays.asList("1 true", "2 2"), target.selected);
        // The flipped value also shows in the toggle row's check box.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.check_box)).isChecked());
    }

    @Test
    public void aListeningActivityTakesTheTapInsteadOfTheTargetFragment() {
        TargetFragment target = new TargetFragment();
        SearchActivity activity = start(SearchActivity.class);
        MenuFragment menu = showMenu(activity, target);

        click((RecyclerView) menu.getDialog().findViewById(R.id.recycler_view), "Update");

        assertTrue(target.selected.isEmpty());
        // the search screen closes the sheet on its update button
        assertFalse(menu.isAdded());
    }

    private MenuFragment showMenu(AppCompatActivity activity, Fragment target) {
        // commitNow attaches the target at once, so it is in the fragment manager before the menu
        // points at it.
        activity.getSupportFragmentManager().beginTransaction().add(target, "_target").commitNow();
        ToggleMenuItem toggle = new ToggleMenuItem(R.id.menu_match_all_words);
        toggle.setTitle("Match all");
        toggle.setHint("Any word");
        ButtonMenuItem button = new ButtonMenuItem(R.id.action_update_results, -1);
        button.setText("Update");
        Bundle arguments = new Bundle();
        // The items travel as a parcelable list under "_menu_items" in the fragment's arguments.
        arguments.putParcelableArrayList("_menu_items", new ArrayList<>(Arrays.asList(new HeaderMenuItem("Options"), toggle, button)));

        MenuFragment menu = new MenuFragment();
        menu.setArguments(arguments);
        menu.setTargetFragment(target, 1);
        menu.show(activity.getSupportFragmentManager(), "_bottom_menu");
        // Running the pending transaction makes the dialog exist before callers read getDialog.
        idle();
        return menu;
    }
}
