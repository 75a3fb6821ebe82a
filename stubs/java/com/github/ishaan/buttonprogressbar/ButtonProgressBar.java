// Stand-in for com.github.ishaan.buttonprogressbar.ButtonProgressBar (no registry serves it): a button-like
// TextView that fills from the left with the progress colour, or runs a sliding band while the loader is on.
package com.github.ishaan.buttonprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class ButtonProgressBar extends TextView {

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ValueAnimator loader;
    private float loaderPosition;

    public ButtonProgressBar(Context context) {
        this(context, null);
    }

    public ButtonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        progressPaint.setColor(0x80FFFFFF);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** Percent, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void startLoader() {
        if (loader != null) {
            return;
        }
        loader = ValueAnimator.ofFloat(0f, 1f);
        loader.setDuration(1200);
        loader.setRepeatCount(ValueAnimator.INFINITE);
        loader.setInterpolator(new LinearInterpolator());
        loader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                loaderPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        loader.start();
    }

    public void stopLoader() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoader();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        if (loader != null) {
            // A band a third of the width slides across and wraps around.
            float band = width / 3f;
            float left = loaderPosition * (width + band) - band;
            canvas.drawRect(Math.max(0, left), 0, Math.min(width, left + band), getHeight(), progressPaint);
        } else if (progress > 0) {
            canvas.drawRect(0, 0, width * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
