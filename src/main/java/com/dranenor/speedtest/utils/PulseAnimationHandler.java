package com.dranenor.speedtest.utils;

import android.view.View;
import android.view.animation.Animation;

public class PulseAnimationHandler {
	private View view = null;
	private float startAlpha = 0.0f;
	private float targetAlpha = 1.0f;
	private float endAlpha = 0.0f;
	private long pulseDuration = 5000;
	private boolean forward = true;
	private Animation.AnimationListener listener = null;
	private boolean running = false;

	public PulseAnimationHandler(View view) {
		this.view = view;

		this.listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each finished fade flips the direction. When forward is true, the next fade runs
				// from startAlpha to targetAlpha.
				forward = !forward;
				
				// Fade in from start to target alpha and fade out from target to start alpha.
				float fromAlpha = forward ? startAlpha : targetAlpha;
				float toAlpha = forward ? targetAlpha : startAlpha;
				boolean animate = true;
				if (!running) {
					// Animation should no longer pulse, so animate to the
					// last alpha in the pulse cycle.
					toAlpha = (endAlpha != -1) ? endAlpha : toAlpha;

					// The last fade runs without the listener, which ends the chain.
					animate = false;
				}

				pulse(fromAlpha, toAlpha, pulseDuration, animate);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				//not used
			}

			@Override
			public void onAnimationStart(Animation animation) {
				//not used
			}
		};
	}

	public float getEndAlpha() {
		return endAlpha;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * The boolean only decides whether the listener is attached. Without the listener, no further
	 * fade follows.
	 */
	public void pulse(float fromAlpha, float toAlpha, long duration, boolean forward) {
		Animation animation = AnimationFactory.animationFade(fromAlpha, toAlpha, duration, forward ? listener : null);
		view.startAnimation(animation);
	}

	public void setPulseDuration(long duration) {
		pulseDuration = duration;
	}

	public void startPulse() {
		// Pulse from transparent to opaque by default.
		startPulse(0.0f, 0.0f, 1.0f);
	}

	/**
	 * startingAlpha is used only as the first fade's origin. Later cycles swing between startAlpha
	 * and targetAlpha.
	 */
	public void startPulse(float startingAlpha, float startAlpha, float targetAlpha) {
		this.startAlpha = startAlpha;
		this.targetAlpha = targetAlpha;
		forward = true;
		running = true;

		pulse(startingAlpha, targetAlpha, pulseDuration, true);
	}

	public void stopPulse() {
		stopPulse(-1);
	}

	/**
	 * The pulse does not stop at once. It takes effect when the current fade ends.
	 */
	public void stopPulse(float endAlpha) {
		this.endAlpha = endAlpha;
		running = false;
	}
}
