/*
 * Builds a settings-group heading from top to bottom: a bold 13sp caption read from android:text,
 * then a thin divider. The caption takes whatever height is left above the divider. The divider's
 * colour is set through MarioResourceHelper from the list separator theme attribute, and both
 * children are exposed so callers can restyle them.
 */
package com.alrilor.android.customview.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;

/**
 * The heading of a group of settings rows: a small bold caption (android:text) filling the
 * height, over a thin divider line.
 */
public class SettingsTitle extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.text};

    private final TextView textView;
    private final View divider;

    public SettingsTitle(Context context) {
        this(context, null);
    }

    public SettingsTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        // attrs is null when the one-argument constructor builds the view from code, and the
        // caption then starts empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            textView.setText(a.getText(0));
            a.recycle();
        }
        // With zero height and weight 1, the caption gets all the height left after the divider,
        // and CENTER_VERTICAL centres its text there.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        divider = new View(context);
        // The divider is half a dp but never under one pixel: at density 1.0, 0.5 truncates to 0
        // and max gives 1, while at 4.0 it is 2 px.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (density * 0.5f))));
        MarioResourceHelper.getInstance(context)
                .setBackgroundColorByAttr(divider, R.attr.custom_attr_list_separator_color);
    }

    public TextView getTextView() {
        return textView;
    }

    public View getDivider() {
        return divider;
    }
}
