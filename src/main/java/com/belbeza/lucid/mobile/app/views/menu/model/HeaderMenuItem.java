/*
 * Header row that holds only a title; the title is its single parcelled field.
 */
package com.belbeza.lucid.mobile.app.views.menu.model;

import android.os.Parcel;

public class HeaderMenuItem extends BaseMenuItem {

    private final String mTitle;

    public HeaderMenuItem(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int getViewType() {
        // Type 1 makes MenuAdapter inflate the header layout with no click listener, so taps on
        // this row are ignored.
        return 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
    }

    public static final Creator<HeaderMenuItem> CREATOR = new Creator<HeaderMenuItem>() {
        @Override
        public HeaderMenuItem createFromParcel(Parcel source) {
            // This reads back the one string that writeToParcel wrote.
            return new HeaderMenuItem(source.readString());
        }

        @Override
        public HeaderMenuItem[] newArray(int size) {
            return new HeaderMenuItem[size];
        }
    };
}
