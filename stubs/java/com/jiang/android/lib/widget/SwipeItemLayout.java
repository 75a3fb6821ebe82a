// Stand-in for com.jiang.android.lib.widget.SwipeItemLayout (the IndexRecyclerView library; no registry
// serves it): a list row whose top view (the last child) slides left under a horizontal swipe to uncover
// the action view behind it (the first child, placed at the end with layout_gravity="end").
package com.jiang.android.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeItemLayout extends FrameLayout {

    public interface SwipeItemLayoutDelegate {
        void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout);
    }

    private static final long SETTLE_MS = 200;

    private final int touchSlop;
    private boolean swipeAble = true;
    private SwipeItemLayoutDelegate delegate;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    public void setDelegate(SwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void closeWithAnim() {
        settle(0);
    }

    private View topView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private int openDistance() {
        return getChildAt(0).getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeAble || topView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topView();
        if (!swipeAble || top == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && checkStartDrag(ev)) {
                    // The row's own press or click ends here.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // The top view only slides left here, clamped between minus the action view's
                    // width and zero. The constructor hands the XML attributes only to
                    // FrameLayout, so no swipe direction is read from them, while the library's
                    // layout lets XML set that direction.
                    float offset = Math.max(-openDistance(), Math.min(0, startOffset + ev.getX() - downX));
                    top.setTranslationX(offset);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle(top.getTranslationX() < -openDistance() / 2f ? -openDistance() : 0);
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = topView().getTranslationX();
        dragging = false;
    }

    private boolean checkStartDrag(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (startOffset == 0 && dx < 0 && delegate != null) {
                delegate.onSwipeItemLayoutStartOpen(this);
            }
        }
        return dragging;
    }

    private void settle(final float target) {
        final View top = topView();
        if (top == null) {
            return;
        }
        top.animate().translationX(target).setDuration(SETTLE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) {
                    return;
                }
                if (target == 0) {
                    delegate.onSwipeItemLayoutClosed(SwipeItemLayout.this);
                } else {
                    delegate.onSwipeItemLayoutOpened(SwipeItemLayout.this);
                }
            }
        }).start();
    }
}
