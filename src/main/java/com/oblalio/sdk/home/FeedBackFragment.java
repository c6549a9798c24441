/*
 * Collects feedback text and posts it with the user id to a server URL, driving the top bar's
 * submit button from the input. onActivityCreated first lets BaseMenuFragment build the bar,
 * filling optionalBtn and titleRight, then finds the edit field and attaches a text watcher;
 * refreshInput needs all three, so it must run after that. Submitting shows a loading popup, and
 * the HTTP callbacks dismiss it and show a tip, and on status "0" also clear the input and exit
 * the activity.
 */
package com.oblalio.sdk.home;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.dialog.c_loging_popwindow;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends BaseMenuFragment {
	private c_loging_popwindow loadingPop;
	public EditText mEditContent;
	private static long lastClickTime;
	private ImageView optionalBtn;
	private RelativeLayout titleRight;
	/**
	 * Scratch holder for resource ids, reused by initView and onCreateView.
	 */
	private int res;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		initView();
		edt_listener();
	}

	private void initView() {

		res = ResourceUtils.getResId(getActivity(), "id", "weme_id_feedback_edit");
		mEditContent = (EditText) getView().findViewById(res);

		// The keyboard request is deferred 300 ms on the calling thread's looper; showInput then
		// checks isAdded, so a fragment gone by then skips it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showInput();
			}
		}, 300);
	}

	public void showInput() {
		if (isAdded()) {
			PhoneHelper.inputMethodShow(getActivity(), mEditContent);
		}
	}

	@Override
	public void onStart() {

		// Checked before super.onStart; a hidden or detached fragment keeps the button state it
		// had.
		if (isAdded() && !isHidden()) {
			refreshInput();
		}

		super.onStart();
	}

	public void commitData() {
		show_commit_pop_progress();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserHelper.getUserid(getActivity()));
		// Trimmed text is sent, so leading and trailing whitespace never reaches the server.
		map.put("bug_info", mEditContent.getText().toString().trim());

		HttpClientEx.hcPost(HttpWrapper.getWhUrl(40), map, new IHttpClientPost() {

			@Override
			public void hcpoOk(String strOk) {
				try {
					JSONObject obj = new JSONObject(strOk);
					String success_status = obj.getString("status");
					// Only a status string of exactly "0" counts as success; a missing status key
					// throws JSONException and ends in the failure path below.
					if (success_status != null && success_status.equals("0")) {
						// Clearing the text fires the watcher, which disables the submit button
						// before the activity exits.
						mEditContent.setText("");
						dimiss_commit_pop_progress();
						WindowHelper.showTips(getActivity(), "已收入，谢谢你的支持");
						WindowHelper.exitActivity(getActivity());

					} else {
						dimiss_commit_pop_progress();
						WindowHelper.showTips(getActivity(), "反馈失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dimiss_commit_pop_progress();
					WindowHelper.showTips(getActivity(), "反馈失败");
				}

			}

			@Override
			public void hcpoError(String errorStr) {
				dimiss_commit_pop_progress();
				WindowHelper.showTips(getActivity(), "反馈失败");
			}
		});

	}

	public void refreshInput() {

		// Trimmed so whitespace-only input counts as empty: "  " gives length 0, disabling the
		// button and using the plain backgrounds.
		if (mEditContent.getText().toString().trim().length() > 0) {
			optionalBtn.setEnabled(true);
			optionalBtn.setBackgroundResource(ResourceUtils.getResId(getActivity(), "drawable", "weme_actionbar_item_background_select"));
			titleRight.setBackgroundResource(ResourceUtils.getResId(getActivity(), "drawable", "weme_actionbar_item_background_select"));
		} else {
			optionalBtn.setEnabled(false);
			optionalBtn.setBackgroundResource(ResourceUtils.getResId(getActivity(), "drawable", "weme_transparent"));
			titleRight.setBackgroundResource(ResourceUtils.getResId(getActivity(), "drawable", "weme_actionbar_item_background"));
		}
	}

	private void show_commit_pop_progress() {
		// While a popup reference is held, a second submit shows no new popup, though commitData
		// still sends the request.
		if (loadingPop == null) {
			loadingPop = new c_loging_popwindow(getActivity());
			loadingPop.settextview("正在提交...");
			loadingPop.showAtLocation(mEditContent, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * This drops the popup reference, so the next submit creates a new one. It does nothing if no
	 * popup is showing. The input is kept; only an accepted submit clears it.
	 */
	private void dimiss_commit_pop_progress() {
		if (loadingPop != null) {
			loadingPop.dismiss();
			loadingPop = null;
		}
	}

	public void edt_listener() {

		mEditContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both branches call refreshInput, so every edit re-evaluates the button.
				if (s.toString().length() <= 0) {
					refreshInput();
				} else {
					refreshInput();
				}
			}
		});
	}

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Returns true only for a gap strictly between 0 and 800 ms since lastClickTime, and
		// updates lastClickTime only in that case.
		if (0 < timeD && timeD < 800) {
			lastClickTime = time;
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		res = ResourceUtils.getResId(getActivity(), "layout", "weme_slidingmenu_feedback_frame");
		// Inflated with no parent view; the fragment framework attaches the returned view to the
		// container.
		return inflater.inflate(res, null);
	}

	@Override
	public void onDestroy() {
		close_input();
		super.onDestroy();
	}

	public void close_input() {
		PhoneHelper.inputMethodHide(getActivity().getApplicationContext(), mEditContent);
	}

	public interface OnInputListener {
		void onInput(boolean show);
	}

	@Override
	public View onBarViewCreate() {
		// Runs from BaseMenuFragment.onActivityCreated, before initView, so it may only set bar
		// fields and must not touch mEditContent.
		View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_h_feedback_bar"), null);

		titleRight = (RelativeLayout) view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_comm_title_right_rl"));

		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_feedback_close")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		optionalBtn = (ImageView) view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_feedback_ok"));
		optionalBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits, records operation code 6101, then hides the keyboard 500 ms later.
				commitData();
				UserOperationDao.save2DBEX(getActivity(), 6101);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						PhoneHelper.inputMethodHide(getActivity());
					}
				}, 500);
			}
		});
		return view;
	}
}
