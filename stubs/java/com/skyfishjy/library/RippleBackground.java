// Stand-in for com.skyfishjy.library.RippleBackground as the app's fork has it (setRippleAmount,
// setRippleDurationTime and refresh are not in the served 1.0.1, so this class replaces that AAR): a
// RelativeLayout that draws rings spreading out from its centre behind its children, in the theme's
// highlight colour.
package com.skyfishjy.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alrilor.android.R;

public class RippleBackground extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleAmount = 6;
    private int rippleDurationTime = 3000;
    private ValueAnimator animator;
    private float progress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    /**
     * XML rb_ attributes such as rb_color, rb_duration and rb_rippleAmount are never read here,
     * and null attrs is accepted, unlike the library's RippleBackground, which reads them and
     * throws when attrs is null.
     */
    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        // The ring colour comes from the theme's highlight attribute with its alpha capped at
        // half, where the library takes rb_color from the layout.
        readColor();
    }

    public void setRippleAmount(int rippleAmount) {
        this.rippleAmount = Math.max(1, rippleAmount);
    }

    public void setRippleDurationTime(int rippleDurationTime) {
        this.rippleDurationTime = Math.max(1, rippleDurationTime);
    }

    /** Applies the amount, duration and theme colour set since the last start; a running animation restarts. */
    public void refresh() {
        boolean running = animator != null;
        stopRippleAnimation();
        readColor();
        if (running) {
            startRippleAnimation();
        }
    }

    public void startRippleAnimation() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(rippleDurationTime);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int baseAlpha = Color.alpha(paint.getColor());
        int color = paint.getColor();
        // Rings are spread evenly over one period; each grows and fades out.
        for (int i = 0; i < rippleAmount; i++) {
            float f = (progress + (float) i / rippleAmount) % 1f;
            paint.setAlpha(Math.round(baseAlpha * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, f * maxRadius, paint);
        }
        paint.setColor(color);
    }

    private void readColor() {
        TypedValue tv = new TypedValue();
        int color = 0xFF2196F3;
        if (getContext().getTheme().resolveAttribute(R.attr.custom_attr_app_text_highlight_color, tv, true)) {
            if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                color = tv.data;
            } else if (tv.resourceId != 0) {
                color = ContextCompat.getColor(getContext(), tv.resourceId);
            }
        }
        // Rings start half transparent.
        paint.setColor((color & 0x00FFFFFF) | (Math.min(Color.alpha(color), 0x80) << 24));
    }
}
