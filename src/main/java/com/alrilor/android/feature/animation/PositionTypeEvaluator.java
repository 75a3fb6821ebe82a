/*
 * Blends two `Positions` snapshots for Android property animation by linear interpolation. Each
 * scalar and each array element becomes start + (end - start) * fraction. For example, with a
 * start of 100, an end of 300 and a fraction of 0.25, the result is 150. Each call returns a new
 * `Positions` and leaves both inputs unchanged.
 */
package com.alrilor.android.feature.animation;

import android.animation.TypeEvaluator;

public class PositionTypeEvaluator implements TypeEvaluator<Positions> {
    @Override
    public Positions evaluate(float fraction, Positions startValue, Positions endValue) {
        float focusY = startValue.getFocusY() + (endValue.getFocusY() - startValue.getFocusY()) * fraction;

        // The array length comes from the start value, so the end array must be at least as long.
        // Otherwise indexing it throws ArrayIndexOutOfBoundsException.
        float[] slideToTop = new float[startValue.getSlideToTop().length];
        float[] startSlideToTop = startValue.getSlideToTop();
        float[] endSlideToTop = endValue.getSlideToTop();
        for (int i = 0; i < slideToTop.length; i++){
            slideToTop[i] = startSlideToTop[i] + (endSlideToTop[i] - startSlideToTop[i]) * fraction;
        }

        float stickToY = startValue.getStickToY() + (endValue.getStickToY() - startValue.getStickToY()) * fraction;

        float[] newContainersY = new float[startValue.getNextContainersY().length];
        float[] startNewContainersY = startValue.getNextContainersY();
        float[] endNewContainersY = endValue.getNextContainersY();
        for (int i = 0; i < newContainersY.length; i++){
            newContainersY[i] = startNewContainersY[i] + (endNewContainersY[i] - startNewContainersY[i]) * fraction;
        }

        float newContainersAlpha = startValue.getNextContainersAlpha() + (endValue.getNextContainersAlpha() - startValue.getNextContainersAlpha()) * fraction;

        float editY = startValue.getEditY() + (endValue.getEditY() - startValue.getEditY()) * fraction;
        float editAlpha = startValue.getEditAlpha() + (endValue.getEditAlpha() - startValue.getEditAlpha()) * fraction;

        // The arguments are passed in the constructor's order, which differs from the order they
        // were computed in.
        return new Positions(focusY, newContainersY, newContainersAlpha, stickToY, editY, editAlpha, slideToTop);
    }
}
