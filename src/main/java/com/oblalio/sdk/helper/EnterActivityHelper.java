/*
 * Starts the SDK's screens: each method packs its arguments into Intent extras under fixed string
 * keys, adds task flags where wanted, starts the target and then sets the transition. Open
 * animations are looked up by resource name through ResourceUtils, and shorter overloads fill in
 * those defaults before delegating. With b_finish set the caller is finished in the same call,
 * before the start in some methods and after it in others.
 */
package com.oblalio.sdk.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;

import com.oblalio.sdk.activity.Weme_UserInfoSpaceActivity;
import com.oblalio.sdk.activity.group.Weme_GroupChatMainWindowActivity;
import com.oblalio.sdk.activity.photoview.Weme_LargeImageActivity;
import com.oblalio.sdk.activity.tworeply.Weme_TopicTwoReplyActivity;
import com.oblalio.sdk.notify.Weme_NotifyCenterActivity;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * 页面跳转Helper类
 */

public class EnterActivityHelper {
	


	public static void startExpressionCardWindow(Activity from_activity) {
	}

	// 起点2回复输入框
	public static void startReplyWindow(String message_md5, Activity from_activity,
			int message_n_id, boolean b_show_input_method) {
		// Reply and relay windows open the same activity and differ by extras: this one sets
		// b_show_input_method, the relay window sets from and is_main_topic.
		Intent it = new Intent(from_activity, Weme_TopicTwoReplyActivity.class);
		it.putExtra("n_id", message_n_id);
		it.putExtra("b_show_input_method", b_show_input_method);
		it.putExtra("message_md5", message_md5);
		from_activity.startActivity(it);
		
		// overridePendingTransition takes effect only when called right after startActivity or
		// finish, so it must stay after the start.
		int enter = ResourceUtils.getResId(from_activity, "anim", "weme_activity_open_enter");
		int exit = ResourceUtils.getResId(from_activity, "anim", "weme_activity_open_exit");
		from_activity.overridePendingTransition(enter, exit);
	}

	// 起点3转发窗口
	public static void startRelayWindow(String message_md5, final Context context, final boolean b_is_top_riverlet,
			final int n_message_id, final String str_group_user_id,final boolean is_main_topic) {
		// An Activity caller goes through WindowHelper.enterNextActivity; any other context needs
		// FLAG_ACTIVITY_NEW_TASK, because starting an activity from outside an activity without it
		// throws.
		Intent it = new Intent(context.getApplicationContext(), Weme_TopicTwoReplyActivity.class);
		it.putExtra("n_id", n_message_id);
		it.putExtra("from", str_group_user_id);
		it.putExtra("message_md5", message_md5);
		it.putExtra("is_main_topic", is_main_topic);
		if (context instanceof Activity) {
			WindowHelper.enterNextActivity((Activity)context, it);
		} else {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}

	// 消息管理页面入口
	public static void startMessageManagerNew(Activity from_activity, boolean b_finish) {
		Intent it = new Intent(from_activity, Weme_NotifyCenterActivity.class);
		// When CLEAR_TOP is also set Android ignores REORDER_TO_FRONT, so the effect is
		// CLEAR_TOP's: activities above an existing notify center instance are closed.
		it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		
		int enter = ResourceUtils.getResId(from_activity, "anim", "weme_activity_open_enter");
		int exit = ResourceUtils.getResId(from_activity, "anim", "weme_activity_open_exit");
		WindowHelper.showActivity(from_activity, b_finish, it, enter, exit);
	}

	public static void startMessageManager(Activity from_activity, boolean b_finish) {
		Intent it = new Intent(from_activity, Weme_NotifyCenterActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int enter = ResourceUtils.getResId(from_activity, "anim", "weme_activity_open_enter");
		int exit = ResourceUtils.getResId(from_activity, "anim", "weme_activity_open_exit");
		WindowHelper.showActivity(from_activity, b_finish, it, enter, exit);
	}

	public static void startChatGroupWindow(Activity from_activity, boolean b_finish, String str_chat_group_id) {
		// Fills in b_activity_flag true and the standard open animations, then delegates.
		int enter = ResourceUtils.getResId(from_activity, "anim", "weme_activity_open_enter");
		int exit = ResourceUtils.getResId(from_activity, "anim", "weme_activity_open_exit");
		startChatGroupWindow(from_activity, b_finish, str_chat_group_id, true,
				enter,
				exit);
	}

	public static void startChatGroupWindow(Activity from_activity, boolean b_finish, String str_chat_group_id,
			boolean b_activity_flag,int animation_enter,int animation_exit) {
		Intent it = new Intent(from_activity, Weme_GroupChatMainWindowActivity.class);
		it.putExtra("key_chat_window_user_receive_id", str_chat_group_id);
		// With b_activity_flag false no task flags are added and a new chat window goes on top of
		// the stack.
		if (b_activity_flag) {
			it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// Finishing first still lets startActivity run, since finish only schedules the caller's
		// removal.
		if (b_finish) {
			from_activity.finish();
		}
		from_activity.startActivity(it);
		from_activity.overridePendingTransition(animation_enter, animation_exit);
	}

	public static void startChatGroupWindow(Activity from_activity, boolean b_finish, String str_chat_group_id,
			String str_black_activity_name, boolean isFrom) {
		// Same defaults, passed to the seven-argument form that also carries the black activity
		// extras.
		int enter = ResourceUtils.getResId(from_activity, "anim", "weme_activity_open_enter");
		int exit = ResourceUtils.getResId(from_activity, "anim", "weme_activity_open_exit");
		startChatGroupWindow(from_activity, b_finish, str_chat_group_id, str_black_activity_name, isFrom, enter, exit);
	}

	public static void enter_group_share(Activity from_activity,String str_group_name,String str_group_id,String str_group_type,String str_from_type,String str_share_type){
	}
	
	
	public static void startChatGroupWindow(Activity from_activity, boolean b_finish, String str_chat_group_id,
			String str_black_activity_name, boolean isFrom,int animation_enter,int animation_exit) {
		Intent it = new Intent(from_activity, Weme_GroupChatMainWindowActivity.class);
		it.putExtra("key_chat_window_user_receive_id", str_chat_group_id);
		it.putExtra("black_activity_name", str_black_activity_name);
		it.putExtra("is_black_activity", isFrom);
		// Unlike the six-argument form, these task flags are always added here.
		it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (b_finish) {
			from_activity.finish();
		}
		from_activity.startActivity(it);
		from_activity.overridePendingTransition(animation_enter, animation_exit);
	}

	public static void enter_space_info(Activity from_activity, boolean b_finish, String str_show_user_id) {
		Intent it = new Intent(from_activity, Weme_UserInfoSpaceActivity.class);
		// The caller is finished before the space screen is started through
		// WindowHelper.enterNextActivity with the show_user_id extra.
		if (b_finish) {
			from_activity.finish();
		}
		it.putExtra("show_user_id", str_show_user_id);
		WindowHelper.enterNextActivity(from_activity, it);
	}

	public static void enter_photo_head_dialog(Activity from_activity, String goto_flag, String upload_type,
			String top_title_type, String activity_from, int requestCode,boolean activity_avatar_flag) {
	}

	public static void enter_scan_picture(Activity from_activity, boolean b_finish, String str_folder_path,
			boolean b_pic_is_network, ArrayList<String> show_list_pic, int i_selector, String str_from_activity) {

		Intent it = new Intent(from_activity, Weme_LargeImageActivity.class);
		// show_list_pic must be non-null because its size is read for all_picture_count; the
		// folder path goes under key userid and b_pic_is_network under b_pic_update.
		it.putExtra("pathes", show_list_pic);
		it.putExtra("selector_index", i_selector);
		it.putExtra("all_picture_count", show_list_pic.size());
		it.putExtra("type", str_from_activity);
		it.putExtra("userid", str_folder_path);
		it.putExtra("b_pic_update", b_pic_is_network);
		from_activity.startActivity(it);
		if (b_finish) {
			from_activity.finish();
		}
		// Passing 0, 0 turns off the transition; it runs after finish, so it also covers the
		// caller's exit when b_finish is set.
		from_activity.overridePendingTransition(0, 0);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void enter_scan_picture(Activity from_activity, boolean b_finish, String str_folder_path,
			boolean b_pic_is_network, ArrayList<String> show_list_pic, int i_selector, String str_from_activity,
			ActivityOptionsCompat options) {

		Intent it = new Intent(from_activity, Weme_LargeImageActivity.class);
		it.putExtra("pathes", show_list_pic);
		it.putExtra("selector_index", i_selector);
		it.putExtra("all_picture_count", show_list_pic.size());
		it.putExtra("type", str_from_activity);
		it.putExtra("userid", str_folder_path);
		it.putExtra("b_pic_update", b_pic_is_network);

		// startActivity with an options Bundle exists only from API 16, so null options or an
		// older device fall back to a plain start.
		if (options != null && Build.VERSION.SDK_INT >= 16) {
			from_activity.startActivity(it, options.toBundle());
		} else {
			from_activity.startActivity(it);
		}
		if (b_finish) {
			from_activity.finish();
		}
		from_activity.overridePendingTransition(0, 0);

	}
}
