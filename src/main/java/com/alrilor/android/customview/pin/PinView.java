/*
 * Draws bitmap pins over a zoomable, subsampled image. setPins stores a list of source-image
 * points, and initialise rebuilds two maps keyed by each point: the parsed SVG and the
 * density-scaled bitmap made from it. onDraw converts each point to view coordinates and draws its
 * bitmap there. changePinColor renders one pin's SVG again with a fill-colour listener and swaps
 * in the new bitmap, matching points by PointF value equality.
 */
package com.alrilor.android.customview.pin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.alrilor.android.R;
import com.alrilor.android.util.DrawableUtility;
import com.pixplicity.sharp.OnSvgElementListener;
import com.pixplicity.sharp.Sharp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinView extends SubsamplingScaleImageView {

    private Map<PointF, Bitmap> pins;
    private List<PointF> positions;
    private Map<PointF, Sharp> svgs;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attr) {
        super(context, attr);
        initialise();
    }

    /**
     * Keeps the caller's list itself and rebuilds every pin from the raw SVG resource, so colours
     * set earlier by changePinColor are lost.
     */
    public void setPins(List<PointF> pins) {
        this.positions = pins;
        initialise();
        invalidate();
    }

    public List<PointF> getPin() {
        return positions;
    }

    private void initialise() {
        float density = getResources().getDisplayMetrics().densityDpi;
        pins = new HashMap<>();
        svgs = new HashMap<>();
        if (positions != null) {
            for (PointF pin : positions) {
                Sharp svg = Sharp.loadResource(getResources(), R.raw.map_pin_green);
                Drawable drawable = svg.getDrawable();
                Bitmap bm = DrawableUtility.drawableToBitmap(drawable, 0.1f);
                // Scale the pin relative to a 420 dpi reference density
                float w = (density / 420f) * bm.getWidth();
                float h = (density / 420f) * bm.getHeight();
                // With densityDpi 560, a 90×120 bitmap becomes 120×160. At 160 dpi it becomes
                // 34×45, because the casts truncate 34.29 and 45.71.
                Bitmap bitmap = Bitmap.createScaledBitmap(bm, (int) w, (int) h, true);
                svgs.put(pin, svg);
                pins.put(pin, bitmap);
                // A separate Sharp is loaded for each pin so that one pin can later be recoloured
                // without affecting the others; this listener leaves colours unchanged.
                reloadSvg(svg, false, 0);
            }
        }
    }

    /**
     * Returns without any change when the point is null, no pins are set, the point is not in the
     * list, or it has no SVG. The new bitmap only shows on the next redraw, since this method does
     * not request one.
     */
    public void changePinColor(PointF pin, int color) {
        if (pin == null || positions == null) {
            return;
        }
        if (!positions.contains(pin)) {
            return;
        }

        Sharp svg = svgs.get(pin);
        if (svg == null) {
            return;
        }
        // The listener is installed before getDrawable, so it is in place when the SVG is drawn
        // into the new drawable.
        reloadSvg(svg, true, color);

        Drawable drawable = svg.getDrawable();
        Bitmap bm = DrawableUtility.drawableToBitmap(drawable, 0.1f);
        float density = getResources().getDisplayMetrics().densityDpi;
        float w = (density / 420f) * bm.getWidth();
        float h = (density / 420f) * bm.getHeight();
        Bitmap bitmap = Bitmap.createScaledBitmap(bm, (int) w, (int) h, true);
        pins.put(pin, bitmap);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // sourceToViewCoord depends on the loaded image's scale and offset, so no pins are drawn
        // until the image is ready.
        if (!isReady()) {
            return;
        }

        if (positions != null && positions.size() > 0) {
            for (PointF position : positions) {
                Bitmap bitmap = pins.get(position);
                if (bitmap != null) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    PointF vPin = sourceToViewCoord(position);
                    // Anchors the pin's bottom centre on the point. For example, a 40×60 bitmap at
                    // view point (200, 300) is drawn from (180, 240).
                    float vX = vPin.x - (bitmap.getWidth() / 2);
                    float vY = vPin.y - bitmap.getHeight();
                    canvas.drawBitmap(bitmap, vX, vY, paint);
                }
            }
        }
    }

    /**
     * Replaces the SVG's element listener. When changeColor is true, each element whose paint has
     * FILL style gets the given colour, while STROKE and FILL_AND_STROKE paints are left alone.
     * Every element is returned unchanged, so it is still drawn.
     */
    public static void reloadSvg(Sharp svg, final boolean changeColor, final int color) {
        svg.setOnElementListener(new OnSvgElementListener() {
            @Override
            public <T> T onSvgElement(String id, T element, RectF elementBounds, Canvas canvas, RectF canvasBounds, Paint elementPaint) {
                if (changeColor && elementPaint != null && elementPaint.getStyle() == Paint.Style.FILL) {
                    elementPaint.setColor(color);
                }
                return element;
            }

            @Override
            public <T> void onSvgElementDrawn(String s, T element, Canvas canvas, Paint elementPaint) {

            }

            @Override
            public void onSvgStart(Canvas canvas, RectF canvasBounds) {

            }

            @Override
            public void onSvgEnd(Canvas canvas, RectF canvasBounds) {

            }
        });
    }
}
