// Stand-in for com.imangazaliev.circlemenu.CircleMenuButton (no registry serves it): a round image button,
// placed as a child of CircleMenu.
package com.imangazaliev.circlemenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class CircleMenuButton extends AppCompatImageButton {

    public CircleMenuButton(Context context) {
        this(context, null);
    }

    public CircleMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round unless the layout gives a background of its own.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF3F51B5);
            setBackground(circle);
        }
    }
}
