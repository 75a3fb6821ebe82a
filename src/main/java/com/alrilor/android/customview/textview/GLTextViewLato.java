/*
 * Gives the GLTextView subclass a Lato typeface picked by the latoStyle attribute: 1 means bold,
 * and 0 or unset means regular. The attribute array is public so the Lato edit text reads the same
 * attribute, and the constructors chain into the three-argument one.
 */
package com.alrilor.android.customview.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.alrilor.android.R;
import com.alrilor.android.util.TypeFaceFactory;

public class GLTextViewLato extends GLTextView {
    private static final int FONT_STYLE_REGULAR = 0;
    private static final int FONT_STYLE_BOLD = 1;

    public static final int[] GLTextViewLatoAttr = {R.attr.latoStyle};

    public GLTextViewLato(Context context) {
        this(context, null);
    }

    public GLTextViewLato(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute, so no theme default style is looked up, unlike
        // the edit and auto-complete variants.
        this(context, attrs, 0);
    }

    public GLTextViewLato(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, GLTextViewLatoAttr);
        // Starts as regular, so a null TypedArray still gives the regular font.
        int style = 0;
        if (styledAttributes != null) {
            style = styledAttributes.getInt(0, FONT_STYLE_REGULAR);
            styledAttributes.recycle();
        }

        switch (style) {
            case FONT_STYLE_BOLD:
                Typeface boldTF = TypeFaceFactory.getTypeFace(context, "Lato-Bold.ttf");
                this.setTypeface(boldTF);
                break;
            case FONT_STYLE_REGULAR:
                Typeface regularTF = TypeFaceFactory.getTypeFace(context, "Lato-Regular.ttf");
                this.setTypeface(regularTF);
                break;
        }
    }
}
