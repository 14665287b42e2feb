/*
 * Draws a divider under each item of a vertical RecyclerView except the last. getItemOffsets
 * reserves space below an item and onDraw paints a filled rect into that space. Both use
 * hasDivider and heightPx, so the reserved gap and the drawn line always agree in which items have
 * one and how tall it is.
 */
package com.soldevik.travel.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider for vertical lists: a line of the given height (dp, at least 1 px) and ARGB colour
 * below every item except the last.
 */
public class ListSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Kept in dp and converted on each use with the density of the list's resources.
     */
    private final float heightDp;
    private final Paint paint = new Paint();

    public ListSpacingItemDecoration(float heightDp, int color) {
        this.heightDp = heightDp;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private int heightPx(RecyclerView parent) {
        // Example: 0.5 dp at density 1.5 gives round(0.75) = 1 px, and 0.3 dp at density 1 rounds
        // to 0 and is raised to 1 px.
        return Math.max(1, Math.round(heightDp * parent.getResources().getDisplayMetrics().density));
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Items with no adapter position, such as ones being removed, get no divider, and neither
        // does anything when there is no adapter. With 5 items, only positions 0 to 3 qualify.
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? heightPx(parent) : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = heightPx(parent);
        int left = parent.getPaddingLeft();
        // The line spans the list's width inside its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin and moves with the child's
            // translationY, so it follows items while they animate.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
