/*
 * Bottom reply/comment input fragment for the group chat screen. It stays hidden until an EventBus
 * BeanBottomInputItemCallback arrives. setDate then stores the target message, group and optional
 * reply user, shows the input row, sets the hint and, after 300 ms, opens the keyboard through
 * mHandler. A BeanIsShowImputCallback hides the row 300 ms later, but only while it is showing.
 * The send button filters the text, prefixes a reply marker when a user is being answered, and
 * sends through Weme_MainTopicPublishInputWindowActivity.send_message. It also diffs @-mention
 * lists returned in onActivityResult into the edit text, and swaps between the emotion panel and
 * the soft keyboard.
 */
package com.oblalio.sdk.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblalio.sdk.at.view.CallOtherEditText;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.callback.BeanBottomInputItemCallback;
import com.oblalio.sdk.bean.callback.BeanIsShowImputCallback;
import com.oblalio.sdk.bean.callback.BeanSendEmotionCallback;
import com.oblalio.sdk.comm.SmallEmotionDefine;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.MessageFilterHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.Weme_ExpressionView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部输入框
 *
 */
public class GroupChatMainWindowReplyBottomInput extends Fragment {
	public LinearLayout replyBottomInput;
	private ImageView emotionImageView; // 表情按钮
	private CallOtherEditText inputEdittext; // 输入框
	private RelativeLayout emotionArae; // 表情按钮父控件
	private RelativeLayout sendLayout; // 发送按钮父控件
	private ImageView sendImg; // 发送按钮
	private Context mContext; // 上下文
	private Weme_ExpressionView mExpressionView; //表情键盘

	/**
	 * Starts as "0" and is replaced by the callback's message id in setDate.
	 */
	private String id = "0"; // 评论ID
	private String group_id; // 群ID
	private String messageId;
	private String userId; // 被回复用户ID
	private String userNickName; // 被回复用户昵称
	private int height_bottom_before = 0;
	private int height_bottom_after = 0;
	/**
	 * Set by showInputIten and cleared by hideInputItem; the delayed hide in
	 * onEvent(BeanIsShowImputCallback) is only posted while this is true.
	 */
	private boolean isShowItem = false;
	/***** @相关 ****/
	private List<BeanUserInfoOneItem> atUserInfos; // at用户集合
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because initEvent attaches listeners to the views it finds;
		// EventBus registration comes after, so events never reach null views.
		initView();
		initEvent(); //注册监听
		isSendButton(false);
		// 注册通信
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is used only for resource-id lookups and tips.
		mContext = getActivity().getApplicationContext();
		
		int layout = ResourceUtils.getResId(mContext, "layout", "weme_group_chat_main_window_bottom_input_item");
		// Inflated without a parent, so the root element's XML layout parameters are not applied.
		View view = inflater.inflate(layout, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts with the reply row hidden and the emotion panel closed.
		hideInputItem();
	}
	
	@Override
	public void onDestroy() {
		// 注销通信
		EventBus.getDefault().unregister(this);
		// Drops pending 1000/2000 messages so a delayed keyboard show or hide cannot run after the
		// fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if(mExpressionView!=null){
			mExpressionView.recycle();
			mExpressionView=null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		inputEdittext = (CallOtherEditText) getView().findViewById(ResourceUtils.getResId(mContext, "id", "weme_et_group_chat_input_lobi_chat"));

		sendLayout = (RelativeLayout) getView().findViewById(ResourceUtils.getResId(mContext, "id", "weme_rl_group_chat_input_lobi_layout_send"));

		sendImg = (ImageView) getView().findViewById(ResourceUtils.getResId(mContext, "id", "weme_img_group_chat_input_send_img"));

		emotionImageView = (ImageView) getView().findViewById(ResourceUtils.getResId(mContext, "id", "weme_img_group_chat_input_lobi_emotion"));

		emotionArae = (RelativeLayout) getView().findViewById(ResourceUtils.getResId(mContext, "id", "weme_rl_group_chat_input_emotion_area"));
		
		replyBottomInput = (LinearLayout) getView().findViewById(ResourceUtils.getResId(mContext, "id", "weme_ll_group_chat_bottom_input"));
		
		// Touch focus stays off until request_focus_edittetx enables it, which the touch listener
		// and the 1000 message both call.
		inputEdittext.setFocusableInTouchMode(false);
		
		mExpressionView = new Weme_ExpressionView(getActivity(), inputEdittext, replyBottomInput);
		
		hideInputItem();
	}
	
	public void request_focus_edittetx(){
		inputEdittext.setFocusableInTouchMode(true);
		inputEdittext.setFocusable(true);
		inputEdittext.requestFocus();
	}
	
	/***** @相关 *****/
	/**
	 * 同步@相关信息
	 * 
	 * @param newAtUserInfos
	 */
	private void syncAtWithNewList(List<BeanUserInfoOneItem> newAtUserInfos) {
		// Diffs mentions by user id. For example, old [A,B] and new [B,C] match B, so C's tag is
		// inserted and A's is removed. With no overlap, all new tags are inserted and all old ones
		// removed; an empty old list inserts everything; an empty or null new list removes
		// everything.
		if (null != atUserInfos && atUserInfos.size() > 0) {
			if (null != newAtUserInfos && newAtUserInfos.size() > 0) {
				// 之前和现在都有@
				List<BeanUserInfoOneItem> sameListNew = new ArrayList<BeanUserInfoOneItem>();
				List<BeanUserInfoOneItem> sameListOld = new ArrayList<BeanUserInfoOneItem>();
				for (BeanUserInfoOneItem newItem : newAtUserInfos) {
					for (BeanUserInfoOneItem oldItem : atUserInfos) {
						// The break keeps each new item matched to at most one old item, the first
						// with the same user id.
						if (oldItem.get_userid().equals(newItem.get_userid())) {// 说明可以找到
							sameListNew.add(newItem);
							sameListOld.add(oldItem);
							break;
						}
					}
				}
				if (null != sameListNew && sameListNew.size() > 0) {
					// 找到新增的@用户，找到删除的@用户
					List<BeanUserInfoOneItem> tempAddList = new ArrayList<BeanUserInfoOneItem>();
					for (BeanUserInfoOneItem newItem : newAtUserInfos) {
						// contains works here because sameListNew holds the very objects taken
						// from newAtUserInfos; the same applies to sameListOld below.
						if (!sameListNew.contains(newItem)) {
							tempAddList.add(newItem);
						}
					}
					insertAtStr(tempAddList);

					List<BeanUserInfoOneItem> tempdeleteList = new ArrayList<BeanUserInfoOneItem>();
					for (BeanUserInfoOneItem oldItem : atUserInfos) {
						if (!sameListOld.contains(oldItem)) {
							tempdeleteList.add(oldItem);
						}
					}
					removeAtStr(tempdeleteList);
				} else {
					// 全部添加，全部删除
					insertAtStr(newAtUserInfos);
					removeAtStr(atUserInfos);
				}
			} else {
				// 全部删除
				removeAtStr(atUserInfos);
			}
		} else {
			// 全部添加
			insertAtStr(newAtUserInfos);
		}
		// Replaced even when the new list is null, so the next sync treats the previous state as
		// having no mentions.
		atUserInfos = newAtUserInfos;
	}

	/**
	 * 添加@
	 * 
	 * @param listAtUserInfos
	 */
	private void insertAtStr(List<BeanUserInfoOneItem> listAtUserInfos) {
		if (null != listAtUserInfos && listAtUserInfos.size() != 0) {
			for (BeanUserInfoOneItem addItem : listAtUserInfos) {
				// Each mention is inserted from its nickname and user id.
				inputEdittext.insertAtStr(addItem.get_nickname(), addItem.get_userid(), true);
			}
		}
	}

	/**
	 * 删除@
	 * 
	 * @param listAtUserInfos
	 */
	private void removeAtStr(List<BeanUserInfoOneItem> listAtUserInfos) {
		if (null != listAtUserInfos && listAtUserInfos.size() != 0) {
			for (BeanUserInfoOneItem item : listAtUserInfos) {
				// Tags are removed by nickname alone, so two mentions sharing a nickname cannot be
				// told apart here.
				inputEdittext.deleteAtStr(item.get_nickname());
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success, the pending @ key is deleted before the returned list is synced. Both
		// results then refocus the edit text and toggle the keyboard.
		if (resultCode == FragmentActivity.RESULT_OK) {
			inputEdittext.deleteAtKey();
			List<BeanUserInfoOneItem> newAtUserInfos = (List<BeanUserInfoOneItem>) data
					.getSerializableExtra("atUserInfos");
			syncAtWithNewList(newAtUserInfos);
			// 弹出键盘
			inputEdittext.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the current keyboard state rather than forcing it open.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (resultCode == FragmentActivity.RESULT_CANCELED) {
			inputEdittext.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 注册监听 */
	private void initEvent() {
		/** 表情按钮 */
		emotionArae.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switches between the emotion panel and the soft keyboard, so only one is open at
				// a time, and swaps the button icon to match.
				if (mExpressionView.isShow()) {
					int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_lobi_smaile_chat_window");
					mExpressionView.hide();
					PhoneHelper.inputMethodShow(getActivity(), inputEdittext);
					emotionImageView.setImageResource(imgRes);
				}else{
					int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_main_topic_smile_show");
					mExpressionView.show();
					PhoneHelper.inputMethodHide(getActivity());
					emotionImageView.setImageResource(imgRes);
				}
			}
		});

		mExpressionView.setDeleteOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The panel's delete button sends a DEL key event instead of editing the text
				// directly.
				PhoneHelper.simulateKey(KeyEvent.KEYCODE_DEL);
			}
		});
		mExpressionView.setOnExpressionStatusChangeListener(new Weme_ExpressionView.OnExpressionStatusChangeListener() {
			@Override
			public void onInputManagerChange(boolean show) {
			}

			@Override
			public void onChange(boolean show) {
			}
		});
		
	
		/** 输入框点击 */
		getView().findViewById(ResourceUtils.getResId(mContext, "id", "weme_et_group_chat_input_lobi_chat")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		/** 输入内容变化 */
		inputEdittext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text, including spaces only, passes true; isSendButton then trims
				// the text itself.
				if (s != null && s.length() > 0) {
					isSendButton(true);
				} else {
					isSendButton(false);

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		inputEdittext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the input closes the emotion panel and enables focus. Returning false
				// lets the edit text still handle the touch normally.
				if (mExpressionView.isShow()) {
					mExpressionView.hide();
					// 表情图标
					int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_lobi_smaile_chat_window");
					emotionImageView.setImageResource(imgRes);
				}
				request_focus_edittetx();
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		/** 发送按钮 */
		sendLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String str_content = "";
				
				// replace_str is applied before message_filter. Text that is empty or
				// whitespace-only after filtering shows a tip and sends nothing.
				str_content = MessageFilterHelper.message_filter(
						getActivity(),
						Weme_MainTopicPublishInputWindowActivity.replace_str(inputEdittext
								.getText().toString()));
				if(str_content==null||str_content.length()<=0||str_content.trim().isEmpty()){
					WindowHelper.showTips(mContext, "\u8bf7\u8f93\u5165\u5185\u5bb9");
					return;
				}else{
					UserOperationDao.save2DBEX(mContext, 2229);
					boolean is_send = false;
					// When replying to a specific user, a marker built from userId and
					// userNickName is placed before the text; plain comments carry no prefix.
					if (userId != null && !"".equals(userId)) {
						str_content = "{[^" + userId + "_\u56de\u590d _" + userNickName + " ^]}" + str_content;
					}
					hideInputItem();
					if("".equals(str_content)&&str_content.length()<=0){
						EventBus.getDefault().post(new BeanSendEmotionCallback("ok"));
						isSendButton(false);
					}else{
						// The stored message id and group id from the last callback go with the
						// message, and userId is null for a plain comment.
						is_send = Weme_MainTopicPublishInputWindowActivity. send_message(
								getActivity(), str_content, null, id,group_id,-1,"-2",userId,group_id);
					}

					// The input is cleared and the keyboard hidden only when send_message reports
					// success, so failed text stays for a retry.
					if (is_send) {
						inputEdittext.setText("");
						PhoneHelper.inputMethodHide(getActivity(), getActivity().getWindow().getDecorView());
					}
				}
			}
		});

	}

	/**
	 * 判断是否可以发送
	 */
	public void isSendButton(boolean flag) {

		// Trimmed text decides the style. Example: "  " gives flag true from onTextChanged but str
		// "", so the active style is set. Empty text with flag false gets the greyed style. The
		// button is enabled in every branch.
		String str = inputEdittext.getText().toString().trim();
		if (str == null || "".equals(str)) {
			if (flag) {
				setSendBtnRes();
			}else{
				inputEdittext.setTextColor(getResources().getColor(ResourceUtils.getResId(mContext, "color", "weme_color_e8e8e8")));
				sendImg.setImageResource(ResourceUtils.getResId(mContext, "drawable", "weme_sent_chat_disabled"));
				sendLayout.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_comm_expression_btn_selector"));
			}
			sendLayout.setEnabled(true);
		} else {
			setSendBtnRes();
			sendLayout.setEnabled(true);
		}
	}
	
	private void setSendBtnRes() {
		inputEdittext.setTextColor(getResources().getColor(ResourceUtils.getResId(mContext, "color", "weme_color_454545")));
		sendImg.setImageResource(ResourceUtils.getResId(mContext, "drawable", "weme_sent_chat_white"));
		sendLayout.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_input_item_background_select"));
	}
	
	/**
	 * Hides the row after 300 ms through message 2000, only if it is currently showing.
	 */
	public void onEvent(BeanIsShowImputCallback callback) {
		if (callback!=null&&isShowItem) {
			mHandler.sendEmptyMessageDelayed(2000, 300);
		}
	}
	
	/**
	 * Shows a fresh, empty row. The hint names the replied-to user when one is set; otherwise a
	 * generic comment hint is used. Message 1000 opens the keyboard after 300 ms.
	 */
	public void onEvent(BeanBottomInputItemCallback callback) {
		if (callback!=null) {
			setDate(callback);
			showInputIten();
			inputEdittext.setText("");
			if (callback.getUserId() != null && !"".equals(callback.getUserId())) {
				inputEdittext.setHint("\u56de\u590d" + callback.getUserNickName() + ":");
			} else {
				inputEdittext.setHint("\u8bc4\u8bba");
			}
			mHandler.sendEmptyMessageDelayed(1000, 300);
		}
	}
	
	/**
	 * Created on the thread that constructs the fragment. What 1000 shows the keyboard and focuses
	 * the input; what 2000 hides the keyboard and the row.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1000){
				PhoneHelper.inputMethodShow(mContext, getActivity().getWindow().getDecorView());
				request_focus_edittetx();
			}else if(msg.what == 2000){
				PhoneHelper.inputMethodHide(getActivity());
				hideInputItem();
			}
		}
	};
	
	private void setDate(BeanBottomInputItemCallback callback){
		// Clears the reply target first, so a plain comment never inherits the user from an
		// earlier reply.
		userId = null;
		userNickName = null;
		group_id = callback.getRecivedId();
		id = callback.getMsgId();
		if (callback.getUserId() != null && !"".equals(callback.getUserId())) {
			userId = callback.getUserId();
			userNickName = callback.getUserNickName();
		}
	}
	
	/**
	 * 隐藏回复输入
	 */
	private void hideInputItem(){
		// The row container lives in the activity's layout, not the fragment's view. The null
		// check skips the work when the fragment is detached.
		if(getActivity() != null){
			int layoutJoin = ResourceUtils.getResId(mContext, "id", "weme_fl_group_chat_main_window_bottom_input");
			getActivity().findViewById(layoutJoin).setVisibility(View.GONE);
			mExpressionView.hide();
			// 表情图标
			int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_lobi_smaile_chat_window");
			emotionImageView.setImageResource(imgRes);
			isShowItem = false;
		}
	}
	
	/**
	 * 显示回复输入
	 */
	private void showInputIten(){
		if(getActivity() != null){
			int layoutJoin = ResourceUtils.getResId(mContext, "id", "weme_fl_group_chat_main_window_bottom_input");
			getActivity().findViewById(layoutJoin).setVisibility(View.VISIBLE);
			isShowItem = true;
		}
	}
	

	private void setStatusContent(String str) {
		SpannableString spannableString = SmallEmotionDefine
				.getExpressionString(getActivity(), str, "\\[\\S*?\\]");
		inputEdittext.setText(spannableString);
		inputEdittext.setSelection(inputEdittext.getText().length());
	}

}
