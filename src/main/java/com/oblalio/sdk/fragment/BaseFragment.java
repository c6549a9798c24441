/*
 * Base fragment that lets one listener learn when onActivityCreated has run; setting a new
 * listener replaces the old one.
 */
package com.oblalio.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	/**
	 * Null until set; a null listener is simply skipped.
	 */
	private IViewCreateListener viewCreateListener;

	/**
	 * 界面创建完成的回调, 在 onActivityCreated 之后
	 */
	public interface IViewCreateListener {
		void onBarViewCreated();
	}

	/**
	 * A listener set after onActivityCreated has run is not called.
	 */
	public void setOnViewCureatedListener(IViewCreateListener listener) {
		viewCreateListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// super runs first, so the fragment's own setup is done before the listener is told.
		super.onActivityCreated(savedInstanceState);
		// Subclasses build their views before calling super, so the listener finds them.
		if (viewCreateListener != null) {
			viewCreateListener.onBarViewCreated();
		}
	}
}
