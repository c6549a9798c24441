/*
 * Shows a screen with three message-prompt options, saves the picked option to preferences and
 * marks the current one with one of three images. onCreate runs its steps in a fixed order:
 * findview fills the view fields, init_data and init_hide set up the title bar, img_show reads the
 * current setting through PhoneHelper.isShowMessage, and set_clicker wires the rows. A row click
 * saves a code of "1", "2" or "0" through set_value, which also closes the screen.
 */
package com.oblalio.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;

public class MessagePromptSetting extends BaseFragmentActivity{
	
	private TextView comm_tops_text;
	private ImageView comm_img_change_view;
	private ImageView message_img_touch_01;
	private ImageView message_img_touch_02;
	private ImageView message_img_touch_03;
	/**
	 * Scratch holder for each resource lookup; every method overwrites it before use, so it only
	 * holds the id looked up last.
	 */
	private int resID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resID = ResourceUtils.getResId(this, "layout", "weme_show_message_setting");
		setContentView(resID);
		// findview must run first, because the later steps use the view fields it fills and would
		// hit null otherwise.
		findview();
		init_data();
		init_hide();
		img_show();
		set_clicker();
	}
	
	public void findview(){
		resID = ResourceUtils.getResId(this, "id", "weme_id_title_left_show_tv");
		comm_tops_text = (TextView)findViewById(resID);
		resID = ResourceUtils.getResId(this, "id", "weme_id_title_left_change_img");
		comm_img_change_view = (ImageView)findViewById(resID);
		resID = ResourceUtils.getResId(this, "id", "weme_id_message_img_touch_01");
		message_img_touch_01 = (ImageView)findViewById(resID);
		resID = ResourceUtils.getResId(this, "id", "weme_id_message_img_touch_02");
		message_img_touch_02 = (ImageView)findViewById(resID);
		resID = ResourceUtils.getResId(this, "id", "weme_id_message_img_touch_03");
		message_img_touch_03 = (ImageView)findViewById(resID);
	}
	
	public void init_data(){
		resID=ResourceUtils.getResId(this, "string", "weme_user_info_tv_message");
		// The title takes a string resource id, so the text follows the app's string resources.
		comm_tops_text.setText(resID);
		resID = ResourceUtils.getResId(this, "drawable", "weme_comm_back");
		comm_img_change_view.setImageResource(resID);
	}
	
	public void init_hide(){
		resID = ResourceUtils.getResId(this, "id", "weme_id_comm_title_right_rl");
		// Hides the right-hand title-bar area, which this screen leaves unused.
		findViewById(resID).setVisibility(View.GONE);
	}
	
	public void img_show(){
		// Calling equals on the literal keeps a null result from throwing; null falls to the else
		// branch.
		String is_message_show = PhoneHelper.isShowMessage(this);
		// Exactly one mark is visible: "1" shows the first, "2" the second, and any other value,
		// including null, the third.
		if("1".equals(is_message_show)){
			message_img_touch_01.setVisibility(View.VISIBLE);
			message_img_touch_02.setVisibility(View.GONE);
			message_img_touch_03.setVisibility(View.GONE);
		} 
		else if("2".equals(is_message_show)){
			message_img_touch_01.setVisibility(View.GONE);
			message_img_touch_02.setVisibility(View.VISIBLE);
			message_img_touch_03.setVisibility(View.GONE);
		}
		else{
			message_img_touch_01.setVisibility(View.GONE);
			message_img_touch_02.setVisibility(View.GONE);
			message_img_touch_03.setVisibility(View.VISIBLE);
		}
	}
	
	public void set_clicker(){
		resID = ResourceUtils.getResId(this, "id", "weme_id_title_left_back_rl");
		findViewById(resID).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回
				activity_finish();
			}
		});
		// The open, night and close rows save "1", "2" and "0", then redraw the marks with
		// img_show.
		resID = ResourceUtils.getResId(this, "id", "weme_id_message_open_relat");
		findViewById(resID).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				set_value("1");
				img_show();
			}
		});
		resID = ResourceUtils.getResId(this, "id", "weme_id_message_night_relat");
		findViewById(resID).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				set_value("2");
				img_show();
			}
		});
		resID = ResourceUtils.getResId(this, "id", "weme_id_message_close_relat");
		findViewById(resID).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				set_value("0");
				img_show();
			}
		});
	}
	
	public void set_value(String value_str){
		// The stored value is the user id, then "ok", then the code; user "42" picking the night
		// row stores "42ok2" under is_message_need_show_type.
		PreferencesUtils.setString(this, "is_message_need_show_type", UserHelper.getUserid(this)+"ok"+value_str);
		// Saving a choice also leaves the screen, so one tap both sets and exits.
		activity_finish();
	}
	
	@Override
	public void onBackPressed() {
		// Runs the same exit as the back button in the title bar, then lets the base class handle
		// back.
		activity_finish();
		super.onBackPressed();
	}
	
	public void activity_finish(){
		WindowHelper.exitActivity(this);
	}
}
