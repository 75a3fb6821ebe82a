/*
 * Holds one frame's values. The scalar fields are final and are set once by the constructor. The
 * two arrays are kept and returned by reference, so changing an element through a getter also
 * changes this frame.
 */
package com.alrilor.android.feature.animation;

/**
 * One frame of the list animation: the Y positions and alphas that PositionTypeEvaluator
 * interpolates.
 */
public class Positions {
    private final float focusY;
    /**
     * There is one Y value per following container. nextContainersAlpha below is a single value,
     * not one per container.
     */
    private final float[] nextContainersY;
    private final float nextContainersAlpha;
    private final float stickToY;
    private final float editY;
    private final float editAlpha;
    private final float[] slideToTop;

    /**
     * The arrays are stored as given, without copying, and null is accepted for them.
     */
    public Positions(float focusY, float[] nextContainersY, float nextContainersAlpha, float stickToY,
                     float editY, float editAlpha, float[] slideToTop) {
        this.focusY = focusY;
        this.nextContainersY = nextContainersY;
        this.nextContainersAlpha = nextContainersAlpha;
        this.stickToY = stickToY;
        this.editY = editY;
        this.editAlpha = editAlpha;
        this.slideToTop = slideToTop;
    }

    public float getFocusY() {
        return focusY;
    }

    public float[] getNextContainersY() {
        return nextContainersY;
    }

    public float getNextContainersAlpha() {
        return nextContainersAlpha;
    }

    public float getStickToY() {
        return stickToY;
    }

    public float getEditY() {
        return editY;
    }

    public float getEditAlpha() {
        return editAlpha;
    }

    public float[] getSlideToTop() {
        return slideToTop;
    }
}
