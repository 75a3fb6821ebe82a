package com.alrilor.android.customview.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. Only a user tap notifies the
 * OnCheckedChangeListener; setChecked and setIsChecked change the state silently, so code can
 * mirror a state without triggering its own handlers.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int ANIMATION_DURATION = 250;
    private static final int THUMB_COLOR = Color.WHITE;
    private static final int THUMB_BORDER_COLOR = 0xFFDDDDDD;

    private boolean checked;
    /** Thumb position and checked-fill amount: 0 is off, 1 is on. */
    private float progress;
    private boolean enableEffect = true;

    private int checkedColor = 0xFF51D367;
    private int uncheckColor = 0xFFDDDDDD;
    private int checkLineColor = Color.WHITE;
    /** Colour the checked fill is painted with now; reset to checkedColor on every state change. */
    private int checkStateColor = checkedColor;

    private OnCheckedChangeListener listener;
    private ValueAnimator animator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the switch to the given state, animated when the effect is enabled. The listener is
     * not called.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            invalidate();
            return;
        }
        changeState(checked, enableEffect);
    }

    /** Sets the state at once, without animation and without calling the listener. */
    public void setIsChecked(boolean checked) {
        changeState(checked, false);
    }

    /** Whether later state changes are animated. */
    public void setEnableEffect(boolean enable) {
        this.enableEffect = enable;
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    public void setCheckedColor(int color) {
        this.checkedColor = color;
        this.checkStateColor = color;
        invalidate();
    }

    public int getUncheckColor() {
        return uncheckColor;
    }

    /** Colour of the track outline (and of the whole track while it is off). */
    public void setUncheckColor(int color) {
        this.uncheckColor = color;
        invalidate();
    }

    /** Colour of the small "on" mark drawn on the checked track. */
    public void setCheckLineColor(int color) {
        this.checkLineColor = color;
        invalidate();
    }

    /**
     * Repaints the checked fill in the given colour until the next state change or
     * setCheckedColor, without changing the stored checked colour.
     */
    public void updateCheckStateColor(int color) {
        this.checkStateColor = color;
        invalidate();
    }

    private void changeState(boolean newChecked, boolean animate) {
        checked = newChecked;
        checkStateColor = checkedColor;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = newChecked ? 1f : 0f;
        if (!animate || !isAttachedToWindow()) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    /** A click (tap or accessibility action) toggles the switch and notifies the listener. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (!isEnabled()) {
            return false;
        }
        changeState(!checked, true);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            progress = checked ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(1f, 1.5f * density);
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float right = getWidth() - getPaddingRight() - stroke / 2;
        float bottom = getHeight() - getPaddingBottom() - stroke / 2;
        if (right <= left || bottom <= top) {
            return;
        }
        float height = bottom - top;
        float radius = height / 2;
        track.set(left, top, right, bottom);

        // Track outline in the uncheck colour.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(uncheckColor);
        canvas.drawRoundRect(track, radius, radius, paint);

        // Checked fill fades in with the thumb.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checkStateColor);
        paint.setAlpha((int) (Color.alpha(checkStateColor) * progress));
        canvas.drawRoundRect(track, radius, radius, paint);

        // "On" mark on the left half of the track.
        if (progress > 0f) {
            paint.setColor(checkLineColor);
            paint.setAlpha((int) (Color.alpha(checkLineColor) * progress));
            paint.setStrokeWidth(2 * density);
            paint.setStyle(Paint.Style.STROKE);
            float x = left + radius;
            canvas.drawLine(x, top + height * 0.3f, x, bottom - height * 0.3f, paint);
        }

        // Thumb.
        float thumbRadius = radius - stroke;
        float cx = left + radius + (right - left - 2 * radius) * progress;
        float cy = top + radius;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(THUMB_COLOR);
        canvas.drawCircle(cx, cy, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(THUMB_BORDER_COLOR);
        canvas.drawCircle(cx, cy, thumbRadius, paint);
    }
}
