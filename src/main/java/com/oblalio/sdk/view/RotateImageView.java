/*
 * ImageView that spins its image clockwise about its centre, one turn per 1200 ms, repeating
 * without end while the view is visible. Rotation starts from a posted runnable at construction
 * and whenever the visibility is set to VISIBLE. Any other visibility cancels and clears it.
 */
package com.oblalio.sdk.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

	private RotateAnimation letsRoll;

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_INSIDE);
		//绕自身中心顺时针无限旋转
		letsRoll = new RotateAnimation(0, 360, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		letsRoll.setRepeatCount(Animation.INFINITE);
		letsRoll.setDuration(1200);
		// Below Honeycomb the animation's default interpolator is kept, so the speed is not
		// constant through each turn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			letsRoll.setInterpolator(new LinearInterpolator());
		}
		if (getVisibility() == View.VISIBLE) {
			// Posting defers the start until after the constructor has finished.
			post(new Runnable() {
				public void run() {
					startRotation();
				}
			});
		}
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotateImageView(Context context) {
		this(context, null);
	}

	public void startRotation() {
		startAnimation(letsRoll);
	}

	public void stopRotation() {
		if (letsRoll != null) {
			letsRoll.cancel();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			post(new Runnable() {
				public void run() {
					startRotation();
				}
			});
		} else {
			stopRotation();
			// Cancelling alone leaves the animation attached to the view; clearing detaches it so
			// the view is drawn unrotated.
			clearAnimation();
		}
		super.setVisibility(visibility);
	}

}
