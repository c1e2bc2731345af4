/*
 * Builds view animations from parameters stored on the instance. Callers first call setAttributs
 * or setPropertAttributs to fill the shared from/to fields, then call a create method that reads
 * them. All create methods share one set of fields, so setting values for one animation changes
 * what the next call builds. Only the alpha overload that takes explicit values and the static
 * translate method ignore the fields.
 */
package com.tencent.ktsdk.common.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

	/**
	 * Starting horizontal value. The scale animations use it as a scale factor, and
	 * createTranslateProperAnim reuses it as an absolute x position.
	 */
	private float fromXScale;

	private float fromYScale;

	private float toXScale;

	private float toYScale;

	/**
	 * Milliseconds. Only createScaleAnimation reads it, and it stays 0 until a setAttributs
	 * overload runs.
	 */
	private long duration;
	
	/**
	 * Set only by the seven-argument setAttributs. Until then both alpha fields are 0f, so
	 * alphaAnimation(duration, startTime) fades from 0 to 0.
	 */
	private float fromAlpha;
	
	private float toAlpha;
	
	/**
	 * Fade between the stored alpha fields. startTime delays the start by that many milliseconds,
	 * and the accelerating interpolator makes the change slow at first and faster at the end.
	 */
	public Animation alphaAnimation(long duration,long startTime){
		AlphaAnimation aAlphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		aAlphaAnimation.setDuration(duration);
		aAlphaAnimation.setStartOffset(startTime);
		aAlphaAnimation.setInterpolator(new AccelerateInterpolator());
		return aAlphaAnimation;
	}

	/**
	 * Same fade, but with explicit values, so it does not depend on any earlier setAttributs call.
	 */
	public Animation alphaAnimation(float from,float to,long duration,long startTime){
		AlphaAnimation aAlphaAnimation = new AlphaAnimation(from, to);
		aAlphaAnimation.setDuration(duration);
		aAlphaAnimation.setStartOffset(startTime);
		aAlphaAnimation.setInterpolator(new AccelerateInterpolator());
		return aAlphaAnimation;
	}

	public Animation createScaleAnimation() {
		// Pivot values of 0.5 relative to the view put the scale origin at the view's center, so
		// the view grows or shrinks about its middle.
		ScaleAnimation aScaleAnimation = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Keeps the view at its final scale after the animation ends instead of snapping back.
		aScaleAnimation.setFillAfter(true);
		aScaleAnimation.setInterpolator(new AccelerateInterpolator());
		aScaleAnimation.setDuration(duration); //整个动画的执行时间，单位ms
		return aScaleAnimation;
	}
	@SuppressLint("NewApi")
	public ObjectAnimator createScalePropertAnimation(View view){
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", fromXScale, toXScale);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", fromYScale, toYScale);  
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
	}
	/**
	 * Moves only vertically, from start to end pixels relative to the view, over a fixed 1000 ms,
	 * and holds the end position afterwards. It is static because it reads no fields.
	 */
	public static Animation createToTopTranslateAnim(int start, int end){
		TranslateAnimation aTranslateAnimation = new TranslateAnimation(0f, 0f, start, end);
		aTranslateAnimation.setFillAfter(true);
		aTranslateAnimation.setInterpolator(new AccelerateInterpolator());
		aTranslateAnimation.setDuration(1000);
		return aTranslateAnimation;
	}
	@SuppressLint("NewApi")
	public ObjectAnimator createTranslateProperAnim(View view){
		PropertyValuesHolder  pvhX = PropertyValuesHolder.ofFloat("x", fromXScale, toXScale);
		PropertyValuesHolder  pvhY = PropertyValuesHolder.ofFloat("y", fromYScale, toYScale);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
	}
	public void setAttributs(float fromXScale, float toXScale, float fromYScale,
			float toYScale, long duration){
		this.fromXScale = fromXScale;
		this.fromYScale = fromYScale;
		this.toXScale = toXScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}
	/**
	 * Sets only the four from/to values and leaves duration and alpha unchanged.
	 */
	public void setPropertAttributs(
		      final float startXScale, final float endXScale,
		      final float startYScale, final float endYScale) {
			this.fromXScale = startXScale;
			this.fromYScale = startYScale;
			this.toXScale = endXScale;
			this.toYScale = endYScale;
		}

	/**
	 * Sets every field. This is the only setter that fills the alpha values used by
	 * alphaAnimation(duration, startTime).
	 */
	public void setAttributs(float fromXScale, float toXScale, float fromYScale,
			float toYScale, long duration,float fromAlpha,float toAlpha) {
		this.fromXScale = fromXScale;
		this.fromYScale = fromYScale;
		this.toXScale = toXScale;
		this.toYScale = toYScale;
		this.duration = duration;
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}
}
