// Stand-in for tourguide.tourguide.TourGuide (TourGuide, older Java API; no registry serves it): one step
// of an in-app tour, shown as plain views on the activity's decor view: an overlay with a hole over the
// target view, a tool tip next to it and a pointer dot on it. A TourGuide given a Sequence plays its steps
// one by one.
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class TourGuide {

    public enum Technique {
        /** The user is to tap the target, which stays reachable through the overlay's hole. */
        Click
    }

    private final Activity activity;
    private ToolTip toolTip;
    private Pointer pointer;
    private Overlay overlay;
    private View target;

    private GuideLayer layer;
    private Overlay shownOverlay;
    private boolean hidden;

    private Sequence sequence;
    private int step;
    private TourGuide playing;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        // The technique is ignored in this stub, unlike TourGuide, which stores it on the guide.
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Shows this step on the target now. */
    public TourGuide playOn(View target) {
        hide();
        this.target = target;
        show(overlay, pointer, null);
        return this;
    }

    /** Keeps the target for a Sequence to show later. */
    public TourGuide playLater(View target) {
        this.target = target;
        return this;
    }

    /** Shows the first step of the sequence; next() moves on and cleanUp() ends the tour. */
    public TourGuide playInSequence(Sequence sequence) {
        this.sequence = sequence;
        this.step = -1;
        next();
        return this;
    }

    public void next() {
        if (sequence == null) {
            cleanUp();
            return;
        }
        if (playing != null) {
            playing.hide();
            playing = null;
        }
        step++;
        if (step >= sequence.guides.size()) {
            return;
        }
        playing = sequence.guides.get(step);
        Overlay stepOverlay = playing.overlay != null ? playing.overlay : sequence.defaultOverlay;
        Pointer stepPointer = playing.pointer != null ? playing.pointer : sequence.defaultPointer;
        View.OnClickListener fallback = sequence.defaultOverlay != null ? sequence.defaultOverlay.onClickListener : null;
        playing.show(stepOverlay, stepPointer, fallback);
    }

    public void cleanUp() {
        if (sequence != null) {
            if (playing != null) {
                playing.hide();
                playing = null;
            }
            step = sequence.guides.size();
        } else {
            hide();
        }
    }

    private void show(final Overlay stepOverlay, final Pointer stepPointer, final View.OnClickListener fallbackClick) {
        hidden = false;
        if (target == null) {
            return;
        }
        if (target.getWidth() == 0 && target.getHeight() == 0 && !target.isLaidOut()) {
            // Not laid out yet: try again once the next frame has been laid out.
            target.post(new Runnable() {
                @Override
                public void run() {
                    if (!hidden && layer == null && target.isLaidOut()) {
                        show(stepOverlay, stepPointer, fallbackClick);
                    }
                }
            });
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] targetPos = new int[2];
        int[] decorPos = new int[2];
        target.getLocationInWindow(targetPos);
        decor.getLocationInWindow(decorPos);
        layer = new GuideLayer(activity);
        layer.hole.set(targetPos[0] - decorPos[0], targetPos[1] - decorPos[1],
                targetPos[0] - decorPos[0] + target.getWidth(), targetPos[1] - decorPos[1] + target.getHeight());
        shownOverlay = stepOverlay;
        if (stepOverlay != null) {
            layer.overlayColor = stepOverlay.backgroundColor;
            layer.blocking = true;
            layer.overlayClick = stepOverlay.onClickListener != null ? stepOverlay.onClickListener : fallbackClick;
        }
        if (stepPointer != null) {
            PointerView dot = new PointerView(activity, stepPointer.color);
            int size = Math.round(24 * activity.getResources().getDisplayMetrics().density);
            layer.addView(dot, new FrameLayout.LayoutParams(size, size));
            layer.pointerView = dot;
            layer.pointerGravity = stepPointer.gravity;
        }
        if (toolTip != null) {
            View box = toolTip.createView(activity);
            layer.addView(box, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            layer.toolTipView = box;
            layer.toolTipGravity = toolTip.gravity;
        }
        decor.addView(layer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (stepOverlay != null && stepOverlay.enterAnimation != null) {
            layer.startAnimation(stepOverlay.enterAnimation);
        }
    }

    private void hide() {
        hidden = true;
        final GuideLayer shown = layer;
        layer = null;
        if (shown == null || !(shown.getParent() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) shown.getParent();
        Animation exit = shownOverlay != null ? shownOverlay.exitAnimation : null;
        if (exit == null) {
            parent.removeView(shown);
            return;
        }
        shown.blocking = false;
        shown.startAnimation(exit);
        shown.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(shown);
            }
        }, exit.getDuration());
    }

    /** Full-window layer: the shade with its hole, the tool tip and the pointer. */
    private static final class GuideLayer extends FrameLayout {
        final Rect hole = new Rect();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int overlayColor;
        boolean blocking;
        View.OnClickListener overlayClick;
        View toolTipView;
        int toolTipGravity;
        View pointerView;
        int pointerGravity;

        GuideLayer(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (overlayColor == 0) {
                return;
            }
            Path shade = new Path();
            shade.setFillType(Path.FillType.EVEN_ODD);
            shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            shade.addRect(new RectF(hole), Path.Direction.CW);
            paint.setColor(overlayColor);
            canvas.drawPath(shade, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!blocking) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && hole.contains((int) event.getX(), (int) event.getY())) {
                // Not taken: the views under the hole get the touch.
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP && overlayClick != null) {
                overlayClick.onClick(this);
            }
            return true;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int width = right - left;
            int height = bottom - top;
            int margin = Math.round(8 * getResources().getDisplayMetrics().density);
            if (toolTipView != null) {
                int w = toolTipView.getMeasuredWidth();
                int h = toolTipView.getMeasuredHeight();
                int x = hole.centerX() - w / 2;
                int y = hole.centerY() - h / 2;
                int vertical = toolTipGravity & Gravity.VERTICAL_GRAVITY_MASK;
                int horizontal = toolTipGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                if (vertical == Gravity.TOP) {
                    y = hole.top - h - margin;
                } else if (vertical == Gravity.BOTTOM) {
                    y = hole.bottom + margin;
                }
                if (horizontal == Gravity.LEFT) {
                    x = hole.left - w - margin;
                } else if (horizontal == Gravity.RIGHT) {
                    x = hole.right + margin;
                }
                x = Math.max(margin, Math.min(x, width - w - margin));
                y = Math.max(margin, Math.min(y, height - h - margin));
                toolTipView.layout(x, y, x + w, y + h);
            }
            if (pointerView != null) {
                int size = pointerView.getMeasuredWidth();
                int vertical = pointerGravity & Gravity.VERTICAL_GRAVITY_MASK;
                int horizontal = pointerGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int px = horizontal == Gravity.LEFT ? hole.left : horizontal == Gravity.RIGHT ? hole.right : hole.centerX();
                int py = vertical == Gravity.TOP ? hole.top : vertical == Gravity.BOTTOM ? hole.bottom : hole.centerY();
                pointerView.layout(px - size / 2, py - size / 2, px + size / 2, py + size / 2);
            }
        }
    }

    /** A filled dot with a lighter ring. */
    private static final class PointerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int color;

        PointerView(Context context, int color) {
            super(context);
            this.color = color;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            paint.setColor((color & 0x00FFFFFF) | 0x66000000);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
            paint.setColor(color);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius / 2f, paint);
        }
    }
}
