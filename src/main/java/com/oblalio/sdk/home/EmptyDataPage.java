/*
 * Fragment showing an empty-data message whose visibility and hint text are switched by callers.
 * Each public method acts only while the fragment is added to an activity and otherwise does
 * nothing.
 */
package com.oblalio.sdk.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.utils.ResourceUtils;

public class EmptyDataPage extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_empty_data_layout"), null, false);
	}

	public void show() {

		if (isAdded()) {

			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.show(this);
			// commitAllowingStateLoss lets show run even after the activity saved its state, where
			// commit would throw IllegalStateException.
			ft.commitAllowingStateLoss();
		}
	}

	public void hide() {

		if (isAdded()) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.hide(this);
			ft.commitAllowingStateLoss();
		}
	}
	
	public void setDescription(String description) {
		// The lookup relies on the layout inflated in onCreateView holding this hint text view.
		if(isAdded()) {
			((TextView) getView().findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_empty_data_hint_tex"))).setText(description);	
		}
	}
}
