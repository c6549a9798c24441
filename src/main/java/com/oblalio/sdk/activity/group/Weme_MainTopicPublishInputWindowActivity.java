/*
 * Runs a screen for composing a group topic post: text with a 500-character counter, an emoji
 * panel, and a grid of chosen pictures. Pictures come back from
 * Weme_MainTopicPhotoGalleryListActivity as EventBus c_bean_event_select_pic events tagged
 * "c_fragment_activity_input", and onEvent switches between the text-only layout and the picture
 * grid. The send button calls the static send_message, which checks mute status, network and
 * content before building a message. Leaving with unsent text or pictures opens a confirmation
 * dialog, and exit clears the shared static pic_select_path. onCreate must call init_data before
 * init_brodcast because the receiver is registered with the group_id read there, and onDestroy
 * undoes both registrations.
 */
package com.oblalio.sdk.activity.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.activity.photo_gallery.Weme_MainTopicPhotoGalleryListActivity;
import com.oblalio.sdk.adapter.group.MainTopicInputSelectImgGridViewAdapter;
import com.oblalio.sdk.bean.c_bean_event_select_pic;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.c_bean_message_info;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.broadcast.c_group_broadcast;
import com.oblalio.sdk.comm.c_help_message_create_ex;
import com.oblalio.sdk.db.c_message_helper;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.db.dao.c_group_db;
import com.oblalio.sdk.dialog.CustomDialog;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.MessageFilterHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.UserBehaviorMonitorHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.StringUtil;
import com.oblalio.sdk.view.AndroidFullScreenKeyboardMain;
import com.oblalio.sdk.view.Weme_ExpressionView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 动态发布输入界面
 */
public class Weme_MainTopicPublishInputWindowActivity extends BaseFragmentActivity{

	/**
	 * Receiver returned by c_group_broadcast.register for the dismiss, removed and blacklist
	 * actions of this group; it is handed back to unregister in onDestroy.
	 */
	private c_group_broadcast groupReceiver;
	private String come_from_activty_class_name;
	private Weme_ExpressionView mExpressionView;
	private EditText input_ediitext;
	private TextView input_nums;
	private RelativeLayout input_botton_layout1;
	private GridView gridview;
	private PopupWindow popWindow;
	private RelativeLayout relatelayout_long_press_pic;
	/**
	 * Picture paths from the most recent selection event. It is assigned only in onEvent, so it
	 * stays null until the first event arrives.
	 */
	private ArrayList<String> mlist_picture_select;
	private MainTopicInputSelectImgGridViewAdapter mAdapter;
	/**
	 * The "0" defaults are overwritten in init_data; getStringExtra returns null when an extra is
	 * missing, so both can become null.
	 */
	private String group_id = "0";
	private String n_id = "0";
	private c_my_dialog dialog;
	
	/**
	 * Static, so every instance of this screen shares it. init_data replaces it with a new empty
	 * list and exit clears it. The back handlers read its size, and the long-press delete removes
	 * entries from it.
	 */
	public static ArrayList<String> pic_select_path;
	
	private Context mContext;
	
	private RelativeLayout textAreaEmotion;
	private ImageView bottomEmotion;
	private ImageView txtAreaEmotion;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Layouts, ids, strings and drawables are looked up by type and name through ResourceUtils
		// rather than through generated R constants.
		int publishLayout = ResourceUtils.getResId(mContext, "layout", "weme_main_topic_publish_input_window_activity");
		setContentView(publishLayout);
		init_data();
		
		init_brodcast();
		init_view();
		init_event();
		changEmotionImg(false);
		
		// The "data" extra can send the user straight into the gallery. The go_where value selects
		// browsing or the camera, and the activity_name tag is the value onEvent later matches.
		// All incoming extras are copied so the gallery receives the same group information.
		String data = getIntent().getStringExtra("data") ;
		if(data!=null && data.equals("open_photo_gallery")){
			Intent in = new Intent(getApplicationContext(), Weme_MainTopicPhotoGalleryListActivity.class);
			in.putExtras(getIntent().getExtras());
			in.putExtra("go_where", "open_photo_gallery");
			in.putExtra("activity_name", "c_fragment_activity_input");
			startActivity(in);
		}else if(data!=null && data.equals("go_take_photo")){
			Intent in = new Intent(getApplicationContext(), Weme_MainTopicPhotoGalleryListActivity.class);
			in.putExtras(getIntent().getExtras());
			in.putExtra("go_where", "go_take_photo");
			in.putExtra("activity_name", "c_fragment_activity_input");
			startActivity(in);
		}
		UserBehaviorMonitorHelper.tracker_active_user(this);
	}

	@Override
	protected void onDestroy() {
		c_group_broadcast.unregister(this, groupReceiver);
		EventBus.getDefault().unregister(this);
		
		// Nulling the view makes the delayed runnable in showEmotionArar skip its work if it fires
		// after the screen is destroyed.
		if (mExpressionView != null) {
			mExpressionView.recycle();
			mExpressionView = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void init_data() {
		come_from_activty_class_name = getIntent().getStringExtra("come_from");
		group_id = getIntent().getStringExtra("key_group_id");
		n_id = getIntent().getStringExtra("n_id");
		
		// Registering makes onEvent(c_bean_event_select_pic) receive selection events until
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		pic_select_path = new ArrayList<String>();
	}

	private void init_brodcast() {
    	groupReceiver = c_group_broadcast.register(this, 
				new String[]{
					c_group_broadcast.WEME_RECEIVER_ACTION_GROUP_DISMISS,
					c_group_broadcast.WEME_RECEIVER_ACTION_GROUP_REMOVED,
					c_group_broadcast.WEME_RECEIVER_ACTION_GROUP_BLACKLIST
				}, 
				this, 
				group_id);
	}
	
	private void init_view(){
		// 设置 标题
		c_group_bean group_bean = c_group_data.get_group_db().getGroup(this, null, c_comm_helper.c_fun.c_login.get_userid(this), null, group_id, null,"0");
		if (group_bean != null) {
			// The title is replaced only when the stored group_flag is "0"; otherwise the layout's
			// own title stays.
			if (group_bean.getGroup_flag().equals("0")) {
				((TextView) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_titile_name"))).setText(getString(ResourceUtils.getResId(mContext, "string", "weme_start_chating_zu")));
			}
		}
		
		/* 初始化 长按选择布局 */
		relatelayout_long_press_pic = (RelativeLayout) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_relatelayout_long_press_pic"));
		// The preview overlay starts hidden. A tap fades it from alpha 1 to 0 over 300 ms, and it
		// becomes GONE only in onAnimationEnd, so the fade stays visible.
		relatelayout_long_press_pic.setVisibility(View.GONE);
		relatelayout_long_press_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation alpha_1 = new AlphaAnimation(1.0f, 0.0f);
				alpha_1.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						relatelayout_long_press_pic.setVisibility(View.GONE);
					}
				});
				alpha_1.setDuration(300);
				relatelayout_long_press_pic.startAnimation(alpha_1);
			}
		});
		
		/* 绑定 相应的 控件 */
		input_nums = (TextView) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_input_nums"));
		input_botton_layout1 = (RelativeLayout) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_input_botton_layout1"));
		input_ediitext = (EditText) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_input_ediitext"));
		gridview = (GridView) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_gridview"));
		
		textAreaEmotion = (RelativeLayout) findViewById(ResourceUtils.getResId(mContext, "id", "weme_rl_topic_select_txt_area_emotion"));
		bottomEmotion = (ImageView) findViewById(ResourceUtils.getResId(mContext, "id", "weme_iv_topic_bottom_emotion"));
		txtAreaEmotion = (ImageView) findViewById(ResourceUtils.getResId(mContext, "id", "weme_iv_topic_txt_area_emotion"));
		
		// The expression view writes chosen emoji into input_ediitext and hides itself until
		// toggled.
		mExpressionView = new Weme_ExpressionView(this, input_ediitext, gridview);
		mExpressionView.hide();
		
		// 计算每个显示项目的大小
		int px = PhoneHelper.screenDpToPx(getApplicationContext(), 10);
		// Five items with four gaps of px fit in the screen width minus a px margin on each side.
		// For example, if 10dp is 30px on a 1080px screen, sreenwi = 1080 - 60 = 1020 and
		// item_width = (1020 - 120) / 5 = 180.
		int sreenwi = PhoneHelper.getScreenWidth(this) - px * 2;
		int item_width = (sreenwi - px * 4) / 5;
		// 绑定相应的 适配器
		mAdapter = new MainTopicInputSelectImgGridViewAdapter(this, mlist_picture_select, item_width);
		gridview.setAdapter(mAdapter);
		gridview.setHorizontalSpacing(px);
		gridview.setVerticalSpacing(px);
		
		/*
		 * 实例化键盘工具
		 */
		AndroidFullScreenKeyboardMain.assistActivity(this);
	}

	private void init_event(){
		/* 返回按钮 */
		findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_back_layout")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				UserOperationDao.save2DBEX(mContext, 2405);
				String str = input_ediitext.getText().toString().trim();
				// A confirmation dialog appears if the shared list holds any entry or the trimmed
				// text is non-empty; only an empty draft exits at once.
				if(pic_select_path.size()>0){
					showDialog();
				}else{
					if(!TextUtils.isEmpty(str)){
						showDialog();
					}else{
						exit();
					}
				}
			}
		});
		
		/* 发送动态 按钮 */
		findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_trends_botton_send_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				UserOperationDao.save2DBEX(mContext, 2404);
				
				// The text is trimmed, run through replaceAll_N_To_M, then filtered. uuid "1"
				// selects the main-post branch of send_message, and emotion id -1 means no emotion
				// id is set. The window closes only when send_message returns true; on false a tip
				// has been shown and the draft stays.
				String str_content = MessageFilterHelper.message_filter(Weme_MainTopicPublishInputWindowActivity.this, StringUtil.replaceAll_N_To_M(input_ediitext.getText().toString().trim()));
				// 发送 信息
				if (send_message(getApplicationContext(), str_content, mlist_picture_select, n_id, group_id,-1,"1","",group_id)) {
					// 关闭 输入窗口
					exit();
				}
			}
		});

		/* 显示表情 */
		findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_lobi_layout_emotion")).setOnClickListener(showEmotionArar);
		findViewById(ResourceUtils.getResId(mContext, "id", "weme_rl_topic_select_txt_area_emotion")).setOnClickListener(showEmotionArar);

		/* 表情窗口 回删按钮 */
		mExpressionView.setDeleteOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting goes through a simulated DEL key event, so the focused field removes
				// the character or emoji before the cursor itself.
				PhoneHelper.simulateKey(KeyEvent.KEYCODE_DEL);
			}
		});
		
		/* 扩展按钮 */
		findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_lobi_expand_picture_layout")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				UserOperationDao.save2DBEX(mContext, 2402);
				
				// Unlike the onCreate shortcut, no go_where is added here; the same activity_name
				// tag routes the selection back to onEvent.
				Intent in = new Intent(getApplicationContext(),Weme_MainTopicPhotoGalleryListActivity.class);
				in.putExtras(getIntent().getExtras());
				in.putExtra("activity_name", "c_fragment_activity_input");
				startActivity(in);
				
				int enter = ResourceUtils.getResId(mContext, "anim", "weme_activity_open_enter");
				int exit = ResourceUtils.getResId(mContext, "anim", "weme_activity_open_exit");
				Weme_MainTopicPublishInputWindowActivity.this.overridePendingTransition(enter, exit);
				
				hideEmotion();
			}
		});
		
		input_ediitext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows 500 minus the current length; for example, 12 characters
				// display 488. A non-empty field switches the send button to its selected
				// background.
				if (s != null) {
					if (s.length() > 0) {
						findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_trends_botton_send_btn")).setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_actionbar_item_background_select"));
					} else {
						findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_trends_botton_send_btn")).setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_actionbar_item_background"));
					}
					input_nums.setText(String.valueOf(500 - s.length()));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		input_ediitext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideEmotion();
				// Returning false lets the EditText still handle the touch, so focus, cursor and
				// keyboard behave normally while the emoji panel closes.
				return false;
			}
		});
	}
	
	private void exit(){
		
		UserOperationDao.save2DBEX(mContext, 2408);
		
		// 关闭 前  清空list
		if(pic_select_path != null){
			pic_select_path.clear();
		}
		PhoneHelper.inputMethodHide(getApplicationContext(), getWindow().getDecorView());
		
		int enter = ResourceUtils.getResId(mContext, "anim", "weme_activity_finish_enter");
		int exit = ResourceUtils.getResId(mContext, "anim", "weme_activity_finish_exit");
		WindowHelper.activityFinshAnimation(this, enter, exit);
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the preview overlay. Only when the overlay is hidden does back follow
		// the same confirm-or-exit rule as the back button.
		if(relatelayout_long_press_pic.getVisibility() == View.VISIBLE){
			relatelayout_long_press_pic.setVisibility(View.GONE);
		}else{
			String str = input_ediitext.getText().toString().trim();
			if(pic_select_path.size()>0){
				showDialog();
			}else{
				if(str != null && !"".equals(str)){
					showDialog();
				}else{
					super.onBackPressed();
					// exit still runs after the default back handling so the shared list is
					// cleared and the keyboard is hidden.
					exit();
				}
			}
		}
	}
	
	/**
	 * EventBus delivers c_bean_event_select_pic here because the method is named onEvent and the
	 * instance is registered. Events with any other activity_name are ignored.
	 */
	public void onEvent(c_bean_event_select_pic event_bean) {
		if (event_bean.activity_name != null && event_bean.activity_name.equals("c_fragment_activity_input")) {
			
			if (pic_select_path != null) {
				// The marker entries "add_more" and "已选张" are removed from the shared list so that
				// only real paths are counted.
				pic_select_path.remove("add_more");
				pic_select_path.remove("已选张");
			}
			// The field takes the event's list object itself, not a copy.
			mlist_picture_select = event_bean.lits_pic;
			if (mlist_picture_select != null && mlist_picture_select.size() > 0) {
				findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_trends_botton_send_btn")).setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_actionbar_item_background_select"));
				textAreaEmotion.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.VISIBLE);
				input_botton_layout1.setVisibility(View.GONE);
				
				mAdapter.set_list_picture_select(event_bean.lits_pic);
				// Exactly 11 entries remove the add tile from the grid; any other non-empty count
				// keeps it.
				if (mlist_picture_select.size() == 11) {
					mAdapter.remove_add_more_item();
				} else {
					mAdapter.add_add_more_item();
				}
				mAdapter.notifyDataSetChanged();
			} else {
				// A null or empty list returns the screen to the text-only layout with the
				// unselected send background.
				findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_trends_botton_send_btn")).setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_actionbar_item_background"));
				textAreaEmotion.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				input_botton_layout1.setVisibility(View.VISIBLE);
			}
		}
	}

	public void show_long_press_view(final String path, final int position, int total) {
		relatelayout_long_press_pic.setVisibility(View.VISIBLE);
		
		ImageView view = (ImageView) relatelayout_long_press_pic.findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_show_imageview"));
		// 先清除旧图片再加载
		view.setImageDrawable(null);
		ImageLoader.getInstance().displayImage("file:///" + mlist_picture_select.get(position), (ImageView)relatelayout_long_press_pic.findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_show_imageview")));
		
		// The listener is replaced on each call, so delete always acts on the path of the latest
		// preview.
		relatelayout_long_press_pic.findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_publish_long_layout_delete")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The path is removed from the shared list by string equality, and onEvent is then
				// called directly rather than through EventBus so the grid rebuilds at once.
				pic_select_path.remove(path);
				c_bean_event_select_pic event_bean = new c_bean_event_select_pic(pic_select_path, "c_fragment_activity_input");
				relatelayout_long_press_pic.setVisibility(View.GONE);
				onEvent(event_bean);
			}
		});
	}

	/**
	 * 
	 * @param c
	 * @param str_content
	 * @param mlist_picture_select
	 * @param n_id			消息ID
	 * @param group_id		群ID
	 * @param emotion_id	表情
	 * @param uuid			-2-显示单聊界面
	 * 						1-显示主题发布界面
	 * @param userId
	 * @param groupId 单聊后台使用
	 * @return 
	 */
	public static boolean send_message(Context c,String str_content,
			ArrayList<String> mlist_picture_select, String n_id,
			String group_id,int emotion_id,String uuid,String userId,String groupId) {

		// Checks run in order: mute tip, network, content, then the blocker flag. Each failure
		// shows a tip and returns false. After the checks pass, the result depends only on b_send,
		// not on whether a message was actually built or sent.
		c_bean_message_detail message_detail;
		
		// A non-empty string from isShutUp is shown to the user as the reason for refusing.
		String tipsStr = c_group_db.isShutUp(c, UserHelper.getUserid(c), group_id);
		if(!TextUtils.isEmpty(tipsStr)) {
			WindowHelper.showTips(c, tipsStr);
			return false;
		}
		if(!PhoneHelper.isNetworkOk(c)) {
			WindowHelper.showTips(c, "网络连接失败，请查看网络");
			return false;
		}
			
		/* 判断发送的 数据是否 合法 */
		boolean b_send = false;
		// With no text, pictures are required. For example, "   " with a null or empty list shows
		// "请输入内容" and returns false.
		if (str_content  ==  null || str_content.trim().isEmpty() || str_content.length() <= 0) {
			if (mlist_picture_select == null) {
				WindowHelper.showTips(c, "请输入内容");
				return false;
			} else {
				if (mlist_picture_select != null && mlist_picture_select.size() == 0) {
					WindowHelper.showTips(c, "请输入内容");
					return false;
				} else {
					c_group_bean group = c_group_data.get_group_db().getGroup(c, null, c_comm_helper.c_fun.c_login.get_userid(c), null, group_id, null,"0");
					if (group != null && group.getGroup_blocker() != null && group.getGroup_blocker().equals("1")) {
						WindowHelper.showTips(c, "您已被禁言");
						return false;
					}
					// 将要发布的内容为 图片
					b_send = true;
				}
			}
		} else {
			c_group_bean group = c_group_data.get_group_db().getGroup(c, null, c_comm_helper.c_fun.c_login.get_userid(c), null, group_id, null,"0");
			// The blocked-member check runs on the text path here and on the picture-only path
			// above.
			if (group != null && group.getGroup_blocker() != null && group.getGroup_blocker().equals("1")) {
				WindowHelper.showTips(c, "您已被禁言");
				return false;
			}
			// 将要发布的内容为 文字
			b_send = true;
			// 处理一下 文字数据
			str_content = StringUtil.replaceAll_N_To_M(str_content);
		}
		String[] mlist_str = null;
		// The markers are removed from the caller's own list, not from a copy. For example,
		// ["a.jpg", "add_more"] becomes ["a.jpg"] and mlist_str is {"a.jpg"}.
		if (mlist_picture_select != null && mlist_picture_select.size() > 0) {
			b_send = true;
			mlist_picture_select.remove("add_more");
			mlist_picture_select.remove("已选张");
			// 有选择 图片
			mlist_str = new String[mlist_picture_select.size()];
			for (int i = 0; mlist_picture_select != null
					&& i < mlist_picture_select.size(); i++) {
				mlist_str[i] = mlist_picture_select.get(i);
			}
		}
		// Message timestamps come from ServerTimeHelper's server-based time rather than from the
		// device clock directly.
		ServerTimeHelper timeHelper = ServerTimeHelper.getInstance(c);
		long server_time_long = timeHelper.getServerTimeInMillis();
		
		/* 发送 主动上传的 消息 */
		if (b_send) {
			// For uuid "1" the new main post is only posted on EventBus here. For "-2" a reply is
			// built from the md5 and sn of the message found by n_id, sent and saved through the
			// server with userId and groupId, then posted. If that message is not found, nothing
			// is sent.
			if(uuid != null && "1".equals(uuid)){
				message_detail = c_help_message_create_ex.factory_create_main_post_msg(c, str_content, mlist_str, 0, 0, 0, UserHelper.getUserid(c), group_id, server_time_long);
				EventBus.getDefault().post(message_detail);
				
			}else if(uuid != null && "-2".equals(uuid)){
				c_bean_message_info info = c_message_helper.message_get_one_chat_message(c, n_id, false);
				if(info != null){
					message_detail = c_help_message_create_ex.factory_create_reply_msg(c, str_content, mlist_str, UserHelper.getUserid(c), info.getMessage_md5_ex(), info.getMessage_sn_ex(), server_time_long);
					// -1 means no emotion, so the emotion id is attached only for other values.
					if(emotion_id != -1){
						message_detail.setMessage_emotion_id(String.valueOf(emotion_id));
					}
					c_help_message_create_ex.send_and_save_message_to_svr(c, message_detail, userId, groupId);
					EventBus.getDefault().post(message_detail);
				}
			}
			return true;
		}	
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 去除 反斜杠、回车、引号和尖括号
	 * @param content_str
	 * @return
	 */
	public static String replace_str(String content_str) {
		content_str =  content_str.replaceAll("\\\\", "");
		content_str =  content_str.replaceAll("\r", "");
		content_str =  content_str.replaceAll("'", "");
		content_str =  content_str.replaceAll("<", "");
		content_str =  content_str.replaceAll(">", "");
		content_str =  content_str.replaceAll("\"", "");
		return content_str;
	}
	
	/**
	 * Toggles between the emoji panel and the soft keyboard and swaps both emoji icons to match.
	 */
	View.OnClickListener showEmotionArar = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			
			if(mExpressionView != null && mExpressionView.isShow()){
				mExpressionView.hide();
				changEmotionImg(false);
				PhoneHelper.inputMethodShow(Weme_MainTopicPublishInputWindowActivity.this, input_ediitext);
				
				UserOperationDao.save2DBEX(mContext, 2400);
			}else{
				PhoneHelper.inputMethodHide(Weme_MainTopicPublishInputWindowActivity.this);
				
				UserOperationDao.save2DBEX(mContext, 2401);
				
				// 等待软键盘收起后再显示表情
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mExpressionView != null && !mExpressionView.isShow()){
							mExpressionView.show();
							changEmotionImg(true);
						}
					}
				}, 300);
			}
		}
	};
	
	/**
	 * Both emoji icons always receive the same drawable, one image while the panel is open and
	 * another while it is closed.
	 */
	private void changEmotionImg(boolean isShow) {
		if (isShow) {
			int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_main_topic_smile_show");
			//设置键盘图标
			bottomEmotion.setImageResource(imgRes);
			txtAreaEmotion.setImageResource(imgRes);
		} else {
			int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_lobi_smaile_chat_window");
			bottomEmotion.setImageResource(imgRes);
			txtAreaEmotion.setImageResource(imgRes);
		}
	}
	
	/**
	 * mExpressionView must be non-null here. It is called on touches of the text field and when
	 * the picture picker is opened.
	 */
	public void hideEmotion() {
		if (mExpressionView.isShow()) {
			mExpressionView.hide();
			changEmotionImg(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(popWindow != null && popWindow.isShowing()){
			popWindow.dismiss();
			popWindow = null;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Cancel only dismisses the dialog. OK logs its code, then exits, discarding the draft and
	 * clearing the shared picture list.
	 */
	private void showDialog(){
		
		UserOperationDao.save2DBEX(mContext, 2406);
		
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(ResourceUtils.getResId(mContext, "string", "weme_str_main_topic_tips_content"))
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserOperationDao.save2DBEX(mContext, 2407);
						
						exit();
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}
}
