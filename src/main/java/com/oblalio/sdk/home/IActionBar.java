/*
 * Lets a page supply top-bar views that ActionBarInflater places on the right.
 */
package com.oblalio.sdk.home;

import android.view.View;

/**
 * A page that brings its own buttons for the top bar.
 */
public interface IActionBar {
	/**
	 * The view built by onBarViewCreate, or null for none.
	 */
	View getBarView();

	View onBarViewCreate();
}
