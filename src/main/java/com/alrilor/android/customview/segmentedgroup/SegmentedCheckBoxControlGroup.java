/*
 * Styles every visible CheckBox child as one joined segment. Every time children are added,
 * removed or inflated, or either colour pair changes, updateBackground counts the visible boxes
 * and gives each a fresh StateListDrawable and text colour list. Only the first and last visible
 * boxes get rounded outer corners. Other child types are left alone.
 */
package com.alrilor.android.customview.segmentedgroup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * A row of CheckBoxes drawn as joined segments: each box is a bordered cell (the outer cells with
 * rounded corners), filled with the tint colour when checked and the unchecked colour otherwise.
 * The boxes keep their own check state and listeners.
 */
public class SegmentedCheckBoxControlGroup extends LinearLayout {

    private final float density;
    /**
     * Default colours until setTintColor or setUnCheckedTintColor replaces them.
     */
    private int checkedBgColor = 0xFF33B5E5;
    private int checkedTextColor = Color.WHITE;
    private int uncheckedBgColor = Color.TRANSPARENT;
    private int uncheckedTextColor = 0xFF33B5E5;

    public SegmentedCheckBoxControlGroup(Context context) {
        this(context, null);
    }

    public SegmentedCheckBoxControlGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
    }

    /** Background and text colour of checked segments (the border uses the background colour). */
    public void setTintColor(int bgColor, int textColor) {
        this.checkedBgColor = bgColor;
        this.checkedTextColor = textColor;
        // Existing segments are rebuilt at once, since the border and fill colours are copied into
        // new drawables.
        updateBackground();
    }

    /** Background and text colour of unchecked segments. */
    public void setUnCheckedTintColor(int bgColor, int textColor) {
        this.uncheckedBgColor = bgColor;
        this.uncheckedTextColor = textColor;
        updateBackground();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Restyling on every add and remove keeps the rounded corners on whichever boxes are
        // currently at the ends.
        updateBackground();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        updateBackground();
    }

    /**
     * The first pass counts the boxes that will be styled so the second can tell which one is
     * last. GONE boxes and non-CheckBox children are skipped, while INVISIBLE boxes still count.
     * With three boxes and the middle one GONE, the first gets the left corners and the third the
     * right corners.
     */
    private void updateBackground() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CheckBox && getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof CheckBox) || child.getVisibility() == GONE) {
                continue;
            }
            styleSegment((CheckBox) child, index == 0, index == count - 1);
            index++;
        }
    }

    private void styleSegment(CheckBox box, boolean first, boolean last) {
        float r = 5 * density;
        // The pairs are x and y radii for top-left, top-right, bottom-right and bottom-left. A
        // lone box is both first and last, so all four corners are rounded.
        float[] radii = {first ? r : 0, first ? r : 0, last ? r : 0, last ? r : 0,
                last ? r : 0, last ? r : 0, first ? r : 0, first ? r : 0};
        // The stroke is at least 1 px; density is truncated, so 1.5 gives 1 and 3 gives 3.
        int stroke = Math.max(1, (int) density);

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, segment(radii, stroke, checkedBgColor));
        // The empty state set matches every state, so it must be added after the checked state or
        // it would shadow it.
        background.addState(new int[]{}, segment(radii, stroke, uncheckedBgColor));
        box.setBackground(background);

        // Disabled text is the unchecked text colour with alpha forced to half (0x80).
        int disabledText = (uncheckedTextColor & 0x00FFFFFF) | 0x80000000;
        // The first matching entry wins, so disabled text overrides checked text.
        box.setTextColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_checked}, {}},
                new int[]{disabledText, checkedTextColor, uncheckedTextColor}));
        // Removing the check mark leaves only the text on the segment background.
        box.setButtonDrawable(null);
        box.setGravity(Gravity.CENTER);
    }

    private GradientDrawable segment(float[] radii, int stroke, int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(fill);
        // Every segment, checked or not, is bordered in the checked background colour.
        drawable.setStroke(stroke, checkedBgColor);
        return drawable;
    }
}
