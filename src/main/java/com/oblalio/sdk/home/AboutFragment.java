/*
 * A static about page that inflates one layout and supplies no bar view of its own.
 */
package com.oblalio.sdk.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.sdk.utils.ResourceUtils;

public class AboutFragment extends BaseMenuFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		int layoutRes = ResourceUtils.getResId(getActivity(), "layout", "weme_h_about_sdk_layout");
		return inflater.inflate(layoutRes, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onBarViewCreate() {
		// BaseMenuFragment stores this null, so getBarView returns null for this page.
		return null;
	}
}
