// Stand-in for com.jmedeisis.draglinearlayout.DragLinearLayout (no registry serves it): a LinearLayout
// whose registered children can be dragged by a handle view to new places. Each step past a neighbour
// swaps the two children and reports the swap.
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private final Set<View> draggableViews = new HashSet<>();
    private OnViewSwapListener swapListener;

    private View dragged;
    private float startRawPos;
    private int startLayoutPos;
    private int layoutPos;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        this.swapListener = listener;
    }

    /** Makes child draggable: pressing dragHandle (the child or a view inside it) starts a drag. */
    public void setViewDraggable(final View child, View dragHandle) {
        draggableViews.add(child);
        dragHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onHandleTouch(child, event);
            }
        });
    }

    /** Takes the view out of the draggable set and out of this layout. */
    public void removeDragView(View child) {
        draggableViews.remove(child);
        if (child.getParent() == this) {
            removeView(child);
        }
    }

    private boolean vertical() {
        return getOrientation() == VERTICAL;
    }

    private boolean onHandleTouch(View child, MotionEvent event) {
        float raw = vertical() ? event.getRawY() : event.getRawX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (dragged != null || child.getParent() != this || !draggableViews.contains(child)) {
                    return false;
                }
                dragged = child;
                startRawPos = raw;
                startLayoutPos = vertical() ? child.getTop() : child.getLeft();
                layoutPos = startLayoutPos;
                child.setTranslationZ(8 * getResources().getDisplayMetrics().density);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged == child) {
                    dragTo(startLayoutPos + raw - startRawPos);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == child) {
                    endDrag();
                }
                return true;
            default:
                return false;
        }
    }

    /** Neighbour places are worked out from layoutPos, since a swap is laid out only on the next frame. */
    private void dragTo(float pos) {
        setOffset(pos - layoutPos);
        int index = indexOfChild(dragged);
        float centre = pos + size(dragged) / 2f;
        if (index + 1 < getChildCount()) {
            View next = getChildAt(index + 1);
            if (draggableViews.contains(next) && centre > layoutPos + size(dragged) + size(next) / 2f) {
                layoutPos += size(next);
                swap(index, index + 1, next);
                setOffset(pos - layoutPos);
                return;
            }
        }
        if (index > 0) {
            View previous = getChildAt(index - 1);
            if (draggableViews.contains(previous) && centre < layoutPos - size(previous) / 2f) {
                layoutPos -= size(previous);
                swap(index, index - 1, previous);
                setOffset(pos - layoutPos);
            }
        }
    }

    /** Moves neighbour (at neighbourIndex) into the dragged view's place, so the touched view stays attached. */
    private void swap(int draggedIndex, int neighbourIndex, View neighbour) {
        removeViewAt(neighbourIndex);
        addView(neighbour, draggedIndex);
        if (swapListener != null) {
            swapListener.onSwap(dragged, draggedIndex, neighbour, neighbourIndex);
        }
    }

    private void endDrag() {
        final View view = dragged;
        dragged = null;
        view.animate().translationX(0).translationY(0).translationZ(0).setDuration(150).start();
    }

    private void setOffset(float offset) {
        if (vertical()) {
            dragged.setTranslationY(offset);
        } else {
            dragged.setTranslationX(offset);
        }
    }

    private int size(View view) {
        return vertical() ? view.getHeight() : view.getWidth();
    }
}
