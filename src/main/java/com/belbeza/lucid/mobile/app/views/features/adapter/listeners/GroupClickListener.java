/*
 * Callback for a tap on a group header row, given its adapter position.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter.listeners;

import android.view.View;

public interface GroupClickListener {

    void onGroupClicked(int position, View view);
}
