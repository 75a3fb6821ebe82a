/*
 * Builds fade, move and rotate view animations that all share one setup: they keep their final
 * state after finishing, run for the given duration, use an interpolator picked by
 * AnimationInterpolatorType, and take the listener only when it is non-null. The fade and move
 * overloads without an interpolator type use Default.
 */
package com.dranenor.speedtest.utils;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
	/**
	 * Names the interpolator shapes a caller can choose without constructing Android interpolator
	 * classes.
	 */
	public static enum AnimationInterpolatorType {
		Default,
		Linear,
		Accelerate,
		Decelerate,
		AccelerateDecelerate,
		Anticipate,
		AnticipateOvershoot,
		Bounce,
		Overshoot,
		;
		
		/**
		 * Returns a new interpolator instance on each call, so animations never share one.
		 */
		public Interpolator getInterpolartor() {
			Interpolator result = null;
			
			switch (this) {
				case Accelerate: result = new AccelerateInterpolator(); break;
				case Decelerate: result = new DecelerateInterpolator(); break;
				case AccelerateDecelerate: result = new AccelerateDecelerateInterpolator(); break;
				case Anticipate: result = new AnticipateInterpolator(); break;
				case AnticipateOvershoot: result = new AnticipateOvershootInterpolator(); break;
				case Bounce: result = new BounceInterpolator(); break;
				case Overshoot: result = new OvershootInterpolator(); break;
				
				// Default has no case of its own and falls through here, so it behaves exactly
				// like Linear.
				default:
				case Linear:
					result = new LinearInterpolator();
					break;
			}
			
			return result;
		}
	}
	
	public static Animation animationFade(float start, float end, long duration, Animation.AnimationListener listener) {
		return animationFade(start, end, duration, listener, AnimationFactory.AnimationInterpolatorType.Default);
	}
	
	public static Animation animationFade(float start, float end, long duration, Animation.AnimationListener listener, AnimationInterpolatorType interpolatorType) {
		Animation animation = new AlphaAnimation(start, end);
		// Fill-after keeps the view at the end alpha, position or angle once the animation stops.
		animation.setFillAfter(true);
		animation.setDuration(duration);
		animation.setInterpolator(interpolatorType.getInterpolartor());
		
		if (listener != null) {
			animation.setAnimationListener(listener);
		}
		
		return animation;
	}
	
	public static Animation animationMove(float startX, float endX, float startY, float endY, long duration, Animation.AnimationListener listener) {
		return animationMove(startX, endX, startY, endY, duration, listener, AnimationFactory.AnimationInterpolatorType.Default);
	}
	
	public static Animation animationMove(float startX, float endX, float startY, float endY, long duration, Animation.AnimationListener listener, AnimationInterpolatorType interpolatorType) {
		// RELATIVE_TO_SELF makes every coordinate a fraction of the view's own size: with startX 0
		// and endX 1.0, a 200-pixel-wide view slides 200 pixels right.
		Animation animation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, startX,
			Animation.RELATIVE_TO_SELF, endX,
			Animation.RELATIVE_TO_SELF, startY,
			Animation.RELATIVE_TO_SELF, endY
		);
		
		animation.setFillAfter(true);
		animation.setDuration(duration);
		animation.setInterpolator(interpolatorType.getInterpolartor());
		
		if (listener != null) {
			animation.setAnimationListener(listener);
		}
		
		return animation;
	}
	
	/**
	 * Angles are in degrees, and the pivot is a fraction of the view's size, so pivotX and pivotY
	 * of 0.5 rotate it about its centre.
	 */
	public static Animation animationRotate(float start, float end, float pivotX, float pivotY, long duration, Animation.AnimationListener listener, AnimationInterpolatorType interpolatorType) {
		Animation animation = new RotateAnimation(
			start, end,
			Animation.RELATIVE_TO_SELF, pivotX,
			Animation.RELATIVE_TO_SELF, pivotY
		);
		
		animation.setFillAfter(true);
		animation.setDuration(duration);
		animation.setInterpolator(interpolatorType.getInterpolartor());
		
		if (listener != null) {
			animation.setAnimationListener(listener);
		}
		
		return animation;
	}
}
