// Stand-in for com.pixplicity.sharp.OnSvgElementListener (the Sharp SVG library; no registry serves it):
// callbacks made while a Sharp drawable renders.
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface OnSvgElementListener {

    void onSvgStart(Canvas canvas, RectF canvasBounds);

    void onSvgEnd(Canvas canvas, RectF canvasBounds);

    /**
     * Called before each element is painted, once with its fill paint and once with its stroke paint. The
     * paint is a copy for this pass and may be changed; returning null skips the pass.
     */
    <T> T onSvgElement(String id, T element, RectF elementBounds, Canvas canvas, RectF canvasBounds, Paint paint);

    <T> void onSvgElementDrawn(String id, T element, Canvas canvas, Paint paint);
}
