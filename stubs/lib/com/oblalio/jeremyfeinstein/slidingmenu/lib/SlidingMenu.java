package com.oblalio.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stands in for the SlidingMenu view of the sliding-menu library, which is not in this tree: the
 * vendored SlidingActivityBase names it only as a type, and the menu is a DrawerLayout now.
 */
public class SlidingMenu extends RelativeLayout {

	/**
	 * A plain RelativeLayout, without the library menu's sliding or set-up.
	 */
	public SlidingMenu(Context context) {
		super(context);
	}
}
