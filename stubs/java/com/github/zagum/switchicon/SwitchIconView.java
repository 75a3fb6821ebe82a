// Stand-in for com.github.zagum.switchicon.SwitchIconView (no registry serves it): an icon that switches
// between enabled (drawn as is) and disabled (faded and struck through). It starts disabled, as the
// flashlight it stands for starts off.
package com.github.zagum.switchicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SwitchIconView extends AppCompatImageView {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean iconEnabled = false;

    public SwitchIconView(Context context) {
        this(context, null);
    }

    public SwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        strokePaint.setColor(0xFF757575);
        setImageAlpha(110);
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void switchState() {
        iconEnabled = !iconEnabled;
        setImageAlpha(iconEnabled ? 255 : 110);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!iconEnabled) {
            float inset = getWidth() * 0.2f;
            canvas.drawLine(inset, inset, getWidth() - inset, getHeight() - inset, strokePaint);
        }
    }
}
