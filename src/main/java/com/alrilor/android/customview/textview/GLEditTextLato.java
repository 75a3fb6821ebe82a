/*
 * Applies a Lato typeface to an editable text field from the latoStyle attribute, in the same
 * steps as the Lato text view: the constructors chain to the three-argument one with the platform
 * editTextStyle default, which reads the attribute, recycles the array and sets the font via
 * TypeFaceFactory.
 */
package com.alrilor.android.customview.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alrilor.android.util.TypeFaceFactory;

public class GLEditTextLato extends EditText {
    private static final int FONT_STYLE_REGULAR = 0;
    private static final int FONT_STYLE_BOLD = 1;


    public GLEditTextLato(Context context) {
        this(context, null);
    }

    public GLEditTextLato(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GLEditTextLato(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reuses GLTextViewLato's attribute array, so index 0 below is latoStyle.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, GLTextViewLato.GLTextViewLatoAttr);
        int style = 0;
        if (styledAttributes != null) {
            style = styledAttributes.getInt(0, FONT_STYLE_REGULAR);
            styledAttributes.recycle();
        }
        // Style 1 loads Lato-Bold.ttf, and 0 (also the default when unset) loads Lato-Regular.ttf;
        // other values leave the inherited typeface.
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
