/*
 * Connects the inflated EditText to the host activity. onAttach takes the activity as listener,
 * each text change is passed on through afterTextChanged, and onDetach drops the reference. Views
 * are found by resource name at runtime, so the host must ship the named layout and id.
 */
package com.oblalio.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.TextWatcherImpl;

/**
 * Search box declared in a layout. Each change of its text goes to the host activity when it
 * implements OnSearchViewInputChanged.
 */
public class SearchViewFragment extends Fragment {

	public interface OnSearchViewInputChanged {
		void onSearchViewInputChanged(Editable input);
	}

	private OnSearchViewInputChanged listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnSearchViewInputChanged) {
			listener = (OnSearchViewInputChanged) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing here stops text events from reaching an activity the fragment has left.
		listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_comm_search_view"),
				container, false);
		EditText edt = (EditText) view.findViewById(ResourceUtils.getResId(getActivity(), "id",
				"weme_id_comm_search_edt"));
		edt.addTextChangedListener(new TextWatcherImpl() {
			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null) {
					// s is the field's live Editable, so a listener that keeps it will see later
					// edits too.
					listener.onSearchViewInputChanged(s);
				}
			}
		});
		return view;
	}
}
