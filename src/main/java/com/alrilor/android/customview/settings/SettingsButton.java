package com.alrilor.android.customview.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * A clickable settings row: a label (android:text) with an optional leading icon on the start
 * side. Children given in XML (value texts, chevrons, switches) are laid out in the row as in any
 * RelativeLayout.
 */
public class SettingsButton extends RelativeLayout {

    private static final int[] ATTRS = {android.R.attr.text};

    private final TextView textView;

    public SettingsButton(Context context) {
        this(context, null);
    }

    public SettingsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        TypedValue ripple = new TypedValue();
        if (getBackground() == null
                && context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)
                && ripple.resourceId != 0) {
            setBackgroundResource(ripple.resourceId);
        }

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            textView.setText(a.getText(0));
            a.recycle();
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_START);
        params.addRule(CENTER_VERTICAL);
        addView(textView, params);
    }

    public TextView getTextView() {
        return textView;
    }

    /** Puts the drawable, tinted with the given colours, before the label. */
    public void setTextDrawable(Context context, int drawableRes, ColorStateList tint) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTintList(drawable, tint);
        }
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /** Space between the leading icon and the label, in dp. */
    public void setTextDrawablePadding(Context context, int dp) {
        textView.setCompoundDrawablePadding(
                (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f));
    }
}
