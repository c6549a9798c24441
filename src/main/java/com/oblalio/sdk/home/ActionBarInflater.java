/*
 * Finds the right-side container of a top bar once, then swaps page-specific bar views into it.
 * Each call to replaceBar clears the container before adding the new view, so at most one page's
 * buttons are ever shown there.
 */
package com.oblalio.sdk.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblalio.sdk.utils.ResourceUtils;

/**
 * Puts the current page's bar view into the right side of the top bar.
 */
public class ActionBarInflater {
	private ViewGroup mRightLayout;

	public ActionBarInflater(RelativeLayout topBar) {
		// The container is looked up by resource name, so the top bar passed in must hold that id
		// or later calls fail on a null field.
		mRightLayout = (ViewGroup) topBar.findViewById(ResourceUtils.getResId(topBar.getContext(), "id",
				"weme_id_home_top_bar_right_layout"));
	}

	/**
	 * The previous page's view is removed; a page without a bar view leaves the side empty.
	 */
	public void replaceBar(IActionBar bar) {
		mRightLayout.removeAllViews();
		View barView = bar.getBarView();
		if (barView != null) {
			// Width wraps the bar view's content while height fills the right layout, so buttons
			// line up with the bar's full height.
			mRightLayout.addView(barView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}
