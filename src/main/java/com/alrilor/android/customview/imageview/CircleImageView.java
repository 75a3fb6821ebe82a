/*
 * Draws the image as a circle of the largest size that fits the padded content area. onDraw first
 * fills that circle with the background colour if it is not fully transparent. It then turns the
 * drawable into a bitmap through toBitmap, scales and centres the bitmap with a matrix, and paints
 * the circle through a BitmapShader so that only the part inside the circle shows. Non-bitmap
 * drawables are rendered once into a bitmap, which is reused while the same drawable object stays
 * set.
 */
package com.alrilor.android.customview.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that draws its image centre-cropped into a circle. A background colour set through
 * setBackgroundColor fills the circle behind the image instead of the whole view.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circleBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * A colour with zero alpha, the default, means onDraw draws no background circle at all.
     */
    private int circleBackgroundColor = Color.TRANSPARENT;
    /** Last non-bitmap drawable rendered, and its rendering. */
    private Drawable renderedDrawable;
    /**
     * Rendered at the drawable's intrinsic size, or at the view's size when it has none. It is
     * reused only while getDrawable() returns this exact object.
     */
    private Bitmap renderedBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int color) {
        circleBackgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With zero or negative content size, for example before the first layout, nothing is
        // drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The smaller side sets the radius: content of 200x100 gives radius 50, centred in the
        // padded box.
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        if (Color.alpha(circleBackgroundColor) != 0) {
            circleBackgroundPaint.setColor(circleBackgroundColor);
            canvas.drawCircle(cx, cy, radius, circleBackgroundPaint);
        }

        Bitmap bitmap = toBitmap(getDrawable());
        // With no drawable only the background circle, if any, is drawn.
        if (bitmap == null) {
            return;
        }
        // Centre-crop the bitmap onto the circle's square.
        float size = radius * 2f;
        // Taking the larger ratio makes the bitmap cover the whole square. Radius 50 gives size
        // 100; a 200x400 bitmap gets scale max(0.5, 0.25) = 0.5, so it becomes 100x200 and is
        // shifted by (cx-50, cy-100). The circle clips the extra height.
        float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP repeats the edge pixels, but after the cover scaling the circle lies inside the
        // scaled bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
    }

    /**
     * Returns null for no drawable. A BitmapDrawable hands back its own bitmap without copying it;
     * any other drawable is drawn into a new ARGB_8888 bitmap and cached.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == renderedDrawable) {
            return renderedBitmap;
        }
        // Drawables without an intrinsic size report a non-positive value, so the view size is
        // used instead. The floor of 1 keeps Bitmap.createBitmap from getting a zero dimension,
        // which it rejects.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        renderedDrawable = drawable;
        renderedBitmap = bitmap;
        return bitmap;
    }
}
