package com.alrilor.android.customview.spinner;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The icon-and-text spinner adapter of the server popups, whose icons are country flags: they are
 * shown in their own colours, not tinted.
 */
public class PopupTextImageSpinnerAdapter extends TextImageSpinnerAdapter {

    public PopupTextImageSpinnerAdapter(Context context, Drawable[] icons, String[] texts, int backgroundAlpha) {
        super(context, icons, texts, backgroundAlpha);
    }

    @Override
    protected boolean tintIcons() {
        return false;
    }
}
