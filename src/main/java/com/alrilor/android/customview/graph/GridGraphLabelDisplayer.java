package com.alrilor.android.customview.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.alrilor.android.util.StringUtility;

/**
 * Draws the grid and the vertical-axis labels of a GridGraphView: horizontal lines at even steps
 * from getMinValue() to getMaxValue(), each labelled on the left with its value as a byte rate.
 */
public class GridGraphLabelDisplayer {
    private static final int HORIZONTAL_LINES = 4;

    /**
     * Sizes in pixels, colours as ARGB.
     */
    public static class Styles {
        public int padding;
        public float textSize;
        public int labelSpacing;
        public int gridColor = 0x33FFFFFF;
        public int labelColor = Color.GRAY;
    }

    private final GridGraphView graphView;
    private final Styles styles = new Styles();
    private final Paint gridPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int labelVerticalWidth = -1;

    public GridGraphLabelDisplayer(GridGraphView graphView) {
        this.graphView = graphView;
        float density = graphView.getResources().getDisplayMetrics().density;
        styles.padding = Math.round(8 * density);
        styles.textSize = 10 * density;
        styles.labelSpacing = Math.round(4 * density);

        gridPaint.setColor(styles.gridColor);
        gridPaint.setStrokeWidth(1f);
        gridPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setColor(styles.labelColor);
        labelPaint.setTextSize(styles.textSize);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public Styles getStyles() {
        return styles;
    }

    /**
     * Width of the label column: the widest label plus spacing. It is measured again after each
     * change of scale.
     */
    public int getLabelVerticalWidth() {
        if (labelVerticalWidth < 0 || labelPaint.getTextSize() != styles.textSize) {
            labelPaint.setTextSize(styles.textSize);
            float widest = 0;
            for (int i = 0; i <= HORIZONTAL_LINES; i++) {
                widest = Math.max(widest, labelPaint.measureText(getLabel(i)));
            }
            labelVerticalWidth = (int) Math.ceil(widest) + styles.labelSpacing;
        }
        return labelVerticalWidth;
    }

    public void draw(Canvas canvas, boolean maxChanged) {
        if (maxChanged || labelPaint.getTextSize() != styles.textSize) {
            labelVerticalWidth = -1;
        }
        gridPaint.setColor(styles.gridColor);
        labelPaint.setColor(styles.labelColor);
        labelPaint.setTextSize(styles.textSize);
        float left = graphView.getGraphContentLeft();
        float top = graphView.getGraphContentTop();
        float width = graphView.getGraphContentWidth();
        float height = graphView.getGraphContentHeight();
        float textOffset = -(labelPaint.ascent() + labelPaint.descent()) / 2;
        for (int i = 0; i <= HORIZONTAL_LINES; i++) {
            // Line 0 is the bottom (min value), the last is the top (max value).
            float y = top + height - height * i / HORIZONTAL_LINES;
            canvas.drawLine(left, y, left + width, y, gridPaint);
            canvas.drawText(getLabel(i), left - styles.labelSpacing, y + textOffset, labelPaint);
        }
    }

    private String getLabel(int line) {
        int min = graphView.getMinValue();
        int max = graphView.getMaxValue();
        long value = min + (long) (max - min) * line / HORIZONTAL_LINES;
        return StringUtility.getBytesText(value);
    }
}
