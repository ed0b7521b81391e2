/*
 * Callback telling that the group at this position became expanded or collapsed.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter.listeners;

public interface GroupExpandedListener {

    void onGroupExpanded(int groupPosition, boolean isExpanded);
}
