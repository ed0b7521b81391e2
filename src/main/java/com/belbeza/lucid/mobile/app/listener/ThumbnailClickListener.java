package com.belbeza.lucid.mobile.app.listener;

public interface ThumbnailClickListener {

    /**
     * Type 1 is a feature, type 2 a state.
     */
    void onThumbnailClicked(byte itemType, int itemId);
}
