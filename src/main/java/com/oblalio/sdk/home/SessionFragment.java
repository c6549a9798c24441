/*
 * Lists the user's chat sessions from the local database, refreshes them from the server and lets
 * the user open or delete one. onActivityCreated loads the local sessions into the adapter and
 * wires tap-to-open, long-press-to-delete and a swipe-dismiss listener. It then requests the
 * server list and registers for update broadcasts. The server reply replaces the session_list
 * table on a worker thread, and the re-read list is pushed to the adapter on the UI thread. The
 * click handler, the receiver and the server callback all use the sessions field, and every
 * refresh reassigns it.
 */
package com.oblalio.sdk.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblalio.sdk.activity.Weme_SessionChatActivity;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.comm.AppDefine;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.db.dao.SessionMessageDraftDao;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.SwipeDismissListViewTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：群聊
 */
public class SessionFragment extends BaseMenuFragment { 
	
	private SessionListAdapter sessionAdapter;//列表适配器
	private ListView groupList;//列表
	private String userId;	//用户Id
	
	private View view;
	private List<SessionBean> sessions = new ArrayList<SessionBean>();	//群聊列表数据
	private c_my_dialog dialog;	//删除
	private SwipeDismissListViewTouchListener dismissListener;	//滑动动画
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 int resId = ResourceUtils.getResId(getActivity(), "layout", "weme_home_session_listview");
		// The inflated root is kept in the view field so onActivityCreated can look up the list
		// inside it.
		return view = inflater.inflate(resId, null);
	}
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
 		userId = UserHelper.getUserid(getActivity());
		//绑定控件
 		int resId = ResourceUtils.getResId(getActivity(), "id", "weme_id_home_group_list");
 		groupList = (ListView) view.findViewById(resId);
 		
		// Local rows are shown first, so the list is filled before the server replies.
		sessions = SessionDao.getSessions(getActivity());	//获取本地群聊列表数据
		sessionAdapter = new SessionListAdapter(getActivity(), sessions);
		dismissListener = new SwipeDismissListViewTouchListener(groupList,
                new SwipeDismissListViewTouchListener.OnDismissCallback() {
                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        // Positions arrive in descending order, so removing a higher index never
                        // shifts a lower one; for [5, 2], row 5 is removed and then row 2.
                        for (int position : reverseSortedPositions) {
                        	sessionAdapter.removeSession(position);
                        }
                        sessionAdapter.notifyDataSetChanged();
                    }
                });
		// The listener is disabled, so in this class rows leave the list only through the delete
		// dialog's performDismiss call.
		dismissListener.setEnabled(false);
		groupList.setAdapter(sessionAdapter);
		groupList.setOnTouchListener(dismissListener);
		groupList.setOnScrollListener(dismissListener.makeNonSwipeScrollListener());
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The position is checked against sessions, which a refresh may have reassigned
            	// since the adapter was last notified.
            	if (position < sessions.size())
            	{
            		SessionBean singleSession = sessions.get(position);
            		String chat_id = singleSession.getSession_id()+"";
            		String title = singleSession.getSession_name();
            		// If the name is empty, multi-member sessions get the fixed title "群聊" and the
            		// others fall back to the session title.
            		if(CharHelper.isEmpty(title)) {
            			if(sessions.get(position).isSession_is_multi()) {
            				title = "群聊";
            			} else {
            				title = singleSession.getSession_title();
            			}
            		}
            		
            		// 3002 is the default and a world session gets 3001; the empty branch keeps
            		// 3002. The value is saved through UserOperationDao before the chat opens.
            		int umeng_react = 3002;
            		if (singleSession.isWorldSession()) {
            			umeng_react = 3001;
            		} else if (!singleSession.isPublicSession() && singleSession.isSession_is_multi()) {
            			
            		}
            		UserOperationDao.save2DBEX(getActivity(), umeng_react);
            		// The chat screen receives the id as a string, plus the title, status, group
            		// type, leader and member count.
            		Intent mIntent = new Intent(getActivity(), Weme_SessionChatActivity.class);
            		mIntent.putExtra("session_chat_id", chat_id);
            		mIntent.putExtra("session_chat_name", title);
            		mIntent.putExtra("session_session_status", sessions.get(position).getSession_status());
            		mIntent.putExtra("session_group_type", sessions.get(position).getGroup_type());
            		mIntent.putExtra("session_session_leader", sessions.get(position).getSession_leader());
            		mIntent.putExtra("session_member_numbers" , sessions.get(position).getSession_member_count());
            		WindowHelper.enterNextActivity(getActivity(), mIntent);
	    		 }
            }
        });
		groupList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				// World and public sessions get no menu, but returning true still consumes the
				// long press for every row.
				if(!sessionAdapter.getItem(position).isWorldSession() && !sessionAdapter.getItem(position).isPublicSession()){
						showPopupMenu(position,view);
				}
				return true;
			}
		});
		
		getServerGroups(getActivity(), userId, false);
		
		initBroadcast();
	}
	
	 
	private BroadcastReceiver updateBroadCast = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// The two update actions reload the whole list from the database; the draft action
			// changes only one item in place.
			if(intent.getAction().equals(BroadcastDefine.define_broadcast_session_fragment_update)
				|| intent.getAction().equals(BroadcastDefine.define_broadcast_session_fragment_update_last_message)){
				sessions = SessionDao.getSessions(context);
				sessionAdapter.setDatas(sessions);
				sessionAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals(BroadcastDefine.DEFINE_SESSION_DRAFT)) {
					// The session id comes from an extra keyed by SessionBean's simple class name
					// and defaults to 0. The loop stops at the first match; when nothing matches,
					// the data is unchanged but the adapter is still refreshed.
					int session_id = intent.getIntExtra(SessionBean.class.getSimpleName(), 0);
					String draft = SessionMessageDraftDao.getDraftBySessionId(context, String.valueOf(session_id)).getDraft();
					int size = sessions.size();
					for (int i = 0; i < size; i++)
					{
						if (sessions.get(i).getSession_id() == session_id)
						{
							sessions.get(i).setDraft(draft);
							break;
						}
					}
					sessionAdapter.setDatas(sessions);
					sessionAdapter.notifyDataSetChanged();
			}
		}
	};
	
	 /**
     * 删除群的点击监听
     * @param position 
     */
	private void showPopupMenu(int position,final View view){
		final SessionBean singleSession = sessionAdapter.getItem(position);
		final int session_id = Integer.parseInt(sessionAdapter.getItem(position).getSession_id()+"");
		if(singleSession.isPublicSession() || singleSession.isWorldSession()){
			return;
		}
		int layoutId = ResourceUtils.getResId(getActivity(), "layout", "weme_session_fragment_long_press_dialog");
		// The dialog is reused while it exists; the delete click sets it to null, so the next long
		// press builds a new one. The listener is set again each time, so it captures the current
		// position and row view.
		if(dialog == null) {
			dialog = new c_my_dialog(getActivity(), layoutId);
			dialog.set_show_in_middle();
		}
		View v = dialog.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_delete_session"));
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				// The network is checked before anything changes, so when offline the row stays
				// and only a tip is shown.
				if(!PhoneHelper.isNetworkOk(getActivity())) {
					WindowHelper.showTips(getActivity(), "网络连接已断开，无法删除");
					return;
				}
				
				if(singleSession.isPublicSession() || singleSession.isWorldSession()){
					return;
				}
				
				// The row leaves the list before the server replies; only a reply with status 0
				// marks the session deleted in the database.
				dismissListener.performDismiss(view, position, true);
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userid", UserHelper.getUserid(getActivity()));
				map.put("group_id", session_id);
				HttpClientEx.hcPost(HttpWrapper.getWhUrl(1216), map, new IHttpClientPost() {
					
					@Override
					public void hcpoOk(String strOk) {
						if(!TextUtils.isEmpty(strOk)) {
							try {
								JSONObject jObj = new JSONObject(strOk);
								
								// Any other status only shows a tip, and a JSON parse error is
								// only printed; in both cases the row is already gone from the
								// list.
								if(jObj.optInt("status") == 0) {
									SessionDao.updateSessionDeleted(getActivity(), String.valueOf(session_id), true);
								} else {
									WindowHelper.showTips(getActivity(), "删除聊天失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void hcpoError(String errorStr) {
						WindowHelper.showTips(getActivity(), "删除聊天失败");
					}
				});
			}
		});
		if(dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		
	}
	
	@Override
	public void onDestroy() {
		destroy_broadcast();
		super.onDestroy();
	}
	
	/**
	 * 初始化广播
	 */
	private void initBroadcast()
	{
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(BroadcastDefine.define_broadcast_session_fragment_update);
		mIntentFilter.addAction(BroadcastDefine.define_broadcast_session_fragment_update_last_message);
		mIntentFilter.addAction(BroadcastDefine.DEFINE_SESSION_DRAFT);
		// The receiver is registered on the activity context, not through LocalBroadcastManager,
		// and destroy_broadcast must unregister it on that same activity.
		getActivity().registerReceiver(updateBroadCast, mIntentFilter);
	}
	
	/**
	 * 销毁广播
	 */
	private void destroy_broadcast()
	{
		getActivity().unregisterReceiver(updateBroadCast);
		updateBroadCast = null;
	}
	
	/**
	 * 从服务器获取用户的群聊列表并更新本地数据
	 */
	private void getServerGroups(final Context context, String userId, boolean showProgress) {
		HashMap<String, Object> o_map = new HashMap<String, Object>();
	    o_map.put("userid", userId);
	    o_map.put("package_name", AppDefine.DEFINE_APP_PACKAGE_NAME);
	        
	    HttpClientEx.hcPost(HttpWrapper.getWhUrl(1206), o_map, new IHttpClientPost() {
	      
			@Override
			public void hcpoOk(final String strOk) {
				// The database work runs on TaskManager's worker pool to keep it off the UI
				// thread.
				TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						sessions = SessionBean.convertJsonList(strOk);
						// All local rows are deleted before the server list is saved, so sessions
						// missing from the reply are dropped; re-reading afterwards gives the
						// adapter the database's version of each row.
						WemeDbHelper.db_exec(context, "delete from session_list"); 
						SessionDao.saveOrUpdateSession2DBTranslationEx(context, sessions);	//更新本地数据库
						sessions = SessionDao.getSessions(context);	//获取本地查询出来的数据
						// getActivity() returns null once the fragment is detached, and in that
						// case the adapter update is skipped.
						if (getActivity() != null)
						{
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									sessionAdapter.setDatas(sessions);
									sessionAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				});
			}
	     
			@Override
			public void hcpoError(String errorStr) {
				// On error only a tip is shown, and the locally loaded list stays on screen.
				WindowHelper.showTips(context, "获取讨论组列表失败");
			}
	    });
	}

	@Override
	public View onBarViewCreate() {
		View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_h_session_bar"), null);
		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_session_close")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WindowHelper.exitActivity(getActivity());
			}
		});
		return view;
	}

}
