/*
 * Edit text that hands its layout attributes to ThemeHelper to override attributes, then text
 * size, then text style, in that order.
 */
package com.alrilor.android.customview.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ThemeEditText extends EditText {

    /**
     * Without an AttributeSet this constructor skips initAttrs, so no overrides run.
     */
    public ThemeEditText(Context context) {
        super(context);
    }

    public ThemeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public ThemeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    protected void initAttrs(AttributeSet attrs){
        ThemeHelper.overrideAttributes(this, attrs);
        ThemeHelper.overrideTextSize(this, attrs);
        ThemeHelper.overrideTextStyle(this, attrs);
    }
}
