/*
 * Lets the user pick friends either to start a group chat or to add them to an existing chat, then
 * opens that chat. initData loads friends through ContactLoader; refreshData sorts and filters
 * them into the friends list, which the adapter shares. Item taps flip each friend's selection,
 * and the adapter reports changes back to update the count on the confirm button. Confirm joins
 * the selected ids into a comma string and posts it to a create or join endpoint. On success the
 * session is saved and handed to ExHandler, which opens the chat screen.
 */
package com.oblalio.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.sdk.adapter.CreateChatAdapterNew;
import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.dialog.CustomDialog;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.fragment.SearchViewFragment;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.home.contact.ContactLoader;
import com.oblalio.sdk.home.search.SearchDataHelper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Weme_CreateChatGroup_New extends BaseFragmentActivity
		implements SearchViewFragment.OnSearchViewInputChanged,
		CreateChatAdapterNew.OnSelectedUsersChangedListener {
	
	private static final String tag = "ContactFragment";
	
	private TextView comm_tops_text;
	private ImageView comm_img_change_view;
	
	private RelativeLayout comm_back_relat;
	private RelativeLayout comm_top_right_relat;
	private Button comm_tops_right_btn;
	
	private ListView seach_result_listview;
	/**
	 * The adapter is built on this same list object, so refreshData changes it in place and item
	 * clicks index it by list position.
	 */
	private List<BeanFriend> friends = new ArrayList<BeanFriend>();
	private CreateChatAdapterNew adapter;
	/**
	 * Replaced in initData from the "session_chat_id" extra, which may be null; no chat id means
	 * create, otherwise join.
	 */
	private String chatID = "";
	/**
	 * Comma-joined selected ids, rebuilt by convertList2String before each request; empty when
	 * nothing is selected.
	 */
	private String resultStr = "";
	private SessionBean session = null;
	private List<String> keepSelectedUsers;
	private View mLoadingView;
	
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	private static final int ID_PROGRESS = 1;
	private static final int ID_EXIT = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout_id = ResourceUtils.getResId(this, "layout", "weme_fans_or_follow_new");
		setContentView(layout_id);
		keepSelectedUsers = getIntent().getStringArrayListExtra("key_user_ids");
		// Falls back to an empty list when the "key_user_ids" extra is absent, so the adapter
		// always gets a list.
		if(keepSelectedUsers == null) {
			keepSelectedUsers = new ArrayList<String>();
		}
		initView();
		initData();
	}
	
	void initView() {
		int id = ResourceUtils.getResId(this, "id", "weme_id_title_right_succeed_img");
		findViewById(id).setVisibility(View.GONE);
		id = ResourceUtils.getResId(this, "id", "weme_id_title_left_show_tv");
		comm_tops_text = (TextView) findViewById(id);
		id = ResourceUtils.getResId(this, "id", "weme_id_title_left_change_img");
		comm_img_change_view = (ImageView) findViewById(id);
		id = ResourceUtils.getResId(this, "drawable", "weme_comm_back");
		comm_img_change_view.setImageResource(id);
		
		id = ResourceUtils.getResId(this, "id", "weme_id_title_left_back_rl");
		comm_back_relat = (RelativeLayout) findViewById(id);
		id = ResourceUtils.getResId(this, "id", "weme_id_comm_title_right_rl");
		comm_top_right_relat = (RelativeLayout) findViewById(id);
		id = ResourceUtils.getResId(this, "id", "weme_id_title_right_succeed_btn");
		comm_tops_right_btn = (Button) findViewById(id);
		// The button starts with no text and a done icon; onSelectedUsersChanged later puts the
		// selection count in its text, and the negative padding draws that text toward the icon.
		comm_tops_right_btn.setText(null);
		comm_tops_right_btn.setCompoundDrawablePadding(-40);
		comm_tops_right_btn.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getResId(this, "drawable", "ic_done"), 0, 0, 0);
		mLoadingView = findViewById(ResourceUtils.getResId(this, "id", "weme_loading_view"));
		
		id = ResourceUtils.getResId(this, "id", "weme_seach_result_listview");
		seach_result_listview = (ListView) findViewById(id);
		id = ResourceUtils.getResId(this, "id", "weme_contact_empty_view");
		View emptyView = findViewById(id);
		// The list shows the empty view whenever the adapter has no rows.
		seach_result_listview.setEmptyView(emptyView);
		seach_result_listview.setOnItemClickListener(onItemClickListener);
		adapter = new CreateChatAdapterNew(this, friends, false);
		adapter.setOnSelectedUsersChangedListener(this);
		adapter.setKeepSelectedUsers(keepSelectedUsers);
		seach_result_listview.setAdapter(adapter);
		
		comm_top_right_relat.setVisibility(View.VISIBLE);
		comm_back_relat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each user action passes a fixed numeric code to UserOperationDao.save2DBEX
				// before acting.
				UserOperationDao.save2DBEX(Weme_CreateChatGroup_New.this, 3311);
				exitActivity();
			}
		});
		comm_tops_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(Weme_CreateChatGroup_New.this, 3303);
				// Nothing is sent without network or without a selection; when CharHelper.isNull
				// reports no chat id a group is created, otherwise the selection joins chatID.
				if(PhoneHelper.isNetworkOk(Weme_CreateChatGroup_New.this)) {
					convertList2String();
					if(resultStr != null && resultStr.length() > 0) {
						if (CharHelper.isNull(chatID)) {
							createChatGroup();
						} else {
							joinChatGroup();
						}
					}
				} else {
					WindowHelper.showTips(Weme_CreateChatGroup_New.this, "没有可用网络");
				}
			}
		});
	}

	private void initData() {
		chatID = getIntent().getStringExtra("session_chat_id");
		comm_tops_text.setText("发起聊天");
		ContactLoader.getInstance().loadAllFriends(this,
				UserHelper.getUserid(this), new ContactLoader.LoaderCallback() {
					@Override
					public void loaderFriend(List<BeanFriend> friendList) {
						// On a null or empty result, loading ends and the list's empty view shows
						// along with a tip.
						if (null != friendList && friendList.size() > 0) {
							refreshData(friendList);
						} else {
							mLoadingView.setVisibility(View.GONE);
							seach_result_listview.setVisibility(View.VISIBLE);
							WindowHelper.showTips(Weme_CreateChatGroup_New.this, "暂时没有好友");
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		UserOperationDao.save2DBEX(this, 3314);
		exitActivity();
	}
	/**
	 * With any selected users, this shows the ID_EXIT confirmation and stays; otherwise it leaves
	 * at once. onBackPressed and the title back button both go through here.
	 */
	private void exitActivity() {
		if (adapter != null) {
			List<String> selectedUsers = adapter.getSelectedUsers();
			if(selectedUsers != null && selectedUsers.size() > 0) {
				UserOperationDao.save2DBEX(this, 3312);
				showDialog(ID_EXIT);
				return;
			}
		}
		WindowHelper.exitActivity(this);
	}
	
	private void createChatGroup() {
		// Sends the current user id and the comma-joined members to endpoint 1201, with the
		// spinner shown until success or error.
		HashMap<String, Object> o_map = new HashMap<String, Object>();
		o_map.put("userid", UserHelper.getUserid(getApplicationContext()));
		o_map.put("members", resultStr);
		showLoadingDialog("正在创建讨论组...");
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(1201), o_map, new IHttpClientPost() {
			
			@Override
			public void hcpoOk(String strOk) {
				try {
					JSONObject json = new JSONObject(strOk);
					if (null != json) {
						// The session comes from the "content" object of the reply; it is saved,
						// then handed to mHandler as message 0.
						json = json.optJSONObject("content");
						SessionBean bean = new SessionBean(json);
						SessionDao.saveSesion2DBEX(Weme_CreateChatGroup_New.this, bean);
						mHandler.obtainMessage(0, bean).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void hcpoError(String errorStr) {
				// A failed request only dismisses the spinner, so the selection stays and the user
				// can retry.
				displayLoadingDialog();
			}
		});
	}
	
	private void joinChatGroup() {
		HashMap<String, Object> o_map = new HashMap<String, Object>();
		o_map.put("userid", UserHelper.getUserid(getApplicationContext()));
		o_map.put("members", resultStr);
		// Joining also sends the target group id, to endpoint 1202.
		o_map.put("group_id", chatID);
		showLoadingDialog("正在加入讨论组...");
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(1202), o_map, new IHttpClientPost() {
			
			@Override
			public void hcpoOk(String strOk) {
				try {
					JSONObject json = new JSONObject(strOk);
					if (null != json) {
						json = json.optJSONObject("content");
						if (null != json) {
							session = new SessionBean(json);
							// The database save runs on a new thread; the message still reaches
							// mHandler, which was built with the activity, so the handling runs on
							// that thread.
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									SessionDao.saveSesion2DBEX(Weme_CreateChatGroup_New.this, session);
									mHandler.obtainMessage(0, session).sendToTarget();
								}
							});
							thread.start();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void hcpoError(String errorStr) {
				displayLoadingDialog();
			}
		});
	}
	
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// showDialog creates each id's dialog here once and reuses it. ID_PROGRESS is a spinner,
		// while ID_EXIT asks before discarding a selection: cancel just closes it, and OK records
		// a code and leaves the screen.
		switch (id) {
			case ID_PROGRESS:
				dialog = c_my_dialog.getWeakSpinnerDialog(this);
				break;
			case ID_EXIT:
				int msg = ResourceUtils.getResId(this, "string", "weme_create_chat_exit_hint");
				dialog = new CustomDialog.Builder(this).setMessage(msg)
						.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UserOperationDao.save2DBEX(Weme_CreateChatGroup_New.this, 3313);
							dialog.dismiss();
							WindowHelper.exitActivity(Weme_CreateChatGroup_New.this);
						}
					}).create();   
				break;
		}
		
		return dialog;
	}
	
	/**
	 * Paired with displayLoadingDialog through ID_PROGRESS: one shows the spinner, the other
	 * dismisses it.
	 */
	private void showLoadingDialog(String content) {
		showDialog(ID_PROGRESS);
	}
	
	private void displayLoadingDialog() {
		dismissDialog(ID_PROGRESS);
	}

	private void convertList2String() {
		StringBuffer sb = new StringBuffer();
		if(adapter != null) {
			List<String> allSelectedUsers = adapter.getSelectedUsers();
			// Ids are appended in the adapter's order, each followed by a comma.
			for(String id : allSelectedUsers) {
				sb.append(id).append(",");
			}
		}
		// The trailing comma is cut: selections "a" and "b" build "a,b," and give "a,b"; with no
		// selection resultStr becomes "".
		if(sb.length() > 0) {
			resultStr = sb.substring(0, sb.length() - 1).toString();
		} else {
			resultStr = sb.toString();
		}
	}
	
	/**
	 * Holds the activity weakly and acts only while it is still present and not finishing.
	 */
	class ExHandler extends Handler {
		private WeakReference<Activity> activity;
		
		public ExHandler(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Message 0 carries the saved SessionBean. It dismisses the spinner, broadcasts a
				// session-list update, finishes this screen, then opens the chat with its id, name
				// and member count.
				case 0:
					Activity act = activity.get();
					if(null != act && !act.isFinishing()) {
						displayLoadingDialog();
						Intent nIntent = new Intent();
						nIntent.setAction(BroadcastDefine.define_broadcast_session_fragment_update_last_message);
						act.sendBroadcast(nIntent);
						act.finish();
						SessionBean session = (SessionBean) msg.obj;
						String groupId = String.valueOf(session.getSession_id());
						String chatName = session.getSession_name();
						Intent mIntent = new Intent(act, Weme_SessionChatActivity.class);
						mIntent.putExtra("session_chat_id", groupId);
						mIntent.putExtra("session_chat_name", chatName);
						mIntent.putExtra("session_member_numbers", session.getSession_member_count());
						WindowHelper.enterNextActivity(act, mIntent);
					}
					
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Built during construction, together with the activity.
	 */
	private ExHandler mHandler = new ExHandler(this);
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String user_id = friends.get(position).get_userid();
			UserOperationDao.save2DBEX(Weme_CreateChatGroup_New.this, 3302);
			// Each tap flips the friend's flag between 0 and 1 and tells the adapter through
			// toggle, whose first argument is false when selecting and true when deselecting.
			if(friends.get(position).getIsSelected()==0){
				friends.get(position).setIsSelected(1);
				adapter.toggle(false, user_id);
			}else {
				friends.get(position).setIsSelected(0);
				adapter.toggle(true, user_id);
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onSelectedUsersChanged(List<String> selectedUsers) {
		if (null != selectedUsers) {
			int size = selectedUsers.size();
			// The count goes on the confirm button, e.g. three selected shows "3".
			comm_tops_right_btn.setText(String.valueOf(size));
		}
		int drawableRes = ResourceUtils.getResId(this, "drawable", "weme_actionbar_item_background");
		// The highlighted background is used only while at least one user is selected.
		if(selectedUsers != null && selectedUsers.size() != 0) {
			drawableRes = ResourceUtils.getResId(this, "drawable", "weme_actionbar_item_background_select");
		}
		comm_tops_right_btn.setBackgroundResource(drawableRes);
	}
	
	/**
	 * Orders friends by sort letter, so the list is grouped alphabetically before filtering.
	 */
	Comparator<BeanFriend> comparator = new Comparator<BeanFriend>() {
		@Override
		public int compare(BeanFriend lhs, BeanFriend rhs) {
			return lhs.getSortLetter().compareTo(rhs.getSortLetter());
		}
	};
	
	private void refreshData(List<BeanFriend> data) {
		// The list is sorted first, then filtered through BeanFriend.friendFilter; the shown list
		// is replaced only when the filter leaves something. The loading view is hidden on every
		// path.
		Collections.sort(data, comparator);
		List<BeanFriend> list = BeanFriend.friendFilter(data);
		if (list.size() > 0) {
			friends.clear();
			friends.addAll(list);
			adapter.setKeepSelectedUsers(keepSelectedUsers);
			adapter.notifyDataSetChanged();
		}
		mLoadingView.setVisibility(View.GONE);
		seach_result_listview.setVisibility(View.VISIBLE);
	}
	
	private void showProgress(boolean show) {
		if(mLoadingView != null) {
			mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if(seach_result_listview != null) {
			seach_result_listview.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
	@Override
	public void onSearchViewInputChanged(Editable input) {
		// The search runs synchronously between the two showProgress calls, so the spinner covers
		// only this method.
		showProgress(true);
		UserOperationDao.save2DBEX(this, 3301);
		if(input.toString().length() > 0) {
			// Non-empty input is lowercased with Locale.CHINA before the local keyword search;
			// empty input goes to resetAdapter instead.
			showSearchResult(input.toString().toLowerCase(Locale.CHINA));
		} else {
			resetAdapter();
		}
		showProgress(false);
	}
	
	private void resetAdapter() {
		adapter.clear();
		// Reloads the adapter from local friends with an empty keyword, not from the friends list.
		adapter.addAll(SearchDataHelper.getAllLocalFriendsByKeyword(this, UserHelper.getUserid(this), ""));
		adapter.notifyDataSetChanged();
	}
	
	private void showSearchResult(CharSequence charSequence) {
		adapter.clear();
		adapter.addAll(SearchDataHelper.getAllLocalFriendsByKeyword(this,
				UserHelper.getUserid(this), String.valueOf(charSequence)));
		adapter.notifyDataSetChanged();
	}
}
