/*
 * Button row of the menu with an action id, an icon resource id and a text that is set after
 * construction; the three fields are parcelled in that order.
 */
package com.belbeza.lucid.mobile.app.views.menu.model;

import android.os.Parcel;

/**
 * A button row; its icon is a drawable resource id, or -1 for none.
 */
public class ButtonMenuItem extends BaseMenuItem {

    private final int mActionId;

    private final int mIconResId;

    /**
     * The text is not a constructor argument, so it is null until setText is called.
     */
    private String mText;

    public ButtonMenuItem(int actionId, int iconResId) {
        mActionId = actionId;
        mIconResId = iconResId;
    }

    public int getActionId() {
        return mActionId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public int getViewType() {
        // Type 2 makes MenuAdapter inflate the button layout and attach a click listener to it.
        return 2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mActionId);
        dest.writeInt(mIconResId);
        // The write order here, action id, then icon, then text, must match the order
        // createFromParcel reads them.
        dest.writeString(mText);
    }

    public static final Creator<ButtonMenuItem> CREATOR = new Creator<ButtonMenuItem>() {
        @Override
        public ButtonMenuItem createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readInt gives the action id and
            // the second gives the icon.
            ButtonMenuItem item = new ButtonMenuItem(source.readInt(), source.readInt());
            item.setText(source.readString());
            return item;
        }

        @Override
        public ButtonMenuItem[] newArray(int size) {
            return new ButtonMenuItem[size];
        }
    };
}
