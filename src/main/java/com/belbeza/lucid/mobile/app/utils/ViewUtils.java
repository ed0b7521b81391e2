/*
 * Reads keyed view tags as int or byte; a missing tag throws NullPointerException when unboxed,
 * and a tag of another type throws ClassCastException.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.view.View;

public class ViewUtils {

    public static int getIntegerFromTag(View view, int key) {
        return (Integer) view.getTag(key);
    }

    public static byte getByteFromTag(View view, int key) {
        return (Byte) view.getTag(key);
    }
}
