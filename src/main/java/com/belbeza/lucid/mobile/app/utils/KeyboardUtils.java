/*
 * Static helpers that show or hide the soft keyboard through the input method service, which each
 * method reaches from the given view's context.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void showKeyboard(View view) {
        getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        // Hiding works on the window the view belongs to, so any view of that window will do.
        getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard of the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        // The decor view is the window's top view, so its window token is the activity window's.
        hideKeyboard(activity.getWindow().getDecorView());
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
