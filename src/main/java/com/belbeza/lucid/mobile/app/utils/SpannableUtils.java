/*
 * Wraps a name in an italic span over its whole length; the exclusive-exclusive flag keeps text
 * inserted at either end from being italicised.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

public class SpannableUtils {

    public static Spanned getItalicisedName(String name) {
        SpannableString italicised = new SpannableString(name);
        italicised.setSpan(new StyleSpan(Typeface.ITALIC), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return italicised;
    }
}
