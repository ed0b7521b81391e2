package com.belbeza.lucid.mobile.app.views.features;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleDividerItemDecoration;
import com.belbeza.lucid.mobile.app.views.features.adapter.viewholders.GroupViewHolder;

/**
 * Lines between features only: a feature's comments, states or input row stay joined to it.
 */
public class FeatureDividerDecoration extends SimpleDividerItemDecoration {

    public FeatureDividerDecoration(Context context, int paddingLeft, int paddingRight) {
        super(context, paddingLeft, paddingRight);
    }

    @Override
    protected boolean hasDividerBelow(RecyclerView parent, int index) {
        return parent.getChildViewHolder(parent.getChildAt(index + 1)) instanceof GroupViewHolder;
    }
}
