/*
 * Makes a view inside the list's header lag behind while the header scrolls off. The list
 * registers itself as its own scroll listener when it is built, and keeps any listener set later
 * in a field. On every scroll the parallax translation runs first, and the outside listener is
 * called after it. addParallaxedHeaderView sets the header and its lagging child together.
 */
package com.oblalio.sdk.view.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView whose parallaxed header view scrolls at half the speed of the list. A scroll listener
 * set from outside is called after the parallax work instead of replacing it.
 */
public class ParallaxListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Divisor of the header's scroll offset; 2 makes the child move at half speed.
	 */
	private static final float PARALLAX_FACTOR = 2f;

	private View mParallaxedView;
	private OnScrollListener mOnScrollListener;

	public ParallaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Goes to super because the overridden setOnScrollListener only stores the listener;
		// calling it here would leave the list without the parallax callback.
		super.setOnScrollListener(this);
	}

	/**
	 * @param header         added as the list's header
	 * @param parallaxedView a view inside the header that lags behind while the header scrolls off
	 */
	public void addParallaxedHeaderView(View header, View parallaxedView) {
		addHeaderView(header);
		mParallaxedView = parallaxedView;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored and not passed to super, so this view stays the list's real listener; null just
		// stops the forwarding.
		mOnScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only while the header is on screen; its top goes negative as it scrolls off.
		if (mParallaxedView != null && firstVisibleItem == 0 && getChildCount() > 0) {
			// Example: a header top of -120 px gives translationY 60, so the child rises only 60
			// px on screen. Once item 0 is off screen the last translation is left as it was.
			mParallaxedView.setTranslationY(-getChildAt(0).getTop() / PARALLAX_FACTOR);
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
