package com.alrilor.android.customview.expandable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A header row with a content area below it that expands and collapses with a height animation.
 * The first XML child becomes the header, the second the content. The content starts
 * collapsed.
 */
public class ExpandableItem extends LinearLayout {

    private static final int DURATION = 200;

    private final FrameLayout headerLayout;
    private final FrameLayout contentLayout;
    private ValueAnimator animator;

    public ExpandableItem(Context context) {
        this(context, null);
    }

    public ExpandableItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        headerLayout = new FrameLayout(context);
        contentLayout = new FrameLayout(context);
        contentLayout.setVisibility(View.GONE);
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(contentLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** XML children go into the header first, then into the content. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        FrameLayout target = headerLayout.getChildCount() == 0 ? headerLayout : contentLayout;
        FrameLayout.LayoutParams lp = params instanceof MarginLayoutParams
                ? new FrameLayout.LayoutParams((MarginLayoutParams) params)
                : new FrameLayout.LayoutParams(params);
        target.addView(child, lp);
    }

    public ViewGroup getHeaderLayout() {
        return headerLayout;
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    /** The header's own view (the clickable row), or the header container when it is empty. */
    public View getHeaderView() {
        return headerLayout.getChildCount() > 0 ? headerLayout.getChildAt(0) : headerLayout;
    }

    /** Expands the content; the listener hears the animation's start and end. */
    public void show(Animation.AnimationListener listener) {
        cancelRunning();
        int widthSpec = getWidth() > 0
                ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        contentLayout.getLayoutParams().height = 0;
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.requestLayout();
        run(0, contentLayout.getMeasuredHeight(), true, listener);
    }

    /** Collapses the content; the listener hears the animation's start and end. */
    public void hide(Animation.AnimationListener listener) {
        cancelRunning();
        run(contentLayout.getHeight(), 0, false, listener);
    }

    private void cancelRunning() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    /**
     * Animates the content's height from one value to the other; at the end the content wraps its
     * children again, or is hidden when collapsing. The listener gets an Animation standing for
     * this run.
     */
    private void run(int from, int to, final boolean expand, final Animation.AnimationListener listener) {
        final Animation token = new AlphaAnimation(1f, 1f);
        token.setDuration(DURATION);
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setDuration(DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                contentLayout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                contentLayout.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart(token);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == valueAnimator) {
                    animator = null;
                }
                contentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (!expand) {
                    contentLayout.setVisibility(View.GONE);
                }
                contentLayout.requestLayout();
                if (listener != null) listener.onAnimationEnd(token);
            }
        });
        animator = valueAnimator;
        valueAnimator.start();
    }
}
