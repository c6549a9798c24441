/*
 * Hosts the about screen: it loads its layout, takes the about fragment declared in that layout
 * and gives the top bar to an ActionBarInflater. When the fragment reports its bar view created,
 * replaceBar is called with that fragment. The title text is set here, and both the top bar's left
 * area and the back key leave through WindowHelper.exitActivity.
 */
package com.oblalio.sdk.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.ResourceUtils;

public class AboutActivity extends BaseFragmentActivity {

	private Activity context;
	private AboutFragment fragment;
	private ActionBarInflater barInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(ResourceUtils.getResId(context, "layout", "weme_about_activity"));

		barInflater = new ActionBarInflater((RelativeLayout) findViewById(ResourceUtils
				.getResId(this, "id", "weme_home_top_bar_layout")));

		// The layout must declare an AboutFragment under this id; a null result throws at the next
		// call and another type fails the cast.
		fragment = (AboutFragment) getSupportFragmentManager().findFragmentById(
				ResourceUtils.getResId(context, "id", "weme_about_fragment"));
		fragment.setOnViewCureatedListener(new BaseFragment.IViewCreateListener() {

			@Override
			public void onBarViewCreated() {
				barInflater.replaceBar(fragment);
			}
		});

		((TextView) findViewById(ResourceUtils.getResId(context, "id", "weme_id_home_top_bar_tv_title"))).setText("关于我们");

		findViewById(ResourceUtils.getResId(context, "id", "weme_home_top_bar_left_layout")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowHelper.exitActivity(AboutActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		WindowHelper.exitActivity(AboutActivity.this);
	}
}
