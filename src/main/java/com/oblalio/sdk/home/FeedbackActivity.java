/*
 * Hosts the feedback screen the same way as the about screen: it loads its layout, passes the
 * fragment to an ActionBarInflater's replaceBar when the fragment reports its bar view created,
 * and sets the title text. Leaving is recorded as an operation code, 6102 for the top bar's left
 * area and 6104 for the back key.
 */
package com.oblalio.sdk.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.AndroidFullScreenKeyboardMain;

public class FeedbackActivity extends BaseFragmentActivity {

	private Activity context;
	private FeedBackFragment fragment;

	private ActionBarInflater barInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(ResourceUtils.getResId(context, "layout", "weme_feedback_activity"));

		barInflater = new ActionBarInflater((RelativeLayout) findViewById(ResourceUtils
				.getResId(this, "id", "weme_home_top_bar_layout")));

		// The layout must declare a FeedBackFragment under this id, or the cast or the next call
		// fails.
		fragment = (FeedBackFragment) getSupportFragmentManager().findFragmentById(
				ResourceUtils.getResId(context, "id", "weme_feedback_fragment"));
		fragment.setOnViewCureatedListener(new BaseFragment.IViewCreateListener() {

			@Override
			public void onBarViewCreated() {
				barInflater.replaceBar(fragment);
			}
		});

		((TextView) findViewById(ResourceUtils.getResId(context, "id", "weme_id_home_top_bar_tv_title"))).setText("意见反馈");

		findViewById(ResourceUtils.getResId(context, "id", "weme_home_top_bar_left_layout")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowHelper.exitActivity(FeedbackActivity.this);
				UserOperationDao.save2DBEX(FeedbackActivity.this, 6102);
			}
		});

		// Called after setContentView, once the layout and listeners are in place.
		AndroidFullScreenKeyboardMain.assistActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Default back handling finishes the activity, unlike the left area, which goes through
		// WindowHelper.exitActivity.
		super.onBackPressed();
		UserOperationDao.save2DBEX(FeedbackActivity.this, 6104);
	}
}
