package com.belbeza.lucid.mobile.app.views.features.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.GroupClickListener;

/**
 * A group's header row; a tap on the row goes to the listener with the row's flat position.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    private GroupClickListener mGroupClickListener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(view -> {
            if (mGroupClickListener != null) {
                mGroupClickListener.onGroupClicked(getAdapterPosition(), view);
            }
        });
    }

    public void setGroupClickListener(GroupClickListener listener) {
        mGroupClickListener = listener;
    }

    /**
     * Rows that show whether they are expanded override this; others have nothing to show.
     */
    public void setExpanded(boolean expanded) {
    }
}
