/*
 * Callback for a tap on a child row, given the row's adapter position.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter.listeners;

import android.view.View;

public interface ChildClickListener {

    void onChildClicked(int position, View view);
}
