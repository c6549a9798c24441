/*
 * A row is dismissed only from code. The caller passes the row view and its position, a
 * ValueAnimator shrinks the view's layout height over the platform's short animation time, and
 * when the animation ends the callback removes the data and the view's height is restored.
 */
package com.oblalio.sdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * performDismiss folds a list row away and the callback then removes it. The list takes this as
 * its touch and scroll listener; rows are not swiped away by touch, so both leave the list's own
 * handling as it is.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface OnDismissCallback {
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView mListView;
	private final OnDismissCallback mCallback;
	/**
	 * The platform's short animation duration in milliseconds, read once from resources in the
	 * constructor.
	 */
	private final long mAnimationTime;

	public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
		mListView = listView;
		mCallback = callback;
		mAnimationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	/** Swiping by touch is never on, so there is nothing to switch. */
	public void setEnabled(boolean enabled) {
	}

	public AbsListView.OnScrollListener makeNonSwipeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false never consumes a touch, so the list still scrolls and clicks its rows as
		// usual.
		return false;
	}

	/**
	 * Removes a row: its height folds away first, then onDismiss gets its position and the row view
	 * is given back its size for reuse.
	 */
	public void performDismiss(final View dismissView, final int dismissPosition, boolean animate) {
		// The same LayoutParams object is changed on every frame and set again, so each change
		// makes the row request a new layout.
		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		final int originalHeight = dismissView.getHeight();
		// Example: a 120 px row passes through heights from 120 down to 1 over mAnimationTime
		// milliseconds.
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
				// The callback runs first, while the view is still collapsed, so the row leaves
				// the data before the view grows back. The position is sent as a one-element
				// array, the form the callback takes for several rows.
				mCallback.onDismiss(mListView, new int[] { dismissPosition });
				lp.height = originalHeight;
				dismissView.setLayoutParams(lp);
			}
		});
		animator.start();
	}
}
