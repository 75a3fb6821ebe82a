/*
 * Applies a Lato typeface to an auto-complete text field according to the latoStyle attribute. The
 * shorter constructors chain to the three-argument one with the platform
 * autoCompleteTextViewStyle, which reads the attribute, recycles the array and sets the font via
 * TypeFaceFactory.
 */
package com.alrilor.android.customview.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.alrilor.android.R;
import com.alrilor.android.util.TypeFaceFactory;

public class GLAutoCompleteTextViewLato extends AutoCompleteTextView {
    private static final int FONT_STYLE_REGULAR = 0;
    private static final int FONT_STYLE_BOLD = 1;

    /**
     * Index 0 of the TypedArray obtained with this array is latoStyle.
     */
    public static int[] styleables = {R.attr.latoStyle};

    public GLAutoCompleteTextViewLato(Context context) {
        this(context, null);
    }

    public GLAutoCompleteTextViewLato(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public GLAutoCompleteTextViewLato(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, styleables);
        int style = 0;
        if (styledAttributes != null) {
            // An unset attribute reads as FONT_STYLE_REGULAR, and recycle comes after the read
            // because a recycled array must not be used.
            style = styledAttributes.getInt(0, FONT_STYLE_REGULAR);
            styledAttributes.recycle();
        }
        // A value other than 0 or 1 matches no case, so the typeface set by the superclass stays.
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
