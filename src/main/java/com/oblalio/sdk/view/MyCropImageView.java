/*
 * layoutImage places mFrame and fits mImage whenever the size, picture or mode changes. Drags and
 * pinches then move and scale mImage, and keepFrameCovered pulls it back over the frame after each
 * step. getCropImage maps the frame back into bitmap pixels using the ratio of mImage's width to
 * the bitmap's width.
 */
package com.oblalio.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture under a fixed crop frame of the given aspect. The frame is a third of the view
 * tall, centred across, with its top a third of the way down; c_crop_image_activity cuts that same
 * square out of a screenshot. The picture is dragged and pinched under the frame and always covers
 * it. With set_b_can_crop(false) the whole picture is shown, without frame and without touch.
 */
public class MyCropImageView extends View {

	/** The picture zooms up to this many times the scale that just covers the frame. */
	private static final int MAX_ZOOM = 4;

	private Drawable mDrawable;
	/** The file the drawable was decoded from. */
	private String mSrcPath;
	/**
	 * The crop aspect parts start at 1:1 and change only through setDrawable with a size.
	 * mCropHeight and mCropWidth both divide in layoutImage, so neither may be 0.
	 */
	private int mCropWidth = 1;
	private int mCropHeight = 1;
	private boolean b_can_crop = true;
	/** Crop frame, in view coordinates. */
	private final Rect mFrame = new Rect();
	/** Where the picture is drawn, in view coordinates. */
	private final RectF mImage = new RectF();
	/**
	 * The scale at which the picture just covers the frame. layoutImage sets it in crop mode, and
	 * pinching uses it as the lower limit.
	 */
	private float mMinScale;
	/**
	 * The last touch point, so that each move offsets the picture by exactly the finger's step
	 * since the previous event.
	 */
	private float mLastX;
	private float mLastY;
	private final Paint mPaint = new Paint();
	private final ScaleGestureDetector mScaleDetector;

	public MyCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The current scale is the drawn width divided by the intrinsic width.
				float scale = mImage.width() / mDrawable.getIntrinsicWidth();
				// f is the step that keeps the new scale between mMinScale and MAX_ZOOM times it.
				// Example: with mMinScale 0.5, a current scale of 1.8 and a factor of 1.2, the
				// result 2.16 is capped at 2.0, so f is about 1.11.
				float f = Math.max(mMinScale, Math.min(mMinScale * MAX_ZOOM, scale * detector.getScaleFactor())) / scale;
				float fx = detector.getFocusX();
				float fy = detector.getFocusY();
				// Scaling each edge about the focus point keeps the spot under the fingers fixed
				// while the picture grows or shrinks.
				mImage.set(fx + (mImage.left - fx) * f, fy + (mImage.top - fy) * f,
						fx + (mImage.right - fx) * f, fy + (mImage.bottom - fy) * f);
				keepFrameCovered();
				invalidate();
				return true;
			}
		});
	}

	public void setDrawableSrcPath(String path) {
		mSrcPath = path;
	}

	/** Shows the picture with a crop frame of aspect cropWidth:cropHeight. */
	public void setDrawable(Drawable d, int cropWidth, int cropHeight) {
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		// The frame changes with the aspect, so the layout has to run again, which happens through
		// setDrawable.
		setDrawable(d);
	}

	/** Shows another picture (the same one rotated) under the frame set before. */
	public void setDrawable(Drawable d) {
		mDrawable = d;
		layoutImage();
		invalidate();
	}

	public void set_b_can_crop(boolean canCrop) {
		b_can_crop = canCrop;
		// Switching mode refits the picture: without crop it fits inside the view, and with crop
		// it is scaled up to cover the frame.
		layoutImage();
		invalidate();
	}

	/** The part of the picture under the frame, in the bitmap's own pixels. */
	public Bitmap getCropImage() {
		// The drawable must be a BitmapDrawable, because the cast here throws ClassCastException
		// for any other type.
		Bitmap src = ((BitmapDrawable) mDrawable).getBitmap();
		// The same scale holds in both directions because mImage keeps the bitmap's aspect.
		// Example: a 2000 px wide bitmap drawn 1000 px wide gives a scale of 0.5, so a frame 300
		// px right of the picture's left edge starts at x 600 in the bitmap.
		float scale = mImage.width() / src.getWidth();
		// The max here and the min below keep rounding from reaching outside the bitmap, which
		// createBitmap would reject with an exception.
		int x = Math.max(0, Math.round((mFrame.left - mImage.left) / scale));
		int y = Math.max(0, Math.round((mFrame.top - mImage.top) / scale));
		int w = Math.min(src.getWidth() - x, Math.round(mFrame.width() / scale));
		int h = Math.min(src.getHeight() - y, Math.round(mFrame.height() / scale));
		return Bitmap.createBitmap(src, x, y, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The frame depends on the view's size, so a new size lays everything out again.
		layoutImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without crop mode or a picture, the view behaves like a plain View.
		if (!b_can_crop || mDrawable == null) {
			return super.onTouchEvent(event);
		}
		// The scale detector sees every event first, so a pinch is tracked alongside the drag.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Dragging is skipped while a pinch runs or more than one finger is down. The last
			// point is still updated below, so the drag resumes without a jump.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mImage.offset(event.getX() - mLastX, event.getY() - mLastY);
				keepFrameCovered();
				invalidate();
			}
			// fall through
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The drag goes on from the finger that stays.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null) {
			return;
		}
		// The bounds come straight from mImage, so moving mImage is all it takes to move the
		// picture.
		mDrawable.setBounds(Math.round(mImage.left), Math.round(mImage.top), Math.round(mImage.right),
				Math.round(mImage.bottom));
		mDrawable.draw(canvas);
		if (!b_can_crop) {
			return;
		}
		// Dims what lies outside the frame; the white border is drawn just outside it.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x99000000);
		// Four bands surround the frame: above it, below it, then left and right at the frame's
		// own height, so the frame area itself stays undimmed.
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		// A 2 px stroke centred one pixel outside the frame lies entirely outside it and never
		// covers the cropped pixels.
		canvas.drawRect(mFrame.left - 1, mFrame.top - 1, mFrame.right + 1, mFrame.bottom + 1, mPaint);
	}

	/** Places the frame and fits the picture: inside the view, and in crop mode over the frame. */
	private void layoutImage() {
		int w = getWidth();
		int h = getHeight();
		// onSizeChanged calls this again once the view has a size, so setting a picture before
		// layout is fine.
		if (mDrawable == null || w == 0 || h == 0) {
			return;
		}
		// Example: in a 1080x1920 view with a 1:1 crop, frameH and frameW are both 640, and the
		// frame starts at x 220, y 640. A wide aspect in a narrow view is capped at the view's
		// width, and the height is recomputed from it.
		int frameH = h / 3;
		int frameW = frameH * mCropWidth / mCropHeight;
		if (frameW > w) {
			frameW = w;
			frameH = w * mCropHeight / mCropWidth;
		}
		mFrame.set((w - frameW) / 2, h / 3, (w - frameW) / 2 + frameW, h / 3 + frameH);
		float dw = mDrawable.getIntrinsicWidth();
		float dh = mDrawable.getIntrinsicHeight();
		// Example: a 4000x3000 picture in that view fits at min(0.27, 0.64) = 0.27. mMinScale is
		// max(0.16, 0.213) = 0.213, so the scale stays at 0.27.
		float scale = Math.min(w / dw, h / dh);
		if (b_can_crop) {
			mMinScale = Math.max(frameW / dw, frameH / dh);
			scale = Math.max(scale, mMinScale);
		}
		mImage.set(0, 0, dw * scale, dh * scale);
		mImage.offset((w - mImage.width()) / 2, (h - mImage.height()) / 2);
		if (b_can_crop) {
			// Centring alone can leave the frame partly uncovered, so the picture is nudged over
			// it.
			keepFrameCovered();
		}
	}

	private void keepFrameCovered() {
		// Shifts the picture by the smallest step that brings an uncovered edge back to the frame.
		// The picture is never smaller than the frame, so fixing one side cannot uncover the
		// opposite side.
		float dx = 0;
		float dy = 0;
		if (mImage.left > mFrame.left) {
			dx = mFrame.left - mImage.left;
		} else if (mImage.right < mFrame.right) {
			dx = mFrame.right - mImage.right;
		}
		if (mImage.top > mFrame.top) {
			dy = mFrame.top - mImage.top;
		} else if (mImage.bottom < mFrame.bottom) {
			dy = mFrame.bottom - mImage.bottom;
		}
		mImage.offset(dx, dy);
	}
}
