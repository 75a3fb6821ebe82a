/*
 * Plots how fast a reading changes, as a line across the whole view that rescales itself to the
 * largest rate in the window. setReading turns each reading into an absolute per-second rate
 * against the previous one and pushes it onto a queue of at most 120 entries; onDraw rebuilds the
 * path from that queue on each draw. clearPath resets state so the next reading is treated as the
 * first.
 */
package com.alrilor.android.customview.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.alrilor.android.util.Logger;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class IndicatorGraphView extends View {
    private static Logger logger = Logger.getLogger(IndicatorGraphView.class);

    private int color = 0xFFffffff;

    private Shader mShader;
    /**
     * A rate of 0 is drawn at 98% of the height, which is also where the path starts on the left
     * edge.
     */
    private float heightRatio = 0.98f;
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

    private float mYScale = 1.0f;

    private double mUpdateTime = (new Date().getTime() / 1000.0);

    private boolean mChanged = false;

    public IndicatorGraphView(Context context) {
        this(context, null);
    }

    public IndicatorGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(2f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPath = new Path();

        clearPath();
    }

    public void clearPath() {
        mPath = new Path();
        mFirstPath = true;
        mMaxValue = 1000;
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

        super.onDraw(canvas);

        mPath.reset();
        mPath.moveTo(0, mHeight * heightRatio);
        // The scale is the largest rate in the window but never below 1000, so small rates don't
        // fill the full height; e.g. max 4000 with mHeight 200 puts a rate of 1000 at y = 0.75 *
        // 0.98 * 200 = 147.
        int max = 1000;
        for (int speed : speeds) {
            if (speed > max) max = speed;
        }
        int index = 0;
        for (int speed : speeds) {
            float x = ((1.0f / speedsSize) * index * mWidth);
            float y = ((1.0f - (speed * 1.0f / max)) * heightRatio * mHeight);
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
        // The first reading after clearPath has no predecessor and yields 0; elapsed time is
        // floored at 0.05 s, so a change of 600 within 0.01 s counts as 12000, not 60000.
        double now = (new Date().getTime() / 1000.0);
        // rate of change since the previous reading, per second
        int speed = mFirstPath ? 0 : Math.abs((int) ((reading - mCurrentValue) / Math.max(0.05, (now - mUpdateTime))));
        if (mMaxValue == 0) {
            mMaxValue = speed;
        }
        mCurrentProgress += 0.01f;
        mCurrentValue = reading;
        mUpdateTime = now;
        mCurrentSpeed = speed;
        speeds.add(speed);
        // Dropping the oldest rate keeps the window at speedsSize entries so the graph scrolls.
        if (speeds.size() > speedsSize) {
            speeds.remove();
        }

        if (mFirstPath) {
            mFirstPath = false;
        }
    }

    /**
     * The paint is updated right away; the new color shows on the next draw.
     */
    public void setColor(int color) {
        this.color = color;
        mPaint.setColor(this.color);
    }

    public void clearSpeeds() {
        speeds.clear();
    }

    public void setUpdateRate(float updateRate) {
        mUpdateRate = updateRate;
    }

    /**
     * The live queue is returned, not a copy, and setSpeeds likewise keeps the caller's queue, so
     * both sides see later changes.
     */
    public Queue<Integer> getSpeeds() {
        return speeds;
    }

    public void setSpeeds(Queue<Integer> speeds) {
        this.speeds = speeds;
    }
}
