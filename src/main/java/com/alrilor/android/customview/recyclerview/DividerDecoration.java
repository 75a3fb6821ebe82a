/*
 * getItemOffsets reserves a gap of height pixels below each item, and onDraw paints a rectangle
 * into that gap. The rectangle spans the list's width between its left and right padding.
 */
package com.alrilor.android.customview.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;

/**
 * Draws a one-pixel line under every row of a vertical list, in the current theme's list separator
 * colour. Call notifyByThemeChanged after a theme change to pick up the new colour.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public DividerDecoration(Context context) {
        // Half a dp, rounded, but at least 1 pixel: density 1 gives 1, density 2 gives 1 and
        // density 3 gives 2 (1.5 rounds up).
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        notifyByThemeChanged(context);
    }

    public void notifyByThemeChanged(Context context) {
        paint.setColor(MarioResourceHelper.getInstance(context)
                .getColorByAttr(R.attr.custom_attr_list_separator_color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is added under every item, the last one included.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin and the translation keeps the line under a row while that
            // row is moved or animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
