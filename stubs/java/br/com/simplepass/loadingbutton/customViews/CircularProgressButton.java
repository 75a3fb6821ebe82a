// Stand-in for br.com.simplepass.loadingbutton.customViews.CircularProgressButton (loading-button-android
// 2.x; no registry serves it): a button that, while loading, hides its text, ignores taps and shows a
// spinning arc in the spinning bar colour; reverting brings the text back and then runs the callback.
package br.com.simplepass.loadingbutton.customViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * While loading, the button hides its text behind a 270-degree arc that one repeating linear
 * animator turns a full circle each second, and blocks taps; reverting restores the saved text and
 * clickability.
 */
public class CircularProgressButton extends AppCompatButton {

    private final Paint spinnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private ValueAnimator spinner;
    private float angle;
    private boolean loading;
    private boolean wasClickable;
    private CharSequence savedText;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinnerPaint.setStyle(Paint.Style.STROKE);
        spinnerPaint.setStrokeCap(Paint.Cap.ROUND);
        spinnerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        spinnerPaint.setColor(0xFFFFFFFF);
    }

    public void setSpinningBarColor(int color) {
        spinnerPaint.setColor(color);
        invalidate();
    }

    public void startAnimation() {
        if (loading) {
            return;
        }
        loading = true;
        savedText = getText();
        wasClickable = isClickable();
        setText("");
        setClickable(false);
        spinner = ValueAnimator.ofFloat(0f, 360f);
        spinner.setDuration(1000);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinner.start();
    }

    public void revertAnimation(Function0<Unit> onAnimationEndListener) {
        if (loading) {
            dispose();
            loading = false;
            setText(savedText);
            setClickable(wasClickable);
            invalidate();
        }
        // The callback runs at once, since there is no revert animation to wait for; the library
        // calls it when its revert animation ends.
        if (onAnimationEndListener != null) {
            onAnimationEndListener.invoke();
        }
    }

    /** Stops the spinner; call when the owner goes away. */
    public void dispose() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }
        float radius = getHeight() * 0.3f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcBounds, angle, 270, false, spinnerPaint);
    }
}
