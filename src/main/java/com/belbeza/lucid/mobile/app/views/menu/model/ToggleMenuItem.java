/*
 * Toggle row with an action id, an on/off value, a title and a hint. MenuAdapter flips the value
 * in place on a tap, and all four fields are parcelled in a fixed order.
 */
package com.belbeza.lucid.mobile.app.views.menu.model;

import android.os.Parcel;

/**
 * An on/off row with a title and a hint.
 */
public class ToggleMenuItem extends BaseMenuItem {

    private final int mActionId;

    /**
     * This starts as false until setValue is called.
     */
    private boolean mValue;

    private String mTitle;

    private String mHint;

    public ToggleMenuItem(int actionId) {
        mActionId = actionId;
    }

    public int getActionId() {
        return mActionId;
    }

    public boolean isValue() {
        return mValue;
    }

    public void setValue(boolean value) {
        mValue = value;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    @Override
    public int getViewType() {
        // MenuAdapter maps every type other than 1 and 2 to the toggle layout, so this 3 selects
        // it.
        return 3;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mActionId);
        // The boolean is written as an int, 1 for true and 0 for false; reading treats only 1 as
        // true.
        dest.writeInt(mValue ? 1 : 0);
        dest.writeString(mTitle);
        dest.writeString(mHint);
    }

    public static final Creator<ToggleMenuItem> CREATOR = new Creator<ToggleMenuItem>() {
        @Override
        public ToggleMenuItem createFromParcel(Parcel source) {
            // The reads follow writeToParcel's order: action id, value, title, hint.
            ToggleMenuItem item = new ToggleMenuItem(source.readInt());
            item.setValue(source.readInt() == 1);
            item.setTitle(source.readString());
            item.setHint(source.readString());
            return item;
        }

        @Override
        public ToggleMenuItem[] newArray(int size) {
            return new ToggleMenuItem[size];
        }
    };
}
