package com.belbeza.lucid.mobile.app.utils;

import android.text.Html;
import android.widget.TextView;

import com.belbeza.lucid.mobile.core.utils.StringUtils;

public class TextUtils {

    /**
     * Shows text that may carry HTML markup, as the key's comments do.
     */
    @SuppressWarnings("deprecation")
    public static void parseAndSetText(TextView textView, String text) {
        textView.setText(StringUtils.isNotEmpty(text) ? Html.fromHtml(text) : "");
    }

    /**
     * Upper-cases the first letter, e.g. "mango" gives "Mango".
     */
    public static String capitalise(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
