/*
 * Callback for a tap on a list row, given the row's position and the view tapped.
 */
package com.belbeza.lucid.mobile.app.listener;

import android.view.View;

public interface ListItemClickListener {

    void onItemClicked(int position, View view);
}
