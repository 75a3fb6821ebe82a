// Stand-in for info.hoang8f.android.segmented.SegmentedGroup as the app's fork has it
// (setUnCheckedTintColor is not in the served 1.0.6, so this class replaces that AAR): a RadioGroup that
// draws its RadioButtons as joined segments, checked ones in the tint colours and the others in the
// unchecked colours.
package info.hoang8f.android.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SegmentedGroup extends RadioGroup {

    private int tintColor = 0xFF33B5E5;
    private int checkedTextColor = 0xFFFFFFFF;
    private int unCheckedTintColor = 0x00000000;
    private int unCheckedTextColor = 0xFF33B5E5;

    public SegmentedGroup(Context context) {
        this(context, null);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        // The library reads sc_tint_color, sc_checked_text_color, sc_border_width and
        // sc_corner_radius from attrs. This stub reads none of them and always uses the default
        // colours, a 4dp radius and a border of about 1dp until the setters are called.
        super(context, attrs);
    }

    public void setTintColor(int tintColor, int checkedTextColor) {
        this.tintColor = tintColor;
        this.checkedTextColor = checkedTextColor;
        updateBackground();
    }

    public void setUnCheckedTintColor(int unCheckedTintColor, int unCheckedTextColor) {
        this.unCheckedTintColor = unCheckedTintColor;
        this.unCheckedTextColor = unCheckedTextColor;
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
        updateBackground();
    }

    private void updateBackground() {
        float radius = 4 * getResources().getDisplayMetrics().density;
        int stroke = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        boolean horizontal = getOrientation() == HORIZONTAL;
        int count = getChildCount();
        ColorStateList textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedTextColor, unCheckedTextColor});
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof RadioButton)) {
                continue;
            }
            RadioButton button = (RadioButton) getChildAt(i);
            // Only the outer corners of the first and the last segment are rounded.
            float first = i == 0 ? radius : 0;
            float last = i == count - 1 ? radius : 0;
            float[] radii = horizontal
                    ? new float[]{first, first, last, last, last, last, first, first}
                    : new float[]{first, first, first, first, last, last, last, last};
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_checked}, segment(radii, tintColor, stroke));
            background.addState(new int[]{}, segment(radii, unCheckedTintColor, stroke));
            button.setBackground(background);
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(textColors);
        }
    }

    private GradientDrawable segment(float[] radii, int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(fill);
        drawable.setStroke(stroke, tintColor);
        return drawable;
    }
}
