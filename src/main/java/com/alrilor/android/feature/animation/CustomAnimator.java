package com.alrilor.android.feature.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.Collections;
import java.util.List;

/**
 * Expands one item of a list to the top of the list and back (CloudFragmentWidgetHelper). All
 * moves are translations, so the layout is untouched and prepareRevert simply animates back to
 * the state recorded by prepareAnimation:
 * - the focus view moves until its top meets the top of the stick-to view;
 * - the next containers scroll along with it and fade out;
 * - the edit view (optional) fades in, moving to the top of its own stick-to view if one is given;
 * - the slide-to-top views move up to the top of the container.
 * Frames are interpolated by PositionTypeEvaluator.
 */
public class CustomAnimator {
    private static final PositionTypeEvaluator EVALUATOR = new PositionTypeEvaluator();

    private final ValueAnimator animator = new ValueAnimator();

    private ViewGroup container;
    private View focusView;
    private View stickToView;
    private List<View> nextContainers = Collections.emptyList();
    private View editView;
    private View editStickToView;
    private List<View> slideToTopViews = Collections.emptyList();

    /**
     * The state before the last prepareAnimation, null until then.
     */
    private Positions origin;

    public CustomAnimator(Activity activity) {
        animator.setDuration(activity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Positions) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Null views and lists are allowed and take no part.
     */
    public void setAnimatorViews(ViewGroup container, View focusView, View stickToView, List<View> nextContainers,
                                 View editView, View editStickToView, List<View> slideToTopViews) {
        this.container = container;
        this.focusView = focusView;
        this.stickToView = stickToView;
        this.nextContainers = nextContainers != null ? nextContainers : Collections.<View>emptyList();
        this.editView = editView;
        this.editStickToView = editStickToView;
        this.slideToTopViews = slideToTopViews != null ? slideToTopViews : Collections.<View>emptyList();
    }

    public void prepareAnimation() {
        origin = current();
        setValues(origin, target(origin));
    }

    /**
     * Animates from where the views are now back to the state before prepareAnimation. If the
     * views were replaced since then, they stay where they are.
     */
    public void prepareRevert() {
        Positions now = current();
        boolean sameViews = origin != null
                && origin.getNextContainersY().length == now.getNextContainersY().length
                && origin.getSlideToTop().length == now.getSlideToTop().length;
        setValues(now, sameViews ? origin : now);
    }

    public void start() {
        animator.start();
    }

    public void addListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeListener(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }

    private void setValues(Positions from, Positions to) {
        animator.setObjectValues(from, to);
        // The evaluator belongs to the value holder that setObjectValues creates.
        animator.setEvaluator(EVALUATOR);
    }

    private Positions current() {
        float[] nextY = new float[nextContainers.size()];
        for (int i = 0; i < nextY.length; i++) {
            nextY[i] = nextContainers.get(i).getTranslationY();
        }
        float[] slideY = new float[slideToTopViews.size()];
        for (int i = 0; i < slideY.length; i++) {
            slideY[i] = slideToTopViews.get(i).getTranslationY();
        }
        return new Positions(
                translationY(focusView),
                nextY,
                nextContainers.isEmpty() ? 1f : nextContainers.get(0).getAlpha(),
                translationY(stickToView),
                translationY(editView),
                editView != null ? editView.getAlpha() : 0f,
                slideY);
    }

    private Positions target(Positions from) {
        float focusY = from.getFocusY();
        if (focusView != null && stickToView != null) {
            focusY = windowY(stickToView) - layoutY(focusView);
        }
        float shift = focusY - from.getFocusY();

        float[] nextY = new float[nextContainers.size()];
        for (int i = 0; i < nextY.length; i++) {
            nextY[i] = from.getNextContainersY()[i] + shift;
        }

        float editY = from.getEditY();
        if (editView != null && editStickToView != null) {
            editY = windowY(editStickToView) - layoutY(editView);
        }

        float[] slideY = new float[slideToTopViews.size()];
        for (int i = 0; i < slideY.length; i++) {
            View view = slideToTopViews.get(i);
            slideY[i] = container != null ? windowY(container) - layoutY(view) : from.getSlideToTop()[i];
        }

        return new Positions(focusY, nextY, 0f, from.getStickToY(), editY, editView != null ? 1f : 0f, slideY);
    }

    private void apply(Positions positions) {
        if (focusView != null) {
            focusView.setTranslationY(positions.getFocusY());
        }
        for (int i = 0; i < nextContainers.size(); i++) {
            nextContainers.get(i).setTranslationY(positions.getNextContainersY()[i]);
            nextContainers.get(i).setAlpha(positions.getNextContainersAlpha());
        }
        if (stickToView != null) {
            stickToView.setTranslationY(positions.getStickToY());
        }
        if (editView != null) {
            editView.setTranslationY(positions.getEditY());
            editView.setAlpha(positions.getEditAlpha());
        }
        for (int i = 0; i < slideToTopViews.size(); i++) {
            slideToTopViews.get(i).setTranslationY(positions.getSlideToTop()[i]);
        }
    }

    private static float translationY(View view) {
        return view != null ? view.getTranslationY() : 0f;
    }

    /**
     * Top of the view on screen, translation included.
     */
    private static float windowY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /**
     * Top of the view on screen as laid out, without its own translation.
     */
    private static float layoutY(View view) {
        return windowY(view) - view.getTranslationY();
    }
}
