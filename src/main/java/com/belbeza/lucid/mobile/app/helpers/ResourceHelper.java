/*
 * Static shortcuts that read a boolean, an integer or a string array from the given context's
 * resources, so callers need only the resource id. Each call throws the Resources lookup exception
 * if the id is not found.
 */
package com.belbeza.lucid.mobile.app.helpers;

import android.content.Context;

public class ResourceHelper {

    public static boolean getBoolean(Context context, int resId) {
        return context.getResources().getBoolean(resId);
    }

    public static int getInteger(Context context, int resId) {
        return context.getResources().getInteger(resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }
}
