package com.belbeza.lucid.mobile.app.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbeza.lucid.mobile.R;

/**
 * Draws a one-pixel line below each row but the last, inset by the given left and right padding.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    private final int mPaddingLeft;

    private final int mPaddingRight;

    public SimpleDividerItemDecoration(Context context, int paddingLeft, int paddingRight) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.divider));
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            if (hasDividerBelow(parent, i)) {
                View child = parent.getChildAt(i);
                canvas.drawRect(left, child.getBottom(), right, child.getBottom() + 1, mPaint);
            }
        }
    }

    /**
     * Whether the child view at this index gets a line below it.
     */
    protected boolean hasDividerBelow(RecyclerView parent, int index) {
        return true;
    }
}
