/*
 * Displays its drawable through a matrix built from two parts. mBaseMatrix fits the drawable into
 * the view and is rebuilt whenever the drawable or size changes, while mSuppMatrix collects the
 * user's scaling and panning and is reset at the same time. Pinch, double tap and scroll all edit
 * mSuppMatrix and then go through applyMatrix, which pulls the result back into bounds before the
 * combined matrix is set on the view. Scales are read from mSuppMatrix alone, so 1.0 means the
 * fitted size.
 */
package com.oblalio.sdk.activity.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture into the view. Once setmCanScale(true) is called, a pinch zooms
 * it between the min and max scale, a double tap steps min, mid, max and back, and a drag moves a
 * zoomed picture. A ViewPager takes the gesture only when the picture cannot move further that way.
 */
public class PhotoView extends ImageView {

	/**
	 * Scales are relative to the fitted size. onScale and onDoubleTap assume min <= mid <= max,
	 * and the setters do not check it.
	 */
	private float mMinScale = 1.0f;
	private float mMidScale = 1.75f;
	private float mMaxScale = 3.0f;
	/**
	 * While false, touches go to the plain ImageView handling and the view reports that it cannot
	 * scroll horizontally.
	 */
	private boolean mCanScale = false;

	/** Fits the drawable into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and drag on top of mBaseMatrix. */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Shared output of getDrawMatrix, overwritten on every call; mRect and mValues are reused
	 * buffers in the same way.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new scale into range before zooming at the pinch focus: at 2.0 with a
				// factor of 1.8, the result 3.6 is clamped to 3.0.
				zoomTo(Math.max(mMinScale, Math.min(mMaxScale, getScale() * detector.getScaleFactor())),
						detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 0.01 absorbs float error, so a step lands on the next scale and not on the same.
				float scale = getScale();
				// With the defaults, 1.0 goes to 1.75, 1.75 goes to 3.0, and 3.0 or anything above
				// 2.99 goes back to 1.0.
				float target = scale < mMidScale - 0.01f ? mMidScale : scale < mMaxScale - 0.01f ? mMaxScale : mMinScale;
				zoomTo(target, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are the previous point minus the new one, so they are negated to
				// move the picture with the finger; applyMatrix then stops it at the edges.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	public void setMinScale(float s) {
		mMinScale = s;
	}

	public void setMidScale(float s) {
		mMidScale = s;
	}

	public void setMaxScale(float s) {
		mMaxScale = s;
	}

	public void setmCanScale(boolean b) {
		mCanScale = b;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image discards any zoom and is fitted again.
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The base fit depends on the view size, so it is rebuilt, which also drops the user's
		// zoom.
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCanScale || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// A pinch belongs to the picture even where it cannot move sideways.
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The scale detector sees every event. The gesture detector is skipped during a pinch so
		// the fingers' motion is not also taken as a scroll or a double tap.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/** Asked by a ViewPager before it takes a drag: true while the picture reaches past that side. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!mCanScale || getDrawable() == null) {
			return false;
		}
		RectF r = getDisplayRect();
		// Half a pixel absorbs float error, so a picture exactly flush with that edge reports that
		// it cannot scroll. Example: in a view 1080 wide with the picture's right edge at 1200,
		// direction 1 gives true.
		return direction < 0 ? r.left < -0.5f : r.right > getWidth() + 0.5f;
	}

	private void resetMatrix() {
		Drawable d = getDrawable();
		// A drawable without a size (a colour) simply fills the view.
		if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0 || getHeight() == 0) {
			// Before layout the view is 0 wide; onSizeChanged calls this again once it has a size.
			return;
		}
		// CENTER keeps the aspect ratio and centres the picture: a 2000x1000 drawable in a
		// 1000x1000 view is scaled by 0.5 to 1000x500, with its top at 250.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mSuppMatrix.reset();
		setImageMatrix(getDrawMatrix());
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only the X scale is read. Every scale is applied with equal X and Y factors and there is
		// no rotation, so this value stands for both.
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		// postScale multiplies, so the factor is the ratio to the current scale: from 1.75 to 3.0
		// it is about 1.71, anchored at the focus point.
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/** Centres a picture smaller than the view and keeps a larger one from leaving a gap at an edge. */
	private void applyMatrix() {
		RectF r = getDisplayRect();
		// The offsets are measured after the change, so one translation corrects both axes at
		// once.
		mSuppMatrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
		setImageMatrix(getDrawMatrix());
	}

	private static float offset(float start, float end, int size) {
		// A picture no larger than the view is centred. Example: size 1000, start 100, end 600
		// gives (1000 - 500) / 2 - 100 = 150, which moves it to 250..750.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// A larger picture is not allowed to leave a gap. A gap at the start (start 50) is closed
		// by -50, and a gap at the end (end 900, size 1000) by +100; otherwise it does not move.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	private Matrix getDrawMatrix() {
		// The base matrix comes first and the user's matrix after it, so zoom focus points and
		// drags are in view pixels.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		// Callers reach this only with a drawable set, because the touch and layout paths check
		// for null first.
		Drawable d = getDrawable();
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mRect);
		return mRect;
	}
}
