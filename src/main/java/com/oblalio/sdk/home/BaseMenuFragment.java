/*
 * Base for menu pages that each may build a top-bar view, built once per onActivityCreated and
 * kept for getBarView.
 */
package com.oblalio.sdk.home;

import android.os.Bundle;
import android.view.View;

import com.oblalio.sdk.fragment.BaseFragment;

public abstract class BaseMenuFragment extends BaseFragment implements IActionBar {
	private View mBarView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Stored before the super call, so the bar view already exists while BaseFragment's own
		// onActivityCreated runs.
		mBarView = onBarViewCreate();
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View getBarView() {
		return mBarView;
	}

	protected void onRefresh() {

	}

	protected void onClosed() {

	}
}
