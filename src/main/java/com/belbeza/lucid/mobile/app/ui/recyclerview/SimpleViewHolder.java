package com.belbeza.lucid.mobile.app.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row with nothing to bind.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
