package com.belbeza.lucid.mobile.app.listener;

public interface BackButtonPressedListener {

    /**
     * Returns true when the back press was handled.
     */
    boolean onBackButtonPressed();
}
