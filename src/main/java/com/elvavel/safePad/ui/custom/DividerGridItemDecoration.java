/*
 * Draws light grey grid lines on the right and bottom of every RecyclerView item. getItemOffsets
 * reserves mDividerSize pixels on those two sides, and onDraw paints into that gap from each
 * child's bounds plus margins.
 */
package com.elvavel.safePad.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：每个item的右边和下边画一条细线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mDividerSize;

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(0xFFE5E5E5);
        // The divider is the display density truncated, with a minimum of 1 px: density 0.75 gives
        // 1, 2.75 gives 2.
        mDividerSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mDividerSize, mDividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Bounds include the child's margins, and the bottom line runs mDividerSize past right
            // to fill the corner under the right line.
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            //下边
            c.drawRect(left, bottom, right + mDividerSize, bottom + mDividerSize, mPaint);
            //右边
            c.drawRect(right, top, right + mDividerSize, bottom, mPaint);
        }
    }
}
