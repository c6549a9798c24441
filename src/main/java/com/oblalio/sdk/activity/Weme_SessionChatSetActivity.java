/*
 * Runs the settings screen for one chat session, identified by the "session_chat_id" intent extra.
 * It shows the session name, a notification switch and a grid of member avatars, and lets the user
 * rename the session, toggle notifications, clear the history or leave the group. The session
 * cached in SessionDao fills the views at once, then getServerData posts to the server, replaces
 * the bean and members with the reply, and saves the reply back to the local store. Each action
 * posts through HttpClientEx and treats a reply containing "status":0 as success; on success it
 * updates SessionDao and sends broadcasts so that the session list and the chat screen refresh.
 * Confirmations and the blocking spinner are managed dialogs built in onCreateDialog, while the
 * notify toggle uses the inline spinnerImage instead.
 */
package com.oblalio.sdk.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.sdk.adapter.Weme_Session_Chat_User_Head_Adapter;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.db.dao.SessionMessageDao;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.dialog.CustomDialog;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.RotateImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Weme_SessionChatSetActivity extends BaseFragmentActivity {
	/**
	 * Inline spinner shown only while the notify toggle request runs; the other requests use the
	 * DIALOG_CHANGE_NAME dialog.
	 */
	private RotateImageView spinnerImage;
	private View weme_back_view;
	private View weme_session_name_view;
	private View weme_session_is_notify_view;
	private GridView mGridView;
	private ImageView weme_session_iv_is_notify;
	private View weme_session_tv_clear;
	private TextView weme_session_tv_exit;
	private TextView weme_session_tv_name;
	
	private String chatID = ""; // 会话ID
	private String userID = ""; // 用户ID
	/**
	 * Read from the "session_group_type" extra, defaulting to 1. A value of 2 is handled like a
	 * world session: the member section and exit row are hidden and renaming is refused.
	 */
	private int groupType = 1; // 会话类型

	/**
	 * Set to the server's member count plus one, so that it counts the trailing null cell of the
	 * grid.
	 */
	private int total = 0; // 人员总数

	private SessionBean mSessionBean = null;

	private boolean session_is_notify = true; // 是否需要消息通知

	/**
	 * Once filled, this list ends with a null entry, which the adapter shows as an extra cell;
	 * clicking that cell logs 3202 and opens nothing.
	 */
	private List<BeanUserInfoOneItem> mSessionMember = null;

	private Weme_Session_Chat_User_Head_Adapter mSessionChatUserHeadAdapter;

	/**
	 * Text shown in the name row; it is filled by setTitleBySession, or directly after a
	 * successful rename.
	 */
	private String session_title = ""; // 标题对话群名称

	private final static int DIALOG_CLEAR = 2; // 清除聊天记录

	private final static int DIALOG_EXIT = 3; // 退出群

	/**
	 * Despite its name, this id is the spinner dialog that every network request here shows and
	 * dismisses, apart from the notify toggle.
	 */
	private final static int DIALOG_CHANGE_NAME = 4; // 加载框

	/**
	 * Drawable ids for the switch's on and off images. onCreate resolves them before initView,
	 * because initView already uses them to draw the cached notify state.
	 */
	private int notify_true;

	private int notify_false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Layouts, drawables and view ids are all looked up by name at runtime through
		// ResourceUtils rather than through R constants.
		int layoutResID = ResourceUtils.getResId(this, "layout", "weme_session_chat_set_activity");
		setContentView(layoutResID);
		notify_true = ResourceUtils.getResId(this, "drawable", "weme_chat_set_btn_on");
		notify_false = ResourceUtils.getResId(this, "drawable", "weme_chat_set_btn_off");
		// initView must run first, because initEvent attaches listeners to the views it finds and
		// initData changes their visibility and starts the server request.
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The system back key logs 3212, while the on-screen back button logs 3211.
		UserOperationDao.save2DBEX(this,
				SessionBean.wrapUserOperationCode(mSessionBean, 3212));
		WindowHelper.exitActivity(this);
	}

	private void initView() {
		int res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_activity_back_rl");
		weme_back_view = findViewById(res);
		res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_activity_ll_session_name");
		weme_session_name_view = findViewById(res);
		res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_activity_ll_session_is_notify");
		weme_session_is_notify_view = findViewById(res);
		res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_activity_user_head_gridview");
		mGridView = (GridView) findViewById(res);
		res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_activity_iv_session_is_notify");
		weme_session_iv_is_notify = (ImageView) findViewById(res);
		res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_session_clear_ll");
		weme_session_tv_clear = findViewById(res);
		res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_activity_tv_session_exit");
		weme_session_tv_exit = (TextView) findViewById(res);
		res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_activity_tv_session_name");
		weme_session_tv_name = (TextView) findViewById(res);
		
		userID = UserHelper.getUserid(this);
		// getStringExtra gives null when the extra is missing, and chatID then keeps that null for
		// every query and request below.
		chatID = getIntent().getStringExtra("session_chat_id");
		groupType = getIntent().getIntExtra("session_group_type", 1);
		
		spinnerImage = (RotateImageView) findViewById(ResourceUtils.getResId(this,
				"id", "weme_id_session_chat_set_spinner"));
		
		// The cached session lets the screen draw before the server replies. If there is none, the
		// title stays empty and the grid has no adapter until getServerData fills it.
		mSessionBean = SessionDao.getSessionById(this, chatID);
		if (mSessionBean != null) {
			setTitleBySession();
		}
		weme_session_tv_name.setText(session_title);

		if (mSessionBean != null) {
			mSessionMember = mSessionBean.getSession_member();
			session_is_notify = mSessionBean.isSession_is_need_notify();

			weme_session_iv_is_notify.setImageResource(session_is_notify ? notify_true : notify_false);
			setTitleBySession();
			
			if (mSessionMember == null) {
				mSessionMember = new ArrayList<BeanUserInfoOneItem>();
			}
			// Appends the trailing null cell to the cached member list before the adapter receives
			// it.
			mSessionMember.add(null);

			mSessionChatUserHeadAdapter = new Weme_Session_Chat_User_Head_Adapter(this, mSessionMember, chatID);
			mGridView.setAdapter(mSessionChatUserHeadAdapter);
			initGridView();
		}
	}

	/**
	 * A multi-person session shows its name, or "未命名" when the name is empty. A one-to-one session
	 * falls back to the session title instead; for example, an empty name with the title "Alice"
	 * shows "Alice".
	 */
	private void setTitleBySession() {
		if (mSessionBean.isSession_is_multi()) {
			session_title = CharHelper.isEmpty(mSessionBean.getSession_name()) ? "未命名"
					: mSessionBean.getSession_name();
		}else{
			session_title = CharHelper.isEmpty(mSessionBean.getSession_name()) ? mSessionBean.getSession_title()
					: mSessionBean.getSession_name();
		}
	}

	private void initEvent() {
		weme_back_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(Weme_SessionChatSetActivity.this,
						SessionBean.wrapUserOperationCode(mSessionBean, 3211));
				WindowHelper.exitActivity(Weme_SessionChatSetActivity.this);
			}
		});

		weme_session_name_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(v.getContext(),
						SessionBean.wrapUserOperationCode(mSessionBean, 3203));
				// The click is logged even when renaming is refused for a missing bean, a world
				// session or group type 2.
				if (mSessionBean == null || mSessionBean.isWorldSession() || groupType == 2) {
					return;
				}
				// 弹出修改群组名称的对话框
				View view = LayoutInflater.from(Weme_SessionChatSetActivity.this).inflate(
						ResourceUtils.getResId(Weme_SessionChatSetActivity.this, "layout",
								"weme_session_chat_set_update_session_name_dialog"), null);
				final EditText mEditText = (EditText) view.findViewById(ResourceUtils.getResId(
						Weme_SessionChatSetActivity.this, "id", "weme_id_dialog_et_content"));
				mEditText.setText(mSessionBean.getSession_name());
				// Pre-fills the current name and puts the cursor at its end, or at 0 when the name
				// is empty.
				mEditText.setSelection(TextUtils.isEmpty(mSessionBean.getSession_name()) ? 0 : mSessionBean
						.getSession_name().length());
				Dialog dialog = new CustomDialog.Builder(Weme_SessionChatSetActivity.this).setTitle("群组名称")
						.setView(view)
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								final String content = mEditText.getText().toString().trim();
								PhoneHelper.inputMethodHide(Weme_SessionChatSetActivity.this, mEditText);
								// Empty or unchanged input just closes the dialog. The
								// 25-character limit applies after trimming: a 26-character name
								// keeps the dialog open, shows a tip and returns focus to the
								// field, because that branch never dismisses.
								if (TextUtils.isEmpty(content) || content.equals(session_title)) {
									dialog.dismiss();
								} else {
									if (content.length() <= 25) {
										dialog.dismiss();
										// The rename request and its spinner dialog start 300 ms
										// after the edit dialog is dismissed and the keyboard is
										// hidden, posted on this screen's view: dismiss detaches
										// the dialog's views, whose posts would never run.
										weme_session_tv_name.postDelayed(new Runnable() {
											public void run() {
												updateSessionName(content);
											}
										}, 300);
									} else {
										WindowHelper.showTips(Weme_SessionChatSetActivity.this, "群名称超过长度限制");
										mEditText.requestFocus();
									}
								}
							}
						}).create();
				// The keyboard is requested in onShow, when the EditText is attached to a visible
				// window.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						// 弹出时获取焦点
						PhoneHelper.inputMethodShow(Weme_SessionChatSetActivity.this, mEditText);
					}
				});
				dialog.show();
			}
		});

		weme_session_is_notify_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(v.getContext(),
						SessionBean.wrapUserOperationCode(mSessionBean, 3205));
				// Both branches post the same 1209 request with "notify" set opposite to the
				// current state, 0 to turn off and 1 to turn on. On success each branch flips
				// session_is_notify, stores "0" or "1" in SessionDao, redraws the switch and
				// broadcasts the name.
				if (session_is_notify) {
					HashMap<String, Object> o_map = new HashMap<String, Object>();
					o_map.put("session_id", chatID);
					o_map.put("userid", UserHelper.getUserid(Weme_SessionChatSetActivity.this));
					o_map.put("notify", 0);
					// showLoadingDialog also makes the row unclickable, so a second tap cannot
					// start a parallel toggle until displayLoadingDialog runs in either callback.
					showLoadingDialog("修改群组是否接收新消息通知");
					HttpClientEx.hcPost(HttpWrapper.getWhUrl(1209), o_map, new IHttpClientPost() {
						@Override
						public void hcpoOk(String strOk) {
							displayLoadingDialog();
							if (strOk.contains("\"status\":0")) {
								session_is_notify = false;
								SessionDao.sessionUpdateValus(Weme_SessionChatSetActivity.this, chatID,
										"session_is_need_notify", "0");
								intViewData();
								// The broadcast name is the session name, or the title for a
								// one-to-one session whose name is empty; an unnamed multi-person
								// session sends an empty name.
								String session_name = mSessionBean.getSession_name();
								if (CharHelper.isEmpty(session_name) && !mSessionBean.isSession_is_multi()) {
									session_name = mSessionBean.getSession_title();
								}
								sendBroadCastToSessionFragment(session_name);
							} else {
								WindowHelper.showTips(Weme_SessionChatSetActivity.this, "修改群组接收新消息通知失败");
							}
						}

						@Override
						public void hcpoError(String errorStr) {
							displayLoadingDialog();
							WindowHelper.showTips(Weme_SessionChatSetActivity.this, "修改群组接收新消息通知失败");
						}
					});
				} else {
					HashMap<String, Object> o_map = new HashMap<String, Object>();
					o_map.put("session_id", chatID);
					o_map.put("userid", UserHelper.getUserid(Weme_SessionChatSetActivity.this));
					o_map.put("notify", 1);
					showLoadingDialog("修改群组是否接收新消息通知");
					HttpClientEx.hcPost(HttpWrapper.getWhUrl(1209), o_map, new IHttpClientPost() {
						@Override
						public void hcpoOk(String strOk) {
							displayLoadingDialog();
							if (strOk.contains("\"status\":0")) {
								session_is_notify = true;
								SessionDao.sessionUpdateValus(Weme_SessionChatSetActivity.this, chatID,
										"session_is_need_notify", "1");
								intViewData();
								String session_name = mSessionBean.getSession_name();
								if (CharHelper.isEmpty(session_name) && !mSessionBean.isSession_is_multi()) {
									session_name = mSessionBean.getSession_title();
								}
								sendBroadCastToSessionFragment(session_name);
							} else {
								WindowHelper.showTips(Weme_SessionChatSetActivity.this, "修改群组接收新消息通知失败");
							}
						}

						@Override
						public void hcpoError(String errorStr) {
							displayLoadingDialog();
							WindowHelper.showTips(Weme_SessionChatSetActivity.this, "修改群组接收新消息通知失败");
						}
					});
				}
			}
		});

		weme_session_tv_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(v.getContext(),
						SessionBean.wrapUserOperationCode(mSessionBean, 3208));
				// showDialog creates each managed dialog once through onCreateDialog and reuses it
				// on later calls with the same id.
				showDialog(DIALOG_EXIT);
			}
		});

		weme_session_tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(v.getContext(),
						SessionBean.wrapUserOperationCode(mSessionBean, 3206));
				showDialog(DIALOG_CLEAR);
			}
		});
		
		// The clear row used for world and group-type-2 sessions opens the same confirmation but
		// logs no operation code before it.
		findViewById(ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_session_clear_worldgroup_ll")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_CLEAR);
			}
		});
	}

	private void initData() {
		initViewBySessionType();
		getServerData();
	}
	
	/**
	 * 根据群组类型初始化view显示 world 和 public 只有两个
	 */
	private void initViewBySessionType(){
		// True for a world session id or group type 2. It hides the member section, the exit row
		// and the normal clear row, and shows the world clear row instead, so exactly one of the
		// two clear rows is visible.
		boolean worldOrPublic = SessionBean.isWorldSessionById(chatID)?true:(groupType==2?true:false);
		findViewById(ResourceUtils.getResId(this, "id", "weme_session_chat_set_member_ll")).setVisibility(worldOrPublic?View.GONE:View.VISIBLE);
		weme_session_tv_exit.setVisibility(worldOrPublic?View.GONE:View.VISIBLE);
		View clear = findViewById(ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_session_clear_ll"));
		clear.setVisibility(worldOrPublic?View.GONE:View.VISIBLE);
		findViewById(ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_session_clear_worldgroup_ll")).setVisibility(!worldOrPublic?View.GONE:View.VISIBLE);
	}

	/** A host whose showDialog asks only this form gets the same managed dialogs. */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		return onCreateDialog(id, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		// An id not handled below returns null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CLEAR:
			dialog = new CustomDialog.Builder(this).setMessage("清空本群聊天记录？")
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("清空", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							clearHistory();
						}
					}).create();
			break;
		case DIALOG_EXIT:
			dialog = new CustomDialog.Builder(this).setMessage("确定退出群组吗？")
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// On success the local session is deleted, an empty name is broadcast,
							// RESULT_OK is set and the screen closes. On failure the screen stays
							// open with a tip.
							UserOperationDao.save2DBEX(Weme_SessionChatSetActivity.this,SessionBean.wrapUserOperationCode(mSessionBean, 3209));
							dialog.dismiss();
							HashMap<String, Object> o_map = new HashMap<String, Object>();
							o_map.put("userid", UserHelper.getUserid(Weme_SessionChatSetActivity.this));
							o_map.put("group_id", chatID);
							// The spinner opened here is dismissed in both callbacks.
							showDialog(DIALOG_CHANGE_NAME);
							HttpClientEx.hcPost(HttpWrapper.getWhUrl(1203), o_map, new IHttpClientPost() {
								@Override
								public void hcpoOk(String strOk) {
									dismissDialog(DIALOG_CHANGE_NAME);
									if (strOk.contains("\"status\":0")) {
										SessionDao.deleteSession(Weme_SessionChatSetActivity.this, chatID);
										sendBroadCastToSessionFragment("");
										setResult(RESULT_OK);
										finish();
									} else {
										WindowHelper.showTips(Weme_SessionChatSetActivity.this, "退出群组失败");
									}
								}

								@Override
								public void hcpoError(String errorStr) {
									displayLoadingDialog();
									dismissDialog(DIALOG_CHANGE_NAME);
									WindowHelper.showTips(Weme_SessionChatSetActivity.this, "退出群组失败");
								}
							});
						}
					}).create();
			break;
		case DIALOG_CHANGE_NAME:
			// Spinner dialog that is shared by every request that calls
			// showDialog(DIALOG_CHANGE_NAME).
			dialog = c_my_dialog.getWeakSpinnerDialog(this);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			dialog.getWindow().setAttributes(params);
			break;
		}
		return dialog;
	}

	private void getServerData() {
		// The spinner covers the whole load and is dismissed in both callbacks.
		showDialog(DIALOG_CHANGE_NAME);
		HashMap<String, Object> o_map = new HashMap<String, Object>();
		o_map.put("userid", userID);
		o_map.put("session_id", chatID);
		// need_members asks the server to include the member list that fills the grid.
		o_map.put("need_members", true); // 是否需要群成员列表
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(1207), o_map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				// The reply is parsed into a new bean and written to the local store, replacing
				// the cached one read in initView.
				mSessionBean = new SessionBean(strOk, true);

				SessionDao.saveSesion2DBEX(Weme_SessionChatSetActivity.this, mSessionBean);
				if (mSessionBean == null) {
					finish();
				}
				session_is_notify = mSessionBean.isSession_is_need_notify();

				
				total = mSessionBean.getSession_member_count();
				// Members are replaced only when the count is positive and a list came back. For
				// example, a count of 4 gives total 5 and a null cell at index 4. Otherwise the
				// grid keeps the list from the cache.
				if (total > 0 && mSessionBean.getSession_member() != null ) {
					total += 1;
					mSessionMember = mSessionBean.getSession_member();
					mSessionMember.add(null);
					initGridView();
				}

				// Redraws the title and switch from the fresh bean before the name is broadcast to
				// the session list.
				intViewData();

				dismissDialog(DIALOG_CHANGE_NAME);
				String session_name = mSessionBean.getSession_name();
				if (CharHelper.isEmpty(session_name) && !mSessionBean.isSession_is_multi()) {
					session_name = mSessionBean.getSession_title();
				}
				sendBroadCastToSessionFragment(session_name);
			}

			@Override
			public void hcpoError(String errorStr) {
				// Hides the inline spinner as well as the dialog, then shows a load-failure tip.
				displayLoadingDialog();
				dismissDialog(DIALOG_CHANGE_NAME);
				WindowHelper.showTips(Weme_SessionChatSetActivity.this, "获取讨论组信息失败");
			}
		});
	}

	/**
	 * Recomputes the title from the current bean and redraws the name and switch. For a world
	 * session, the notify row label becomes "接收红点通知".
	 */
	private void intViewData() {
		if (mSessionBean != null) {
			setTitleBySession();
		}
		weme_session_tv_name.setText(session_title);
		weme_session_iv_is_notify.setImageResource(session_is_notify ? notify_true : notify_false);
		
		if(SessionBean.isWorldSessionById(chatID)){
			((TextView)findViewById(ResourceUtils.getResId(this, "id", "weme_id_session_chat_set_notify_name"))).setText("接收红点通知");
		}
	}

	/**
	 * Shows the inline spinner and blocks further taps on the notify row.
	 */
	private void showLoadingDialog(String content) {
		spinnerImage.setVisibility(View.VISIBLE);
		weme_session_is_notify_view.setClickable(false);
	}

	private void displayLoadingDialog() {
		spinnerImage.setVisibility(View.GONE);
		weme_session_is_notify_view.setClickable(true);
	}

	/**
	 * Builds the adapter on first use, or swaps in the new member list and refreshes it. The item
	 * listener is set again on each call, replacing the previous one.
	 */
	private void initGridView() {
		mGridView.setVisibility(View.VISIBLE);
		if (mSessionChatUserHeadAdapter == null) {
			mSessionChatUserHeadAdapter = new Weme_Session_Chat_User_Head_Adapter(this, mSessionMember, chatID);
			mGridView.setAdapter(mSessionChatUserHeadAdapter);
		} else {
			mSessionChatUserHeadAdapter.setDataSet(mSessionMember);
			mSessionChatUserHeadAdapter.notifyDataSetChanged();
		}
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The trailing null cell logs 3202 and does nothing else; a real member logs 3201
				// and opens that user's space page by userid.
				BeanUserInfoOneItem user = mSessionChatUserHeadAdapter.getItem(position);
				UserOperationDao.save2DBEX(view.getContext(),
						SessionBean.wrapUserOperationCode(mSessionBean,user != null ? 3201 : 3202));
				if (user != null) {
					EnterActivityHelper.enter_space_info(Weme_SessionChatSetActivity.this, false, user.get_userid());
				}
			}

		});
	}

	/**
	 * 修改讨论组名称
	 */
	private void updateSessionName(final String session_name) {
		// On success the new name is stored in SessionDao and the bean is re-read from it.
		// session_title is set to the typed text directly, not through setTitleBySession, and that
		// text is then broadcast.
		UserOperationDao.save2DBEX(Weme_SessionChatSetActivity.this,SessionBean.wrapUserOperationCode(mSessionBean, 3204));
		showDialog(DIALOG_CHANGE_NAME);
		HashMap<String, Object> o_map = new HashMap<String, Object>();
		o_map.put("session_id", chatID);
		o_map.put("userid", UserHelper.getUserid(Weme_SessionChatSetActivity.this));
		o_map.put("session_name", session_name);
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(1208), o_map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				dismissDialog(DIALOG_CHANGE_NAME);
				if (strOk.contains("\"status\":0")) {
					SessionDao.sessionUpdateValus(Weme_SessionChatSetActivity.this, chatID,
							"session_name", session_name);
					mSessionBean = SessionDao.getSessionById(Weme_SessionChatSetActivity.this, chatID);
					session_title = session_name;
					weme_session_tv_name.setText(session_title);
					sendBroadCastToSessionFragment(session_name);
				} else {
					WindowHelper.showTips(Weme_SessionChatSetActivity.this, "修改群组名称失败");
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				dismissDialog(DIALOG_CHANGE_NAME);
				WindowHelper.showTips(Weme_SessionChatSetActivity.this, "修改群组名称失败");
			}
		});
	}
	
	/**
	 * Tells the session list to refresh and passes the display name under "session_chat_name";
	 * leaving a group sends an empty string.
	 */
	private void sendBroadCastToSessionFragment(String session_name){
		Intent mIntent = new Intent();
		mIntent.setAction(BroadcastDefine.define_broadcast_session_fragment_update);
		mIntent.putExtra("session_chat_name", session_name);
		sendBroadcast(mIntent);
	}

	/**
	 * 清除聊天记录
	 */
	private void clearHistory() {
		UserOperationDao.save2DBEX(Weme_SessionChatSetActivity.this,
				SessionBean.wrapUserOperationCode(mSessionBean, 3207));
		if (!PhoneHelper.isNetworkOk(this)) {
			WindowHelper.showTips(this, "网络连接不可用，请稍后重试");
		}
		// The clear request posts the group id and user id to 1214, and the spinner is dismissed
		// in both callbacks.
		showDialog(DIALOG_CHANGE_NAME);
		HashMap<String, Object> o_map = new HashMap<String, Object>();
		o_map.put("group_id", chatID);
		o_map.put("userid", UserHelper.getUserid(Weme_SessionChatSetActivity.this));
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(1214), o_map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				dismissDialog(DIALOG_CHANGE_NAME);
				if (strOk.contains("\"status\":0")) {
					// On success the session's stored messages are deleted, and its last message
					// and unread count are reset in session_list. Two broadcasts then go out and
					// the screen closes.
					SessionMessageDao.deleteSessionMessage(Weme_SessionChatSetActivity.this, chatID);
					WemeDbHelper.db_exec(
							Weme_SessionChatSetActivity.this,
							"update session_list set session_last_message =null, session_unread_count=0  where session_id=?",
							new Object[] { chatID });
					WindowHelper.showTips(Weme_SessionChatSetActivity.this, "清空聊天记录成功");
					Intent mIntent = new Intent();
					mIntent.setAction(BroadcastDefine.define_broadcast_chat_activity_clear_history);
					mIntent.putExtra("session_chat_id", chatID);
					// A copy of the intent, still carrying session_chat_id, is sent under a second
					// action: receivers get the very object sent. The chat screen and the session
					// list each get notified.
					sendBroadcast(mIntent);
					// 清除聊天记录触发SessionFragment update ui
					sendBroadcast(new Intent(mIntent).setAction(BroadcastDefine.define_broadcast_session_fragment_update_last_message));
					finish();
				} else {
					WindowHelper.showTips(Weme_SessionChatSetActivity.this, "清空聊天记录失败");
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				dismissDialog(DIALOG_CHANGE_NAME);
				WindowHelper.showTips(Weme_SessionChatSetActivity.this, "清空聊天记录失败");
			}
		});
	}
}
