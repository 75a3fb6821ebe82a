package com.alrilor.android.customview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Base TextView of the app's text views (GLTextViewLato picks the typeface on top of it).
 */
public class GLTextView extends TextView {

    public GLTextView(Context context) {
        this(context, null);
    }

    public GLTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
