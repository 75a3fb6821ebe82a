/*
 * Helpers that paint a drawable into a bitmap and tint a TextView's compound drawables.
 */
package com.alrilor.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class DrawableUtility {

    /**
     * Renders the drawable at scale times its intrinsic size (at least 1x1 pixel).
     */
    public static Bitmap drawableToBitmap(Drawable drawable, float scale) {
        // A size of -1 (no intrinsic size) becomes 1 before scaling. For example, 24 at scale 1.5
        // gives 36, while 24 at scale 0.01 rounds to 0 and is raised to 1.
        int width = Math.max(1, Math.round(Math.max(drawable.getIntrinsicWidth(), 1) * scale));
        int height = Math.max(1, Math.round(Math.max(drawable.getIntrinsicHeight(), 1) * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Colours every compound drawable of the TextView.
     */
    public static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                // mutate() keeps this tint off other drawables that share the same state.
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
