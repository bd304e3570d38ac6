/*
 * Adds a gap of vertical pixels under each grid cell through getItemOffsets and fills that gap
 * with the configured colour in onDraw; both skip the children that isCell rejects. The Builder
 * turns a dimension resource and a colour resource into pixel values through its Context, and
 * build() hands them to the private constructor. A Builder setter that is never called leaves a
 * band of height 0 or colour 0.
 */
package com.bramelia.co.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid rows spaced apart: below every cell a band of the vertical size, painted in the colour.
 * Items spanning the whole row (headers, footers) get no band.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int vertical;
    private final Paint paint = new Paint();

    private GridItemDecoration(Builder builder) {
        vertical = builder.vertical;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so cells get no horizontal spacing.
        outRect.set(0, 0, 0, isCell(view, parent) ? vertical : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isCell(child, parent)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts below the child's bottom margin and adds its translation, so it
            // moves with items while they animate.
            float top = child.getBottom() + lp.bottomMargin + child.getTranslationY();
            c.drawRect(child.getLeft() - lp.leftMargin + child.getTranslationX(), top,
                    child.getRight() + lp.rightMargin + child.getTranslationX(), top + vertical, paint);
        }
    }

    /**
     * A view counts as a cell unless it spans every column of a grid with more than one span;
     * under any other layout manager every view is a cell. With span count 3, spanSize 3 is a
     * full-width row and gets no band, while spanSize 1 gets one; with span count 1, every row
     * gets one.
     */
    private static boolean isCell(View view, RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            return spanCount == 1 || ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize() < spanCount;
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private int vertical;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        /** The band's height, a dimension resource. */
        public Builder setVertical(int dimenRes) {
            vertical = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
