package com.oblalio.sdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Set as a ListView's touch listener: a row dragged sideways past half its width folds away and
 * the callback then removes it. performDismiss does the same from code.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface OnDismissCallback {
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView mListView;
	private final OnDismissCallback mCallback;
	private final int mSlop;
	private final long mAnimationTime;
	private boolean mEnabled = true;
	/** Set while the list scrolls, so a scroll never turns into a swipe. */
	private boolean mPaused = false;
	private View mDownView;
	private int mDownPosition;
	private float mDownX;
	private boolean mSwiping;

	public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
		mListView = listView;
		mCallback = callback;
		mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
		mAnimationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	/** To be set as the list's scroll listener: swiping pauses while the list is dragged. */
	public AbsListView.OnScrollListener makeNonSwipeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mPaused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (!mEnabled) {
			return false;
		}
		float deltaX = event.getRawX() - mDownX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mPaused) {
				return false;
			}
			int position = mListView.pointToPosition((int) event.getX(), (int) event.getY());
			if (position != ListView.INVALID_POSITION) {
				mDownView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
				mDownPosition = position;
				mDownX = event.getRawX();
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDownView == null || mPaused) {
				break;
			}
			if (!mSwiping && Math.abs(deltaX) > mSlop) {
				mSwiping = true;
				mListView.requestDisallowInterceptTouchEvent(true);
				// The list drops its own press and scroll for this gesture.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX);
				mDownView.setAlpha(1 - Math.min(1f, Math.abs(deltaX) / mDownView.getWidth()));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(deltaX) > mDownView.getWidth() / 2) {
					performDismiss(mDownView, mDownPosition, true);
				} else {
					mDownView.setTranslationX(0);
					mDownView.setAlpha(1);
				}
			}
			mDownView = null;
			mSwiping = false;
			break;
		}
		return false;
	}

	/**
	 * Removes a row: with animate its height folds away first, then onDismiss gets its position and
	 * the row view is given back its size for reuse.
	 */
	public void performDismiss(final View dismissView, final int dismissPosition, boolean animate) {
		if (!animate) {
			mCallback.onDismiss(mListView, new int[] { dismissPosition });
			return;
		}
		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		final int originalHeight = dismissView.getHeight();
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(mAnimationTime);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.height = (Integer) animation.getAnimatedValue();
				dismissView.setLayoutParams(lp);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCallback.onDismiss(mListView, new int[] { dismissPosition });
				dismissView.setTranslationX(0);
				dismissView.setAlpha(1);
				lp.height = originalHeight;
				dismissView.setLayoutParams(lp);
			}
		});
		animator.start();
	}
}
