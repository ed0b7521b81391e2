/*
 * Gives static access to string, plural, integer and dimension resources through the player's
 * context, so callers need no Context of their own.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.content.res.Resources;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.helpers.ResourceHelper;

/**
 * Resources of the application's context.
 */
public class ResourceUtils {

    public static String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    /**
     * The quantity only picks the plural form for the locale; it appears in the text only if it is
     * also passed in formatArgs.
     */
    public static String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return getResources().getQuantityString(resId, quantity, formatArgs);
    }

    public static int getInteger(int resId) {
        return ResourceHelper.getInteger(LucidPlayer.getContext(), resId);
    }

    /**
     * The size is rounded to whole pixels, and any non-zero size gives at least one pixel.
     */
    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    private static Resources getResources() {
        return LucidPlayer.getContext().getResources();
    }
}
