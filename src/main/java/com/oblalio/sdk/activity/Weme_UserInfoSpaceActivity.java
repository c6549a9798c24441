/*
 * Shows a user's profile space: a parallax header with the profile, a paged list of that user's
 * main messages, and buttons to follow, unfollow or open a chat. Start-up reads the viewed user id
 * from the intent and takes the relation and the cached profile from the local database. It then
 * asks the server for a fresh profile, relation and page of messages. Returned messages are
 * written to MessageDao, and the list is filled from that local store. List merges, spinners and
 * chat launches go through MyHandler by message code, while friendRelation decides which buttons
 * show and which follow request is sent.
 */
package com.oblalio.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.oblalio.sdk.adapter.UserInfoSapceListViewHeadItem;
import com.oblalio.sdk.adapter.UsetInfoSpaceGroupListAdapter;
import com.oblalio.sdk.at.util.CallOtherUtil;
import com.oblalio.sdk.bean.BeanGroupInfoOrMsgInfo;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.MessageItem;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.FriendDao;
import com.oblalio.sdk.db.dao.MessageDao;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.db.dao.c_db_help_user_info;
import com.oblalio.sdk.dialog.CustomDialog;
import com.oblalio.sdk.dialog.c_loging_popwindow;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.external.CallbackManager;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.GroupInfoListHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.helper.http.JsonParseHelper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.listener.post_commit_interface;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.Base64Utils;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.parallax.ParallaxListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weme_UserInfoSpaceActivity extends c_comm_activity_base {
	
	// 上下文
	private Context mContext;
	// 返回标题栏
	private RelativeLayout titleBackRL;
	// 标题名字
	private TextView titleNameTV;
	// 标题栏右侧提示
	private RelativeLayout titleRightRL;
	// listview
	private ParallaxListView topicListView;
	// 按钮区域
	private LinearLayout btnArea;
	// 添加关注区域
	private RelativeLayout addFriendRL;
	// 发送消息
	private RelativeLayout sendMsgRL;
	
	// listview头部item内容
	private UserInfoSapceListViewHeadItem viewHeadItem;
	
	// 查看的用户id
	private String checkOutUserId;
	// 查看的用户信息
	private BeanUserInfoOneItem checkOutUserInfo;
	// 好友关系状态
	private int friendRelation;
	
	// 请求的页码
	private int getMsgIndex = 0;
	// 是否调用创建Adapter
	private boolean  isInitAdapter = true;
	
	// 初始化listView List链表
	private List<BeanGroupInfoOrMsgInfo> messageItems;
	// 加载刷新加载更多
	private List<BeanGroupInfoOrMsgInfo> updateMessageItems;
	// 无评论更新图片
	private View noMsgView;
	
	// 底部刷新更多判断
	private boolean isLoad = true;
	//数据载入
	private c_loging_popwindow mhead_popwindow;
	/**
	 * Created by initAdapter; an existing one is kept and notified only when a refresh asks for
	 * that, otherwise it is replaced by a new adapter over messageItems.
	 */
	private UsetInfoSpaceGroupListAdapter adapter;
	// 弹出窗
	private PopupWindow popupWindow;
	// 加载等待
	private c_my_dialog dialog;
	
	/**
	 * Message codes handled: 0 opens a stored chat, 1 opens a newly created chat, 3 shows the
	 * spinner, 4 hides it, 6 merges the staged messages into the list.
	 */
	private Handler mHandler = new MyHandler(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		int mianLayout = ResourceUtils.getResId(mContext, "layout",
				"weme_user_info_space_activity");
		setContentView(mianLayout);
		// Order matters: the views must exist first, and initData must run before initHiddenShow
		// and logicJudgment, which read friendRelation and checkOutUserInfo.
		initView();
		initData();
		initHiddenShow();
		logicJudgment();
		initEventListeners();
		// Resets the shared CallOtherUtil.isClickingAt flag once this screen has opened.
		if (CallOtherUtil.isClickingAt) {
			CallOtherUtil.isClickingAt = false;
		}
	}

	/**
	 * @Description 初始化View
	 */
	private void initView() {
		// Views are resolved by resource name at run time through ResourceUtils rather than by
		// generated ids.
		titleBackRL = (RelativeLayout) findViewById(ResourceUtils.getResId(
				mContext, "id", "weme_rl_user_info_space_title_back"));
		titleNameTV = (TextView) findViewById(ResourceUtils.getResId(mContext,
				"id", "weme_tv_user_info_space_titile_name"));
		titleRightRL = (RelativeLayout) findViewById(ResourceUtils.getResId(
				mContext, "id", "weme_rl_user_info_space_title_right_tips"));
		topicListView = (ParallaxListView) findViewById(ResourceUtils.getResId(
				mContext, "id", "weme_lv_user_info_space_list"));
		btnArea = (LinearLayout) findViewById(ResourceUtils.getResId(mContext,
				"id", "weme_ll_user_info_space_btn_area"));
		addFriendRL = (RelativeLayout) findViewById(ResourceUtils.getResId(
				mContext, "id", "weme_rl_user_info_space_add_friend"));
		sendMsgRL = (RelativeLayout) findViewById(ResourceUtils.getResId(
				mContext, "id", "weme_rl_user_info_space_send_msg"));
	}

	/**
	 * @Description 初始化数据
	 */
	private void initData() {
		// 查看的用户id
		checkOutUserId = getIntent().getStringExtra("show_user_id");
		// Needs the show_user_id extra: getFriendType calls equals on it directly, so a missing
		// extra ends in a NullPointerException.
		getFriendType();
		// 查看用户信息
		getCheckUserInfos();
	}

	/**
	 * @Description 显示用户信息	
	 */
	private void setData() {
		// Called from logicJudgment with cached data and again from parseUserInfo after each
		// server reply; the first call builds the parallax header, and later calls only refresh
		// it.
		if (checkOutUserInfo != null) {
			titleNameTV.setText(checkOutUserInfo.get_nickname());
			if (viewHeadItem == null) {
				viewHeadItem = new UserInfoSapceListViewHeadItem(mContext, checkOutUserInfo);
				// The second argument is the view inside the header that the parallax effect
				// stretches.
				topicListView.addParallaxedHeaderView(viewHeadItem.getView(), viewHeadItem
						.getView()
						.findViewById(
								ResourceUtils.getResId(Weme_UserInfoSpaceActivity.this,
										"id", "weme_id_user_space_head_big"))
						);
				topicListView.setFooterDividersEnabled(true);
				// The empty-list footer is added only when the header is first built with no
				// messages loaded; initAdapter removes it once messages arrive.
				if (messageItems==null||messageItems.size()==0) {
					int noReplyMsgItem = ResourceUtils.getResId(mContext, "layout", "weme_user_space_no_msg_tips_item");
					noMsgView = LayoutInflater.from(getApplicationContext()).inflate(
							noReplyMsgItem, topicListView, false);
					topicListView.addFooterView(noMsgView);
				}
			}else{
				viewHeadItem.updateDate(checkOutUserInfo);
			}
		}
	}

	/**
	 * @Description 获取好友关系
	 */
	private void getFriendType() {
		// Viewing your own id gives relation 0, which hides the follow and chat buttons; otherwise
		// the local friend table supplies the value until a server reply overwrites it.
		if (checkOutUserId.equals(UserHelper.getUserid(mContext))) {
			friendRelation = 0;
		} else {

			friendRelation = FriendDao.isMyFriendType(mContext,
					UserHelper.getUserid(mContext),
					String.valueOf(checkOutUserId));
		}
	}
	
	/**
	 * @Description 隐藏显示按钮
	 */
	private void initHiddenShow() {
		Log.i("ybd", "好友关系状态="
				+ friendRelation);
		// Relation 0 hides all actions; 3 hides the follow button and shows the title menu used to
		// unfollow; any other nonzero value shows the follow button instead.
		if (friendRelation == 0) {
			btnArea.setVisibility(View.GONE);
			titleRightRL.setVisibility(View.GONE);
		} else {
			btnArea.setVisibility(View.VISIBLE);
			if (friendRelation == 3) {// 相互关注
				addFriendRL.setVisibility(View.GONE);
				titleRightRL.setVisibility(View.VISIBLE);
			} else {
				titleRightRL.setVisibility(View.GONE);
				addFriendRL.setVisibility(View.VISIBLE);
			}
		}
	}

	/***
	 * 初始话监听事件
	 */
	private void initEventListeners() {
		titleBackRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击了空间用户列表返回按钮数据保存
				UserOperationDao.save2DBEX(mContext, 5008);
				exit();
			}
		});
		
		titleRightRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 弹出取消关注的弹窗数据保存
				UserOperationDao.save2DBEX(mContext, 5006);
				// showPopupWindow builds a new PopupWindow on each tap, so it must run before
				// popupWindow is read below.
				showPopupWindow();
				View parent = findViewById(ResourceUtils.getResId(mContext, "id",
						"weme_rl_user_info_space_title_right_tips"));
				// The x offset is the anchor width minus popupWindow.getWidth() minus 10, measured
				// from the anchor's left edge.
				popupWindow.showAsDropDown(parent, -popupWindow.getWidth()
						- 10 + parent.getWidth(), 0);
			}
		});
		
		addFriendRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关注取消关注数据保存
				UserOperationDao.save2DBEX(mContext, 5003);
				// The follow request (101) is sent only for relation 1 or 2; with 3 this button is
				// hidden, and unfollowing goes through the title menu.
				if (friendRelation == 1 || friendRelation == 2) {// 添加好友
					userAddFriend(101);
				}
			}
		});
		
		sendMsgRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CharHelper.isNull(checkOutUserId)) {
					WindowHelper.showTips(Weme_UserInfoSpaceActivity.this, 
							"创建聊天失败");
				} else {
					// 发消息数据保存
					UserOperationDao.save2DBEX(mContext, 5004);
					// The spinner stays up until MyHandler handles code 0 or 1, or code 4 after a
					// failed chat creation.
					showPopwindowLoad();
					SessionBean mSessionBean = SessionDao.getSessionByPartner(Weme_UserInfoSpaceActivity.this, 
							checkOutUserId);
					Message msg = Message.obtain();
					// With no stored session for this user the server is asked to create one;
					// otherwise the stored session opens at once through handler code 0.
					if (mSessionBean == null) {
						createChatGroup();
					} else {
						msg.obj = mSessionBean;
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
				}
			}
		});
		
		// PauseOnScrollListener pauses image loading during scrolls and flings and passes events
		// on to the wrapped listener, which drives paging.
		topicListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, new AbsListView.OnScrollListener() {
			private int mLastIndex = 0;

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the header and any footer, and mLastIndex is first visible
					// plus visible count, so the two match only when the last row is on screen;
					// e.g. first 14 and visible 6 give 20, which matches a count of 20 and loads
					// the next page.
					int mLastItem = absListView.getCount();
					// isLoad is never set back to true, so once a local reload yields fewer than
					// 10 rows no more pages are requested.
					if (mLastIndex == mLastItem && isLoad) {
						// 上划加载更多数据保存
						UserOperationDao.save2DBEX(mContext, 5002);
						// A silent request: no spinner, and the reply keeps the existing adapter.
						initRequest(true, false);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				mLastIndex = firstVisibleItem + visibleItemCount;
			}
		}));
		
	}
	/***
	 * 获取这个用于信息
	 */
	private void getCheckUserInfos() {
		// A null result means nothing is cached, and logicJudgment then falls back to a server
		// request with a spinner.
		checkOutUserInfo = c_db_help_user_info.user_get_info_detail(
				getApplicationContext(), String.valueOf(checkOutUserId));
	}

	/***
	 * 进行判断
	 */
	private void logicJudgment() {
		// With a cached profile the screen is filled from local data first and refreshed quietly;
		// without one, only the spinner-backed request runs and the list appears after its reply.
		if (checkOutUserInfo != null) {
			boolean isChangAdapter = false;
			if (friendRelation == 0) {//自己
				// For your own space an existing adapter would be kept, and for others a new one
				// is built; adapter is still null here, so both paths create it.
				isChangAdapter = true;
				
			}
			setData();
			// Posts code 6 to merge the first local batch, and that message later refreshes the
			// adapter built on the next line.
			loadLocalDate(false);
			initAdapter(isChangAdapter);
			initRequest(true, false);
		} else {
			initRequest(true, true);
		}
	}
	 
	/**
	 * 初始化Adapater
	 * @param bFlag
	 */
	private void initAdapter(boolean bFlag){
		
		// Once there are messages the empty-list footer is removed; while the list is empty it
		// stays.
		if (messageItems == null || messageItems.size() == 0) {
		} else {
			topicListView.removeFooterView(noMsgView);
		}
		// true keeps an existing adapter and only notifies it; false always replaces it with a new
		// adapter over messageItems.
		if (bFlag) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}else{
				adapter = new UsetInfoSpaceGroupListAdapter(this, messageItems);
				topicListView.setAdapter(adapter);
			}
		} else {
			adapter = new UsetInfoSpaceGroupListAdapter(this, messageItems);
			topicListView.setAdapter(adapter);
		}
	}
	/**
	 * 请求用户空间信息及消息列表
	 * 
	 * @param isSeve
	 * @param isShowLoad 是否显示加载等待
	 */
	private void initRequest(final boolean isSeve,final boolean isShowLoad) {
		
		// The request body holds your own id, the viewed id and the page counter as a string,
		// starting at 0.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid_myself", UserHelper.getUserid(getApplicationContext()));
		map.put("userid_other", checkOutUserId);
		map.put("page", getMsgIndex+"");
		if (isShowLoad) {
			mHandler.sendEmptyMessage(3);
		}
		// The reply is parsed below for args_info.relation_flag, the profile and the message
		// array.
		c_comm_helper.c_fun.commit_date_server.post_commit(
                616, map,
				new post_commit_interface() {
					@Override
					public void success(String str_ok) {
						if (isShowLoad) {
							mHandler.sendEmptyMessage(4);
						}
						// The page counter advances on every success callback, whether or not the
						// body parses, so the next scroll asks for the following page.
						getMsgIndex++;
						Object[] objs = new Object[2];
						try {
							boolean isSucceed = JsonParseHelper.parseHead(objs,  str_ok);
							if (isSucceed) {
								JSONObject jsonObj = (JSONObject) objs[0];
								if (jsonObj != null) {
									
									// relation_flag is read before the own-id check, so a reply
									// without args_info throws and skips every update below, even
									// for your own space.
									String is_friedns_str = jsonObj.getJSONObject("args_info").getString("relation_flag");
									
									if (checkOutUserId.equals(UserHelper.getUserid(getApplicationContext()))) {
										friendRelation = 0;
									} else {
										// Only 1, 2 and 3 are mapped; any other flag leaves
										// friendRelation as it was.
										if ("1".equals(is_friedns_str)) {
											// 未关注
											 friendRelation = 1; 
										} else if ("2".equals(is_friedns_str)) {
											// 单方关注
											 friendRelation = 2; 
										} else if ("3".equals(is_friedns_str)) {
											// 相互关注
											 friendRelation = 3;
										}
									}
									// 判断按钮
							        initHiddenShow();
									// 解析用户信息
							        parseUserInfo(jsonObj.toString(), isSeve);
							        // 解析信息列表
									parseMainTopicMsgInfo(jsonObj.getJSONArray("message"));
									// Reads back the messages just stored; after a spinner request
									// a new adapter is built, and after a silent one the existing
									// adapter is kept.
									loadLocalDate(isShowLoad);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							objs[0] = JsonParseHelper.getParseJsonError();
						}
					}

					@Override
					public void error() {
						// A failure only hides the spinner; the page counter and the list stay as
						// they were.
						if (isShowLoad) {
							mHandler.sendEmptyMessage(4);
						}
					}
				});
	}
	/**
	 * @Description 解析用户信息
	 */
	private void parseUserInfo(String strOk, boolean isSave) {
		try {
			// saveUserInfo parses the same reply JSON into the profile; the relation is stored
			// only for other users, because 0 marks your own space.
			BeanUserInfoOneItem userInfo= c_comm_helper.c_fun.saveUserInfo(mContext, strOk);
			if (friendRelation !=0) {
				// 保存好友关系
				FriendDao.friendAddOrUpdate(mContext, UserHelper.getUserid(mContext), checkOutUserId, friendRelation);
			}
			// Replacing checkOutUserInfo before setData makes the header show the fresh profile.
			checkOutUserInfo = userInfo;
			setData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description 解析信息列表
	 */
	private void parseMainTopicMsgInfo(JSONArray jsonArray) {
		try {
			// Each one_message is Base64-decoded, passed through PhoneHelper.htmlUrlDecoder,
			// turned into a MessageItem and stored; a JSONException ends the loop, and items
			// stored before it stay.
			for (int i = 0; i < jsonArray.length(); i++) {
				String str_one_msg_ex = PhoneHelper.htmlUrlDecoder(Base64Utils
						.decode_ex(jsonArray.getJSONObject(i).getString(
								"one_message")));
				MessageItem messageItem = new MessageItem(str_one_msg_ex);
				if (messageItem != null) {
					MessageDao.addMessage(mContext, messageItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 加载本地信息
	 * 
	 * @param isChangAdapter
	 */
	private void loadLocalDate(boolean isChangAdapter) {

		// messageItems is created only once, and later changes are made in place by MyHandler, so
		// the field reference does not change after the first call.
		if (messageItems == null) {
			messageItems = new ArrayList<BeanGroupInfoOrMsgInfo>();
		}
		// On the first call a new staging list is made and isInitAdapter becomes true, so code 6
		// replaces the list; later calls clear the staging list and set isInitAdapter to false.
		if (updateMessageItems == null) {
			updateMessageItems = new ArrayList<BeanGroupInfoOrMsgInfo>();
			isInitAdapter = true;
		} else {
			updateMessageItems.clear();
			isInitAdapter = false;
		}

		// 获取一级信息
		List<MessageItem> items = MessageDao.getMainMsgList(mContext, checkOutUserId, messageItems.size());
		
		for (MessageItem msg : items) {
			BeanGroupInfoOrMsgInfo info = new BeanGroupInfoOrMsgInfo();
			// Each message is paired with the group info looked up by its receiver id.
			c_group_bean groupBean = GroupInfoListHelper.get_instance()
					.getGroupInfo(mContext, msg.getUser_receive_id());
			info.setGroupBean(groupBean);
			info.setMsgBean(msg);
			updateMessageItems.add(info);
		}

		// A batch of fewer than 10 rows is treated as the last page and turns off scroll paging.
		if (updateMessageItems.size() < 10) {
			isLoad = false;
		}
		// The merge itself runs on the main thread through code 6.
		send_mhandler_message(isChangAdapter);
	}

	/**
	 * Maps the flag to arg1 in reverse: false gives arg1 1, so MyHandler calls initAdapter(true)
	 * and keeps the adapter; true gives arg1 2 and a new adapter.
	 */
	public void send_mhandler_message(boolean isChangAdapter) {
		Message msg = new Message();
		if (isChangAdapter == false) {
			msg.what = 6;
			msg.arg1 = 1;
		} else {
			msg.what = 6;
			msg.arg1 = 2;
		}
		mHandler.sendMessage(msg);
	}
	/**
	 * 
	 * @param urlId
	 *            (添加好友)101 (删除好友)106
	 */
	private void userAddFriend(int urlId) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid_myself", UserHelper.getUserid(getApplicationContext()));
		map.put("userid_other", checkOutUserId);
		
		// urlId selects the request, 101 to follow and 106 to unfollow; the branch taken on
		// success depends on friendRelation when the reply arrives.
		c_comm_helper.c_fun.commit_date_server.post_commit(
                urlId, map,
				new post_commit_interface() {
					@Override
					public void success(String str_ok) {
						try {
							JSONObject json_obj = JSONUtils.getJSONByString(str_ok);
							if (json_obj != null) {
								String statue_str = json_obj.getString("status");
								// Only status "0" counts as success; any other status, or a body
								// that fails to parse, shows the error tip.
								if ("0".equals(statue_str)) {
									if(friendRelation == 1 || friendRelation == 2) {
										// attention_flag 0 sets relation 2, and 1 sets relation 3
										// and also calls addGameFriend on a worker thread; other
										// values leave relation at 1 or 2.
										String attention_flag_str = json_obj.getJSONObject("content").getString("attention_flag");
										//关注标志位：0为单向关注，1为相互关注'
										if ("0".equals(attention_flag_str)) {
											friendRelation = 2;// 单向关注
										} else if ("1".equals(attention_flag_str)) {
											friendRelation = 3;// 相互关注
											TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
												
												@Override
												public void run() {
													CallbackManager.getInstance().addGameFriend(mContext, checkOutUserId);
												}
											});
										}
										//判断隐藏关注按钮
										initHiddenShow();
										FriendDao.friendAddOrUpdate(mContext, UserHelper
												.getUserid(mContext),
												checkOutUserId, friendRelation);
										// 增加某个用户关注
										if (friendRelation == 2) {// 单向关注
											int resId = ResourceUtils.getResId(mContext, "string",
													"weme_str_follow_user_req_success");
											showTips(resId);
										} else if (friendRelation == 3) {// 相互关注
											
											int resId = ResourceUtils.getResId(mContext, "string",
													"weme_str_follow_user_add_success");
											showTips(resId);
										}

									} else if (friendRelation == 3) {// 相互关注, 自己的关注字数减少
										
										// Unfollowing resets the relation to 1, and
										// update_user_follow is called with -1 for your own user
										// id.
										friendRelation = 1;
										initHiddenShow();// 判断隐藏关注按钮
										FriendDao.friendAddOrUpdate(mContext, UserHelper
												.getUserid(mContext), checkOutUserId,
												friendRelation);
										c_db_help_user_info.update_user_follow(mContext,
												UserHelper.getUserid(mContext), -1);
										
										WindowHelper.showTips(mContext, mContext.getResources()
												.getString(ResourceUtils.getResId(mContext, "string", "weme_str_follow_delelte_user_other_success")));
										
										// 删除某个用户
										TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
											@Override
											public void run() {
												CallbackManager.getInstance().delGameFriend(mContext, checkOutUserId);
											}
										});
									}
								} else {
									addErrorTips();
								}
							}

						} catch (Exception e) {
							addErrorTips();
							e.printStackTrace();
						}
					}

					@Override
					public void error() {
						addErrorTips();
					}
				});
	}
	
	/**
	 * Looks up the string by resource id and shows it through WindowHelper.
	 */
	private void showTips(int resId) {
		WindowHelper.showTips(mContext, mContext.getResources()
				.getString(resId));
	}

	/**
	 * The text is chosen from friendRelation at the time of the failure: 1 or 2 give the follow
	 * error, and anything else gives the unfollow error.
	 */
	private void addErrorTips() {
		if (friendRelation == 1 || friendRelation == 2) {
			WindowHelper.showTips(getApplicationContext(), mContext.getResources()
					.getString(ResourceUtils.getResId(mContext, "string", "weme_str_follow_add_user_other_error")));
		} else {// 删除好友
			WindowHelper.showTips(getApplicationContext(), mContext.getResources()
					.getString(ResourceUtils.getResId(mContext, "string", "weme_str_follow_delelte_user_other_error")));
		}
	}
	
	/***
	 * 显示进度条
	 */
	private void showPopwindowLoad() {
		// Each call makes a new dialog and drops any earlier reference, so dimissPopwindowLoad
		// dismisses only the latest one.
		dialog = c_my_dialog.getWeakSpinnerDialog(mContext);
		dialog.show();
	}
	/***
	 * 取消进度条
	 */
	private void dimissPopwindowLoad() {
		// The null check lets this run when no dialog is showing, as exit does.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * The menu has two actions: delete confirms an unfollow through showDialog, and report only
	 * closes the menu.
	 */
	private void showPopupWindow() {
		popupWindow = new PopupWindow(mContext);
		int layoutRes = ResourceUtils.getResId(mContext, "layout", 
				"weme_user_info_space_three_popupwindow");
		final View mMenuView = LayoutInflater.from(mContext).inflate(layoutRes, null);
		mMenuView.findViewById(
				ResourceUtils.getResId(mContext, "id",
					"weme_tv_user_info_delete")).
				setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UserOperationDao.save2DBEX(mContext, 5007);
						popupDismiss();
						showDialog();
					}
				});
		mMenuView.findViewById(
				ResourceUtils.getResId(mContext, "id",
					"weme_tv_user_info_report")).
				setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupDismiss();
					}
				});
		
		popupWindow.setContentView(mMenuView);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 获取焦点
		int styleId = ResourceUtils.getResId(mContext, "style",
				"weme_style_three_popupwindow_dialog_style");
		
		popupWindow.setAnimationStyle(styleId);// 设置PopupWindow弹出窗体的动画效果
		// A transparent background is set, so the inflated layout provides all of the visible
		// menu.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 背景颜色
		popupWindow.setBackgroundDrawable(dw);// 设置SelectPicPopupWindow弹出窗体的背景
		// Every touch on the content view is consumed; lifting a finger above the top of the menu
		// box closes the popup, e.g. a release at y 40 with the box top at 120.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView
						.findViewById(
								ResourceUtils.getResId(mContext, "id",
										"weme_ll_user_info_three_dialog")).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupDismiss();
					}
				}
				return true;
			}
		});

	}
	
	private void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(ResourceUtils.getResId(mContext, "string",
				"weme_str_user_info_space_tips_content"))
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(
						ResourceUtils.getResId(mContext, "string",
								"weme_str_two_reply_msg_delete"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The unfollow request (106) is sent only while the relation is
								// still mutual follow (3).
								if (friendRelation == 3) {
									userAddFriend(106);
								}
							}
						}).create().show();
	}
	
	/**
	 * 消除弹窗
	 */
	private void popupDismiss() {
		// Clearing the field means the next tap on the title menu builds a fresh popup.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 系统返回键数据保存
		UserOperationDao.save2DBEX(mContext, 5009);
				exit();
	}

	/**
	 * Hides any spinner before leaving through WindowHelper.exitActivity.
	 */
	private void exit() {
		dimissPopwindowLoad();
		WindowHelper.exitActivity(this);

	}

	/**
	 * 消息创建群组
	 */
	private void createChatGroup() {
		// Asks the server for a session whose members are the viewed user; the reply's content
		// object becomes a SessionBean, which is saved to SessionDao before handler code 1 opens
		// the chat.
		HashMap<String, Object> o_map = new HashMap<String, Object>();
		o_map.put("userid", UserHelper.getUserid(getApplicationContext()));
		o_map.put("members", checkOutUserId);
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(1201), o_map,
				new IHttpClientPost() {
					@Override
					public void hcpoOk(String strOk) {
						try {
							JSONObject json = new JSONObject(strOk);
							if (json != null) {
								json = json.optJSONObject("content");
								SessionBean bean = new SessionBean(json);
								SessionDao.saveSesion2DBEX(Weme_UserInfoSpaceActivity.this, 
										bean);
								mHandler.obtainMessage(1, bean)
										.sendToTarget();
							}
						} catch (JSONException e) {
							// A parse error shows a tip and sends code 4 to hide the spinner.
							e.printStackTrace();
							WindowHelper.showTips(Weme_UserInfoSpaceActivity.this, "创建聊天失败");
							mHandler.obtainMessage(4).sendToTarget();
						}

					}

					@Override
					public void hcpoError(String errorStr) {
						WindowHelper.showTips(Weme_UserInfoSpaceActivity.this, "创建聊天失败");
						mHandler.obtainMessage(4).sendToTarget();
					}
				});
	}
	/**
	 * Holds the activity through a WeakReference so queued messages do not keep it alive; messages
	 * that arrive after it is gone or finishing are dropped.
	 */
	private static class MyHandler extends Handler{
		private final WeakReference<Activity> mActivity;
		public MyHandler(Activity activity){
			mActivity = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			Weme_UserInfoSpaceActivity activity = (Weme_UserInfoSpaceActivity)mActivity.get();
			if(activity != null && activity.isFinishing() == false){
				switch (msg.what) {
				// Code 0 opens a stored session, and the chat name falls back to the session title
				// when the name is empty.
				case 0:
					activity.dimissPopwindowLoad();
					SessionBean session = (SessionBean) msg.obj;
					Intent mIntent = new Intent(activity, Weme_SessionChatActivity.class);
					mIntent.putExtra("session_chat_id", String.valueOf(session.getSession_id()));
					String session_name = session.getSession_name();
					if (CharHelper.isEmpty(session_name)) {
						session_name = session.getSession_title();
					}
					mIntent.putExtra("session_chat_name", session_name);
					mIntent.putExtra("session_member_numbers", session.getSession_member_count());
					WindowHelper.enterNextActivity(activity, mIntent);
					break;
				// Code 1 works like code 0 for a new session, but first sends a broadcast so the
				// session list refreshes its last message.
				case 1:
					activity.dimissPopwindowLoad();
					// 更新会话列表界面
					Intent nIntent = new Intent();
					nIntent.setAction(BroadcastDefine.define_broadcast_session_fragment_update_last_message);
					activity.sendBroadcast(nIntent);

					SessionBean session1 = (SessionBean) msg.obj;
					Intent mIntent1 = new Intent(activity, Weme_SessionChatActivity.class);
					mIntent1.putExtra("session_chat_id", String.valueOf(session1.getSession_id()));
					String session_name1 = session1.getSession_name();
					if (CharHelper.isEmpty(session_name1)) {
						session_name1 = session1.getSession_title();
					}
					mIntent1.putExtra("session_chat_name", session_name1);
					mIntent1.putExtra("session_member_numbers", session1.getSession_member_count());
					WindowHelper.enterNextActivity(activity, mIntent1);
					break;
				case 3:
					activity.showPopwindowLoad();
					break;
				case 4:
					activity.dimissPopwindowLoad();
					break;
				case 6:
					// The first load replaces the list. Later loads also replace it while fewer
					// than 10 rows are shown, as the query then starts at row 0. Otherwise the
					// batch is the next page and goes after the current rows.
					if (activity.isInitAdapter) {
						activity.messageItems.clear();
						activity.messageItems.addAll(activity.updateMessageItems);
					} else {
						if (activity.messageItems.size() < 10) {
							activity.messageItems.clear();
							activity.messageItems.addAll(activity.updateMessageItems);
						} else {
							// 追加到最后一项之后
							activity.messageItems.addAll(activity.updateMessageItems);
						}
					}
					// arg1 1 keeps the adapter and any other value rebuilds it, matching
					// send_mhandler_message.
					if (msg.arg1 == 1) {
						activity.initAdapter(true);
					} else {
						activity.initAdapter(false);
					}
					break;
					
				default:
					break;
				}
			}
		}
	}
}
