/*
 * Abstract group chat screen that leaves its content to subclasses. onCreate sets the layout,
 * reads the chat id from the intent extra "key_chat_window_user_receive_id", loads the group
 * record for the logged-in user from the local group database, then starts a fragment transaction
 * and hands it to add_fragment_view. While the screen is resumed, the chat id is stored under
 * "key_current_chat_user_id" in preferences; onDestroy resets that key to "0" and releases the
 * image loader. onResume also cancels all notifications and reloads the group record. Subclasses
 * and their fragments read the id and record through get_chat_u_id and get_group_bean.
 */
package com.oblalio.sdk.activity.group;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.ImageLoader;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.helper.c_language;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;

/**
 * 群聊主界面-抽象类
 *
 */
public abstract class GroupChatMainWindowAbstractInterface extends BaseFragmentActivity {
	/**
	 * 上下文
	 */
	public Context mContext;
	/**
	 * Begun in start_add_fragment; this class never commits it, so add_fragment_view receives an
	 * open transaction.
	 */
	private FragmentTransaction m_fragment_transtion;
	/**
	 * 聊天对用ID
	 */
	private String m_chat_u_id; // 群ID
	/**
	 * 群资料
	 */
	private c_group_bean group_bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		int layout = ResourceUtils.getResId(mContext, "layout", "weme_group_chat_main_window_layout");
		setContentView(layout);
		// Order matters: initdata sets m_chat_u_id from the intent, and the group lookup in
		// initview uses that id.
		initdata();
		initview();
		init_broadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroy_broadcast();
		// Clears the current-chat marker that onResume sets, so no chat counts as open once this
		// screen is gone.
		PreferencesUtils.setString(this, "key_current_chat_user_id", "0");
		ImageLoader.getinstance(PhoneHelper.getDensityDpi(getApplicationContext())).release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// String.valueOf turns a missing intent extra into the text "null" rather than failing.
		PreferencesUtils.setString(this, "key_current_chat_user_id", String.valueOf(m_chat_u_id));
		// 取消通知
		((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		c_group_bean g_local = c_group_data.get_group_db().getGroup(this,
				null,
				c_comm_helper.c_fun.c_login.get_userid(this),
				null,
				m_chat_u_id,
				null, 
				"0");
		// When the lookup finds a record, it replaces the cached bean. When it finds none, the
		// previously loaded bean is kept and only its join status is set to "1".
		if(g_local != null){
			group_bean = g_local;
		}else{
			if(group_bean != null){
				group_bean.setGroup_join_status("1");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		// 语言切换
		c_language.language_switch(getApplicationContext());
		// 聊天对象ID
		m_chat_u_id = getIntent().getStringExtra("key_chat_window_user_receive_id");
	}

	/**
	 * 初始化viw
	 */
	private void initview() {
		// The first load may leave group_bean null if the database has no record; onResume cannot
		// fill it in that case, because it only updates an existing bean.
		group_bean = c_group_data.get_group_db().getGroup(
				this,
				null,
				c_comm_helper.c_fun.c_login.get_userid(this),
				null,
				m_chat_u_id,
				null);
		start_add_fragment();
	}

	private void start_add_fragment() {
		m_fragment_transtion = getSupportFragmentManager().beginTransaction();
		add_fragment_view(m_fragment_transtion);
	}
	
	private void init_broadcast() {

	}

	private void destroy_broadcast() {

	}

	/**
	 * 如果是回话 ，返回的是 私聊用户的ID，如果是群聊，返回的是群的ID
	 * 
	 * @return
	 */
	public String get_chat_u_id() {
		// Comes straight from the intent extra and may be null if the extra was not supplied.
		return m_chat_u_id;
	}

	/**
	 * 获取群资料
	 * 
	 * @return
	 */
	public c_group_bean get_group_bean() {
		return group_bean;
	}

	/**
	 * 设置群资料
	 * 
	 * @param group_bean
	 */
	public void set_group_bean(c_group_bean group_bean) {
		this.group_bean = group_bean;
	}
	
	/**
	 * 添加fragment
	 * 
	 * @param fragmentTransaction
	 */
	public abstract void add_fragment_view(
			FragmentTransaction fragmentTransaction);

	/**
	 * 会话类型
	 * 
	 * @return
	 */
	public abstract int get_session_type();

}
