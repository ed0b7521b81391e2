package com.belbeza.lucid.mobile.app.views.menu.model;

import android.os.Parcelable;

/**
 * A row of the bottom-sheet menu. View types: 1 header, 2 button, 3 toggle.
 */
public abstract class BaseMenuItem implements Parcelable {

    public abstract int getViewType();

    @Override
    public int describeContents() {
        return 0;
    }
}
