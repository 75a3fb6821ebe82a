/*
 * Draws a line graph of the most recent integer readings inside a padded content area, after a
 * GridGraphLabelDisplayer has drawn its labels and supplied the padding and left label width.
 * setReading raises mMaxValue to a rounded ceiling when a value exceeds it, and addSpeed lowers it
 * again when the peak leaves the window. onDraw rebuilds the path from the queue on every draw,
 * scaling each point against getMaxValue, and clearPath resets queue and scale to start over.
 */
package com.alrilor.android.customview.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.alrilor.android.R;
import com.alrilor.android.util.Logger;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class GridGraphView extends View{

    private static Logger logger = Logger.getLogger(GridGraphView.class);

    private static int MB = 1000000;
    private static int KB = 1000;

    private GridGraphLabelDisplayer gridGraphLabelDisplayer;

    private Shader mShader;
    private float heightRatio = 1.0f;
    /**
     * addSpeed trims the queue to this length by dropping the oldest value, and drawGraphElements
     * divides the content width into this many steps.
     */
    private int speedsSize = 120;
    private Queue<Integer> speeds = new LinkedList<Integer>();

    private Paint mPaint;
    private Path mPath;
    private boolean mFirstPath = false;

    private float mCurrentProgress = 0f;
    private float mUpdateRate;
    private int mMaxValue = 5000;
    private int mCurrentValue = 0;
    private int mCurrentSpeed = 0;
    private float mCurrentHeight = 0;

    private int mHeight;
    private int mWidth;
    private int mMaxSpeed;

    private float mYScale = 1.0f;
    private boolean maxChanged;

    private double mUpdateTime = (new Date().getTime() / 1000.0);

    private boolean mChanged = false;

    public GridGraphView(Context context) {
        this(context, null);
    }

    public GridGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint = new Paint();
        mPaint.setColor(getContext().getResources().getColor(R.color.selected_green));
        mPaint.setStrokeWidth(4f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPath = new Path();

        clearPath();
        init();
    }

    protected void init() {
        gridGraphLabelDisplayer = new GridGraphLabelDisplayer(this);
    }

    /**
     * Restores the starting scale of 5000, empties the queue and requests a redraw; the
     * constructor calls it before init creates the label displayer.
     */
    public void clearPath() {
        mPath = new Path();
        mFirstPath = true;
        mMaxValue = 5000;
        mYScale = 1.0f;
        mCurrentProgress = 0f;
        mCurrentValue = 0;
        mCurrentSpeed = 0;
        mUpdateTime = (new Date().getTime() / 1000.0);
        speeds.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        gridGraphLabelDisplayer.draw(canvas, maxChanged);
        drawGraphElements(canvas);
    }

    protected void drawGraphElements(Canvas canvas) {

        float gch = getGraphContentHeight();
        float gcw = getGraphContentWidth();
        float gcl = getGraphContentLeft();
        float gct = getGraphContentTop();

        mPath.reset();
        mPath.moveTo(gcl, gct + gch);
        int index = 0;
        int maxV = getMaxValue();
        for (int speed : speeds) {
            // x advances gcw/speedsSize per value and y maps 0 to the bottom and maxV to the top;
            // e.g. with maxV 10000, gch 400 and speed 2500, y = 0.75 * 400 + gct = gct + 300, and
            // index 60 of 120 lands halfway across.
            float x = ((1.0f / speedsSize) * index * gcw) + gcl;
            float y = ((1.0f - (speed * 1.0f / maxV)) * heightRatio * gch) + gct;
            mPath.lineTo(x, y);
            index++;
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != mHeight) {
            mHeight = h;
        }
        if (w != mWidth) {
            mWidth = w;
        }
    }

    public void setReading(int reading) {
        double now = (new Date().getTime() / 1000.0);
        // A zero scale (after clearSpeeds) or a reading above the scale triggers a rescale to the
        // next rounded ceiling.
        if (mMaxValue == 0 || mMaxValue < reading) {
            mMaxValue = getCurrentMaxValue(reading);
            mMaxSpeed = reading;// mMaxSpeed is set from the latest reading, not the max over all speeds
            maxChanged = true;
        }
        mCurrentProgress += 0.01f;
        mCurrentValue = reading;
        mUpdateTime = now;
        mCurrentSpeed = reading;
        addSpeed(reading);
        if (mFirstPath) {
            mFirstPath = false;
        }
    }

    /**
     * Appends one value and, past speedsSize entries, drops the oldest, so the graph scrolls left
     * by one slot per call.
     */
    public void addSpeed(int speed) {
        speeds.add(speed);
        if (speeds.size() > speedsSize) {
            int removed = speeds.remove();

            // the dropped value was the max, so recompute the scale from what is left
            if (removed == mMaxSpeed) {
                // The window still holds speedsSize values here, so the scan sees every remaining
                // reading; starting from 0 means a window of all zeros gets the smallest scale,
                // 1000.
                int maxS = 0;
                for (Integer s : speeds) {
                    if (s > maxS) maxS = s;
                }
                mMaxValue = getCurrentMaxValue(maxS);
                mMaxSpeed = maxS;
                maxChanged = true;
            }

        }
    }

    public void setSpeeds(Queue<Integer> speeds, int speed) {
        // The scale comes from the passed speed, not from the new queue's contents, and the queue
        // is stored by reference, so later changes by its owner show on the next draw.
        int newMaxValue = getCurrentMaxValue(speed);
        if (newMaxValue != mMaxValue) {
            mMaxValue = newMaxValue;
            mMaxSpeed = speed;
            maxChanged = true;
        }
        this.speeds = speeds;
    }

    /**
     * Up to 100000 this snaps to 1000, 10000 or 100000, then rounds to the next step of 100000,
     * 1000000 or 10000000, capped at 100000000; e.g. 250000 gives (2 + 1) * 100000 = 300000, and
     * exactly 1000000 gives 1100000.
     */
    private int getCurrentMaxValue(int max) {
        if (max <= KB) return KB;
        else if (max <= KB * 10) return KB * 10;
        else if (max <= KB * 100) return KB * 100;
        else if (max <= MB) return (max / (KB * 100) + 1) * KB * 100;
        else if (max <= MB * 10) return (max / (MB) + 1) * MB;
        else if (max <= MB * 100) return (max / (MB * 10) + 1) * MB * 10;
        else return MB * 100;
    }

    public int getGraphContentTop() {
        int padding = this.getGridGraphLabelDisplayer().getStyles().padding;
        return padding;
    }

    /**
     * The content area is inset by padding on every side plus the vertical label width on the
     * left, so both this and getGraphContentWidth account for that width.
     */
    public int getGraphContentLeft() {
        int padding = this.getGridGraphLabelDisplayer().getStyles().padding;
        return padding + this.getGridGraphLabelDisplayer().getLabelVerticalWidth();
    }

    public int getGraphContentWidth() {
        int padding = this.getGridGraphLabelDisplayer().getStyles().padding;
        return getWidth() - padding * 2 - this.getGridGraphLabelDisplayer().getLabelVerticalWidth();
    }

    public int getGraphContentHeight() {
        int padding = this.getGridGraphLabelDisplayer().getStyles().padding;
        return getHeight() - padding * 2;
    }

    public int getMinValue() {
        return 0;
    }

    public int getMaxValue() {
        // clearSpeeds sets the scale to 0; returning 1000 then keeps drawGraphElements from
        // dividing by zero.
        if (mMaxValue == 0) return 1000;
        return mMaxValue;
    }

    public void clearSpeeds() {
        speeds.clear();
        mMaxValue = 0;
    }

    public void setUpdateRate(float updateRate) {
        mUpdateRate = updateRate;
    }

    public GridGraphLabelDisplayer getGridGraphLabelDisplayer() {
        return gridGraphLabelDisplayer;
    }
}
