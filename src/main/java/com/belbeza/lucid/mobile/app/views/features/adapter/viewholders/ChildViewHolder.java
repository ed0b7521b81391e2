package com.belbeza.lucid.mobile.app.views.features.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.ChildClickListener;

/**
 * A row under a group's header; a tap on the row goes to the listener with the row's flat
 * position.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    private ChildClickListener mChildClickListener;

    public ChildViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(view -> {
            if (mChildClickListener != null) {
                mChildClickListener.onChildClicked(getAdapterPosition(), view);
            }
        });
    }

    public void setChildClickListener(ChildClickListener listener) {
        mChildClickListener = listener;
    }
}
