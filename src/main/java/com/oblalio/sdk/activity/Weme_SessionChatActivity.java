/*
 * Runs the chat window for one session: it shows a page of messages stored locally, asks the
 * server for the newest page, loads older pages when the list is pulled to the top, and sends text
 * and image messages. Each outgoing message is saved to the database with a sending or failed
 * status, added to the list, then posted; the server reply updates that status, the session's
 * last-message summary and the session list through broadcasts. Worker threads fill the shared
 * messages and newMessages lists, and mHandler applies them to the adapter on the main thread. A
 * registered receiver takes pushed messages, renames and history clears, and the draft text is
 * restored on open and saved or deleted on exit.
 */
package com.oblalio.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.sdk.activity.photo_gallery.Weme_MainTopicPhotoGalleryListActivity;
import com.oblalio.sdk.adapter.SessionChatAdapter;
import com.oblalio.sdk.at.view.CallOtherEditText;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.bean.SessionMessageBean;
import com.oblalio.sdk.bean.SessionMessageDraft;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.comm.SmallEmotionDefine;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.db.dao.SessionMessageDao;
import com.oblalio.sdk.db.dao.SessionMessageDraftDao;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.dialog.CustomDialog;
import com.oblalio.sdk.helper.BitmapHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.MessageFilterHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.interfaces.IHttpClientSendMessagePost;
import com.oblalio.sdk.interfaces.IHttpClientUploadingStatus;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.NotificationUtils;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.TextWatcherImpl;
import com.oblalio.sdk.utils.Utils;
import com.oblalio.sdk.view.AndroidFullScreenKeyboardBug;
import com.oblalio.sdk.view.Weme_ExpressionView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's failed-message callback, so tapping a failed row offers a resend
 * through onDisplayFailedClick.
 */
public class Weme_SessionChatActivity extends BaseFragmentActivity implements SessionChatAdapter.OnDisplayFailedClickListener {

    /**
     * Created in onCreate only after the views exist; the emotion button asks it whether the soft
     * keyboard is up, and the text send path asks it to resize the content after the list grows.
     */
    private AndroidFullScreenKeyboardBug keyboardHandler;
    private View weme_back_view, weme_setting_view, weme_send_view,weme_emotion_view;
    private ImageView weme_iv_send, weme_iv_emotion;
    private TextView weme_session_chat_top_name;
    private ListView weme_listview;
    /**
     * chatID comes from the "session_chat_id" extra and keys every database and server call; the
     * exit path passes it to Integer.parseInt, so it must hold an integer in text form there or a
     * NumberFormatException is thrown.
     */
    private String chatID = "", chatName = "", session_leader = "";
    /**
     * group_type 2 marks a group: messages get receiver type 2 and the title shows no member
     * count; any other value, including the default 1, is treated as a one-to-one or world
     * session.
     */
    private int group_type = 1, memberNumbers = 0;// memberNumbers:群成员数量
    /**
     * messages is the list bound to the adapter; newMessages holds the last page a worker fetched
     * until mHandler merges it, and null there means there is nothing to merge.
     */
    private List<SessionMessageBean> messages = null, newMessages = null;
    private View listViewHeader;
    private SessionChatAdapter mSessionChatAdapter = null;
    /**
     * isLoadingMore is rewritten by every mHandler message, true only for MESSAGE_SHOW_HEADER, so
     * any finished load clears it; isBanPic comes from a status bit in initData and blocks the
     * picture picker.
     */
    private boolean isScrolling = false, isLoadingMore = false, isBanPic = false;
    /**
     * Set in onCreate to 150 dp in pixels; used as the width when an uploaded image is copied into
     * the disk cache under its thumbnail URL.
     */
    private int pic_width = 0;

    /**
     * These two values are set as the send view's tag by the text watcher: 1 means the box holds
     * text to send, 2 means a tap opens the picture picker; 2 is also the request code for that
     * picker.
     */
    private static final int ACTION_SEND_MESSAGE = 1;
    private static final int ACTION_PICK_PICTURES = 2;
    /**
     * The MESSAGE_ and SEND_MESSAGE values are what codes for mHandler only; they share numbers
     * with the tag and request codes, but those are never routed through mHandler.
     */
    private static final int MESSAGE_ADD_DATA_FIRST = 1;//向列表前部添加（历史消息）
    private static final int MESSAGE_ADD_DATA_LAST = 0;//向列表尾部添加
    private static final int MESSAGE_UPDATE_LAST_MESSAGE = 2;//更新最后一条消息
    private static final int MESSAGE_SHOW_HEADER = 3;//显示头视图
    private static final int MESSAGE_ERROR_TOAST = 4;//发送消息服务器返回提示
    private static final int MESSAGE_SHOW_DRAFT = 5;//展示草稿
    private static final int MESSAGE_EXIT = 6;//退出窗口时保存草稿
    private static final int SEND_MESSAGE = 7;
    /**
     * Request code for the settings screen; a RESULT_OK coming back from it closes this chat in
     * onActivityResult.
     */
    public static final int REQUEST_SETTING = 1;
    /**
     * Passed as the second argument to BitmapHelper.compressFileFromBmp for every picked image.
     */
    private static final int compress = 50;//压缩程度

    /**
     * These two flags stop history paging: once both are true, reaching the top of the list no
     * longer starts a load. onNewIntent resets them, since a new session must page from scratch.
     */
    private boolean loadFromDatabaseFinished = false;
    private boolean loadFromInternetFinished = false;
    private ViewStub stub;
    /**
     * Public and static, read after the picture picker returns and replaced with a new empty list
     * after every picker result, whether OK or not, so the same paths are never sent twice.
     */
    public static ArrayList<String> selectedPictures = new ArrayList<String>();
    private CallOtherEditText mCallOtherEditText;
    private SessionBean bean;
    private Weme_ExpressionView mExpressionView;
    /**
     * Page size for both server and database paging; a page shorter than this marks its source as
     * exhausted, e.g. 12 rows back from a request for 20.
     */
    private static int PAGECOUNT = 20;

    /**
     * Rebuilt in initData together with the adapter, so progress always goes to the adapter
     * current at the time the upload began.
     */
    UpdateProgressHandler updateProgressHandler;

    /**
     * Carries one upload step for one message, matched by messageSN: 0 when the image row is
     * added, 1 to 99 during upload, 100 on success and -1 on failure. position is filled only for
     * the first step.
     */
    class ProgressInfo {
        public int progress;
        public String messageSN;
        public int position;// 位置，看哪条消息在消息列表里
    }


    /**
     * Created on the main thread in initData, so updateProgress always runs there even when upload
     * callbacks post from another thread. The adapter is held weakly, and a step that arrives
     * after the adapter is gone is dropped.
     */
    class UpdateProgressHandler extends Handler {

        private WeakReference<SessionChatAdapter> adapterRf;

        public UpdateProgressHandler(SessionChatAdapter adapter) {
            adapterRf = new WeakReference<SessionChatAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapterRf.get() != null) {
                ProgressInfo info = (ProgressInfo) msg.obj;
                adapterRf.get().updateProgress(info.messageSN, info.progress);
            }
        }
    }


    /**
     * Built while the activity is constructed on the main thread, so every case below runs on it;
     * workers send codes here instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A load sets this to true by sending MESSAGE_SHOW_HEADER and the add or error message
            // that ends the load sets it back to false; the scroll listener refuses a new load
            // while it is true.
            isLoadingMore = msg.what == MESSAGE_SHOW_HEADER ? true : false;
            switch (msg.what) {
                case MESSAGE_UPDATE_LAST_MESSAGE:
                    //更新会话列表的最后的消息
                    sendBroadcast2SessionList();
                    break;
                // Prepends an older page and selects newMessages.size() so the view stays near
                // where it was: with 20 rows prepended and the header at position 0, position 20
                // is the newest prepended row, just above the rows seen before.
                case MESSAGE_ADD_DATA_FIRST://向前面加
                    if (newMessages != null) {
                        messages.addAll(0, newMessages);
                        mSessionChatAdapter.setData(messages);
                        mSessionChatAdapter.notifyDataSetChanged();
                        weme_listview.setSelection(newMessages.size());
                    } else
                        weme_listview.setSelection(0);
                    changeHeaderViewVisibility(false);
                    break;
                case MESSAGE_ADD_DATA_LAST://加在后面
                    // Appends a page and scrolls to the end: with 25 rows and one header view,
                    // count - 1 + 1 selects position 25, the last row.
                    if (newMessages != null) {
                        messages.addAll(newMessages);
                        mSessionChatAdapter.setData(messages);
                        mSessionChatAdapter.notifyDataSetChanged();
                        if (mSessionChatAdapter.getCount() > 0)
                            weme_listview.setSelection(mSessionChatAdapter.getCount() - 1 + weme_listview.getHeaderViewsCount());
                    }
                    changeHeaderViewVisibility(false);
                    break;
                case MESSAGE_SHOW_HEADER:
                    changeHeaderViewVisibility(true);
                    break;
                case MESSAGE_SHOW_DRAFT:
                    // Puts the saved draft into the input and places the cursor at its end.
                    SessionMessageDraft draft = (SessionMessageDraft) msg.obj;
                    mCallOtherEditText.setText(draft.getDraft());
                    mCallOtherEditText.setSelection(draft.getDraft().length());
                    break;
                // The text is the server's "description" for a rejected send; the session list is
                // refreshed too because the message is now stored as failed.
                case MESSAGE_ERROR_TOAST:
                    String error = (String) msg.obj;
                    WindowHelper.showTips(Weme_SessionChatActivity.this, error);
                    sendBroadcast2SessionList();
                    break;
                // Reached only after exit() has saved or removed the draft; the draft text goes
                // out with the session id as an int before the window closes.
                case MESSAGE_EXIT:
                    Intent intent = new Intent(BroadcastDefine.DEFINE_SESSION_DRAFT);
                    intent.putExtra(SessionBean.class.getSimpleName(), Integer.parseInt(chatID));
                    intent.putExtra(SessionMessageDraft.class.getSimpleName(), mCallOtherEditText.getText().toString());
                    sendBroadcast(intent);
                    WindowHelper.exitActivity(Weme_SessionChatActivity.this);
                    break;
                // sendImageMessage(SessionMessageBean) adds a row and moves the list, so the bean
                // built on a worker in the path-based overload is handed over here to run on the
                // main thread.
                case SEND_MESSAGE:
                    SessionMessageBean bean = (SessionMessageBean) msg.obj;
                    sendImageMessage(bean);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onCreate for three actions with priority 999 and removed in onDestroy.
     */
    private BroadcastReceiver updateViewBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastDefine.define_broadcast_new_session_message.equals(intent.getAction())) {
                SessionMessageBean newMessage = (SessionMessageBean) intent.getSerializableExtra("key_chat_window_new_message");
                if (newMessage != null) {
                    // Only messages for the open session are handled; the rest pass on unchanged,
                    // with no result data set.
                    if (newMessage.getMessage_session_id().equals(Weme_SessionChatActivity.this.chatID)) {
                        if (messages == null) {
                            messages = new ArrayList<SessionMessageBean>();
                        }
                        boolean isMyMessage = UserHelper.getUserid(context).equals(newMessage.getMessage_sender_id());

                        // Own messages with a non-zero type, such as the image failure broadcast
                        // from the upload error callback, are skipped. Own type 0 messages pass,
                        // which is how textMessageSendFailed swaps a text row for its failed copy.
                        if ((isMyMessage && newMessage.getMessage_type() != 0) == false) {
                            // Any entry with the same SN is removed before the new copy is added,
                            // so a message shown locally and then pushed back appears once.
                            for (int i = 0; i < messages.size(); i++) {
                                if (messages.get(i).getMessage_sn_ex().equals(newMessage.getMessage_sn_ex())) { //解决推送列表和消息列表重复问题
                                    messages.remove(i);
                                }
                            }

                            messages.add(newMessage);
                            mSessionChatAdapter.setData(messages);
                            mSessionChatAdapter.notifyDataSetChanged();
                            if (mSessionChatAdapter.getCount() > 0)
                                weme_listview.setSelection(mSessionChatAdapter.getCount() - 1 + weme_listview.getHeaderViewsCount());

                            // Vibrates only for messages from others, using the first pattern in
                            // NotificationUtils.VIBRATE_PATTERN, and only when PhoneHelper says
                            // this session wants it.
                            if (!isMyMessage && PhoneHelper.isNeedVibrateBySession(Weme_SessionChatActivity.this)) {
                                Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                vb.vibrate(NotificationUtils.VIBRATE_PATTERN[0]);
                            }
                        }
                        // For an ordered broadcast this result, "true" between onStart and onPause
                        // and "false" otherwise, is seen by receivers that run after this one; it
                        // is set for every message of this session, even skipped ones.
                        setResultData(String.valueOf(hideNotification));
                    }
                }
            } else if (intent.getAction().equals(BroadcastDefine.define_broadcast_session_fragment_update)) {
                // The "session_chat_name" extra replaces chatName before the title is rebuilt;
                // getLatestMessage sends this same action with the current name, so the title is
                // redrawn after each newest-page load.
                chatName = intent.getStringExtra("session_chat_name");
                setTitleByType();
            } else if (intent.getAction().equals(BroadcastDefine.define_broadcast_chat_activity_clear_history)) {//会话清空消息记录广播
                // Clears only when the id matches this session and the list has rows; the database
                // is not touched here.
                String session_id = intent.getStringExtra("session_chat_id");
                if (chatID.equals(session_id) && messages != null && messages.size() > 0) {
                    messages.clear();
                    mSessionChatAdapter.setData(messages);
                    mSessionChatAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layouts, ids and drawables are resolved by name at run time through ResourceUtils
        // throughout this class; the content view is set before super.onCreate.
        int layoutResID = ResourceUtils.getResId(this, "layout", "weme_session_chat_activity");
        setContentView(layoutResID);
        super.onCreate(savedInstanceState);
        // Starts each window with an empty selection so no paths left from an earlier window are
        // sent.
        selectedPictures = new ArrayList<String>();
        // Order matters: initView creates the views and the expression panel, initEvent attaches
        // listeners to them, and initData needs the list and send icon and builds the adapter
        // after the header was added.
        initView();
        initEvent();
        initData(getIntent());
        // keyboardHandler is set only here, after the views and list exist; the emotion click and
        // the post-send resize both rely on it.
        keyboardHandler = AndroidFullScreenKeyboardBug.assistActivity(this, findViewById(ResourceUtils.getResId(this, "id", "weme_id_session_chat_activity_top")), weme_listview);
        initBroadcast();
        pic_width = PhoneHelper.screenDpToPx(this, 150);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent may open another session, so both paging flags are reset before initData
        // rebinds the list; the current draft is not saved on this path.
        loadFromDatabaseFinished = false;
        loadFromInternetFinished = false;
        initData(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Tells listeners to update the unread count for this session, then unregisters the
        // receiver and recycles the expression panel.
        Intent mIntent = new Intent();
        mIntent.putExtra("session_chat_id", chatID);
        mIntent.setAction(BroadcastDefine.define_app_broadcast_update_unread_count);
        sendBroadcast(mIntent);
        destroy_broadcast();
        if (mExpressionView != null) {
            mExpressionView.recycle();//销毁
            mExpressionView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The operation record and draft save still run after the default back handling; the close
        // itself happens later in MESSAGE_EXIT.
        super.onBackPressed();
        UserOperationDao.save2DBEX(this, SessionBean.wrapUserOperationCode(bean, 3112));
        exit();
    }

    /**
     * Runs on a worker. Text that is not blank after trimming is saved untrimmed as the draft, and
     * the window closes only if insertDraft does not return -1, so a failed insert leaves it open.
     * Blank text deletes any stored draft and closes.
     */
    private void exit() {
        TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mCallOtherEditText.getText().toString().trim())) {
                    ContentValues cv = new ContentValues();
                    cv.put("session_id", chatID);
                    cv.put("draft", mCallOtherEditText.getText().toString());
                    if (SessionMessageDraftDao.insertDraft(Weme_SessionChatActivity.this, cv) != -1) {
                        mHandler.sendEmptyMessage(MESSAGE_EXIT);
                    }
                } else {
                    SessionMessageDraftDao.deleteDraft(Weme_SessionChatActivity.this, chatID);
                    mHandler.sendEmptyMessage(MESSAGE_EXIT);
                }
            }
        });
    }

    private void initView() {
        int res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_activity_title_name_tv");
        weme_session_chat_top_name = (TextView)findViewById(res);
        res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_activity");
        res = ResourceUtils.getResId(this, "id", "weme_img_reply_bottom_input_send_img");
        weme_iv_send = (ImageView)findViewById(res);
        res = ResourceUtils.getResId(this, "id", "weme_id_img_session_chat_activity_emotion");
        weme_iv_emotion = (ImageView)findViewById(res);
        res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_activity_back_rl");
        weme_back_view = (View)findViewById(res);
        res = ResourceUtils.getResId(this, "id", "weme_id_rl_session_chat_activity_title_tips");
        weme_setting_view = (View)findViewById(res);
        res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_activity_list");
        weme_listview = (ListView)findViewById(res);
        
        // The header is inflated with no parent, hidden at first, given a transparent background
        // and added before initData calls setAdapter, which older Android versions require for
        // header views.
        listViewHeader = LayoutInflater.from(this).inflate(ResourceUtils.getResId(this, "layout", "weme_session_chat_load_more"), null);
        changeHeaderViewVisibility(false);
        listViewHeader.setBackgroundColor(0x00000000);
        weme_listview.addHeaderView(listViewHeader);
        res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_activity_chat_box");
        mCallOtherEditText = (CallOtherEditText)findViewById(res);
        mCallOtherEditText.setFocusable(true);
        mCallOtherEditText.setFocusableInTouchMode(true);
        mCallOtherEditText.requestFocus();
        res = ResourceUtils.getResId(this, "id", "weme_id_session_chat_activity_layout_send");
        weme_send_view = (View)findViewById(res);
        weme_emotion_view = (View)findViewById(ResourceUtils.getResId(this, "id", "weme_id_img_session_chat_activity_emotion_ll"));
        // Three cases: panel open, so hide it and raise the keyboard after 300 ms; keyboard open,
        // so hide it and show the panel after 200 ms so the two resizes don't overlap; neither
        // open, so show the panel at once.
        weme_emotion_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpressionView != null && mExpressionView.isShow()) {
                    mExpressionView.hide();
                    weme_iv_emotion.postDelayed(new Runnable() {
                        public void run() {
                            PhoneHelper.inputMethodShow(Weme_SessionChatActivity.this, mCallOtherEditText);// 延时0.3秒弹出软键盘
                        }
                    }, 300);
                } else if (keyboardHandler.isShowKeyborad()) {
                    PhoneHelper.inputMethodHide(Weme_SessionChatActivity.this); // 隐藏软键盘
                    weme_iv_emotion.postDelayed(new Runnable() {
                        public void run() {
                            if (mExpressionView != null) {
                                mExpressionView.show();//显示表情框
                            }
                        }
                    }, 200);
                    
                } else {
                    if (mExpressionView != null) {
                        mExpressionView.show();
                    }
                }
            }
        });

        //初始化表情包面板
        mExpressionView = new Weme_ExpressionView(this, mCallOtherEditText, findViewById(ResourceUtils.getResId(this, "id", "weme_id_session_chat_activity")));
        // The panel is bound to the input box so picked expressions go into the text; it starts
        // hidden.
        mExpressionView.hide(); // 默认不显示
        mExpressionView.setOnExpressionStatusChangeListener(new Weme_ExpressionView.OnExpressionStatusChangeListener() {
            @Override
            public void onInputManagerChange(boolean isExpression) {

            }

            @Override
            public void onChange(boolean isExpression) {
                // Records a different operation code for panel shown and hidden, scrolls to the
                // last row, and swaps the emotion icon to match the new state.
                int opCode = isExpression ? 3103 : 3100;
                UserOperationDao.save2DBEX(Weme_SessionChatActivity.this, SessionBean.wrapUserOperationCode(bean, opCode));
                if (mSessionChatAdapter.getCount() > 0)
                    weme_listview.setSelection(mSessionChatAdapter.getCount() - 1 + weme_listview.getHeaderViewsCount());
                int imgRes = ResourceUtils.getResId(Weme_SessionChatActivity.this, "drawable", "weme_main_topic_smile_show");
                if (!isExpression) {
                    imgRes = ResourceUtils.getResId(Weme_SessionChatActivity.this, "drawable", "weme_lobi_smaile_chat_window");
                }
                weme_iv_emotion.setImageResource(imgRes);
            }
        });

        // Touching any child of the input bar hides the welcome stub if one was inflated; 8 is
        // View.GONE. Returning false lets each child still handle the touch.
        ViewGroup viewGroup = (ViewGroup) findViewById(ResourceUtils.getResId(this, "id", "weme_id_edit_layout"));
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (stub != null) {
                        stub.setVisibility(8);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Only the inner load-more view is shown or hidden; the header row itself stays in the list,
     * so getHeaderViewsCount stays 1 and the scroll arithmetic elsewhere depends on that.
     */
    private void changeHeaderViewVisibility(boolean isShow) {
        if (isShow)
            listViewHeader.findViewById(ResourceUtils.getResId(this, "id", "weme_id_load_more")).setVisibility(View.VISIBLE);
        else
            listViewHeader.findViewById(ResourceUtils.getResId(this, "id", "weme_id_load_more")).setVisibility(View.GONE);
    }

    private void initEvent() {

        // A finger down on the list hides the keyboard and the panel; returning false keeps normal
        // scrolling and clicks.
        weme_listview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        PhoneHelper.inputMethodHide(Weme_SessionChatActivity.this);
                        if (mExpressionView.isShow()) {
                            mExpressionView.hide();
                        }
                        break;
                }
                return false;
            }
        });

        weme_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Filled by onScroll and read when scrolling stops; -1 and zeros until the first
            // onScroll call.
            private int firstVisibleItem = -1, //第一个可见项索引
                    visibleItemCount = 0,      // 当前一屏显示的项数
                    totalItemCount = 0;        //列表项数

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        //列表滚动到最顶部后，判断是否加载更多
                        if ((firstVisibleItem != 0) && (visibleItemCount != 0) && (totalItemCount != 0)) {
                            break;
                        }

                        // No new load while one is running, and none at all once both the server
                        // and the database are marked exhausted.
                        if (isScrolling || isLoadingMore || (loadFromInternetFinished && loadFromDatabaseFinished)) {
                            break;
                        }
                        getDBDatas();
                        break;
                    default:
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;
            }
        });

        
        // The on-screen back button follows the same draft-save exit path as the system back key,
        // with its own operation code.
        weme_back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOperationDao.save2DBEX(Weme_SessionChatActivity.this, SessionBean.wrapUserOperationCode(bean, 3111));
                exit();
            }
        });
        
        // Opens settings with the session id and type; a RESULT_OK from there closes this chat.
        weme_setting_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	UserOperationDao.save2DBEX(Weme_SessionChatActivity.this, SessionBean.wrapUserOperationCode(bean, 3105));
                  Intent mIntent = new Intent(Weme_SessionChatActivity.this, Weme_SessionChatSetActivity.class);
                  mIntent.putExtra("session_chat_id", chatID);
                  mIntent.putExtra("session_group_type", group_type);
                  WindowHelper.enterNextActivityForResult(Weme_SessionChatActivity.this, mIntent, REQUEST_SETTING);
            }
        });

        weme_send_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the send view deletes the stored draft, whether it sends text or
                // opens the picker.
                TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {//发送聊天信息时，清除草稿
                    public void run() {
                        SessionMessageDraftDao.deleteDraft(Weme_SessionChatActivity.this, chatID);
                    }
                });

                // Tag 1 is set by the text watcher when the box has text; any other tag, including
                // null before the first edit, opens the picker.
                if (Integer.valueOf(1).equals(v.getTag())) {
                    // The trimmed, escaped text is sent on a worker because sending writes to the
                    // database and posts to the server; the box is cleared at once, before the
                    // send finishes.
                    final String content = CharHelper.stringEscape(mCallOtherEditText.getText().toString().trim());
                    if (!CharHelper.isEmpty(content)) {
                        TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
                            public void run() {
                                sendChatTextMessage(MESSAGE_ADD_DATA_LAST, "", content);
                            }
                        });
                        mCallOtherEditText.setText("");
                    }
                } else {
                    // With pictures banned the tap does nothing; the send icon already shows the
                    // disabled image.
                    if (!isBanPic) {//判断是否禁止发送图片
                        UserOperationDao.save2DBEX(Weme_SessionChatActivity.this, SessionBean.wrapUserOperationCode(bean, 3104));
                        Intent intent = new Intent(Weme_SessionChatActivity.this, Weme_MainTopicPhotoGalleryListActivity.class);
                        intent.putExtra("com.oblalio.sdk.KEY_ENTRY", "com.oblalio.sdk.ENTRY_SESSION");
                        startActivityForResult(intent, ACTION_PICK_PICTURES);
                    }
                }
            }
        });

        // Touching the input hides the panel, jumps to the last row and takes focus; returning
        // false lets the EditText place the cursor and raise the keyboard.
        mCallOtherEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mExpressionView.isShow()) {
                    mExpressionView.hide();
                }

                if (mSessionChatAdapter.getCount() > 0)
                    weme_listview.setSelection(mSessionChatAdapter.getCount() - 1 + weme_listview.getHeaderViewsCount());

                //请求焦点
                request_focus_edittetx();
                if (stub != null) {
                    stub.setVisibility(View.GONE);
                }
                return false;
            }
        });

        mCallOtherEditText.addTextChangedListener(mTextWatcher);
        // The panel's delete button sends a DEL key event, so deletion follows normal key handling
        // in the input.
        mExpressionView.setDeleteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneHelper.simulateKey(KeyEvent.KEYCODE_DEL);
            }
        });
    }

    /**
     * Called from onCreate and onNewIntent; it rebinds everything to the session in the intent,
     * building a new adapter and progress handler each time.
     */
    private void initData(final Intent intent) {
        chatID = intent.getStringExtra("session_chat_id");
        chatName = intent.getStringExtra("session_chat_name");
        group_type = intent.getIntExtra("session_group_type", 1);
        session_leader = intent.getStringExtra("session_session_leader");
        memberNumbers = intent.getIntExtra("session_member_numbers", 0);
        // True only when the status extra has the STATUS_BAN_PICTURE bit set; a missing extra
        // gives 0, so pictures are allowed.
        isBanPic = (intent.getIntExtra("session_session_status", 0) & SessionBean.STATUS_BAN_PICTURE) == SessionBean.STATUS_BAN_PICTURE;
        weme_iv_send.setImageResource(isBanPic ? ResourceUtils.getResId(this, "drawable", "weme_sent_chat_disabled")
                : ResourceUtils.getResId(this, "drawable", "weme_send_pictures"));
        setTitleByType();
        //初始化数据
        messages = SessionMessageDao.getSessionMessagesByPage(this, chatID, PAGECOUNT, 1);
        if (messages == null)
            messages = new ArrayList<SessionMessageBean>();
        if (messages == null || messages.size() == 0) {//本地没有消息时显示加载头视图
            changeHeaderViewVisibility(true);
        } else {
            changeHeaderViewVisibility(false);
        }
        // The adapter and the progress handler are created together so upload progress reaches
        // this adapter.
        mSessionChatAdapter = new SessionChatAdapter(this, messages);
        mSessionChatAdapter.setOnDisplayFailedClickListener(this);
        weme_listview.setAdapter(mSessionChatAdapter);
        updateProgressHandler = new UpdateProgressHandler(mSessionChatAdapter);
        if (mSessionChatAdapter.getCount() > 0) {
            weme_listview.setSelection(mSessionChatAdapter.getCount() - 1 + weme_listview.getHeaderViewsCount());
        }

        // bean must be loaded before getLatestMessage, which records an operation with it.
        bean = SessionDao.getSessionById(this, chatID);
        // The same "-1" that getDBDatas sends when no message is loaded, here paired with offset
        // 0.
        String last_message_sn = "-1";
        getLatestMessage(last_message_sn, 0);

        // The welcome view shows once per install: the "first_run" flag defaults to true and is
        // cleared the first time a world session is opened.
        if (PreferencesUtils.getBooleanValue(this, "first_run", true) && SessionBean.isWorldSessionById(chatID)) {
            PreferencesUtils.setBoolean(this, "first_run", false);
            //显示欢迎界面
            showHintView();
        }

        // The draft is read on a worker and shown through MESSAGE_SHOW_DRAFT; a missing or empty
        // draft leaves the box as it is.
        TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {//初始化草稿
            @Override
            public void run() {
                SessionMessageDraft draft = SessionMessageDraftDao.getDraftBySessionId(Weme_SessionChatActivity.this, chatID);
                if (draft != null && !TextUtils.isEmpty(draft.getDraft())) {
                    mHandler.obtainMessage(MESSAGE_SHOW_DRAFT, draft).sendToTarget();
                }
            }
        });
    }

    private void showHintView() {
        // The stub is kept in a field so the input and its bar can hide the inflated view later;
        // tapping the view hides it too.
        stub = (ViewStub) findViewById(ResourceUtils.getResId(this, "id", "weme_world_session_welcome_stub"));
        View stubView = stub.inflate();
        stubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stub.setVisibility(View.GONE);
            }
        });
    }

    //如果进入聊天窗口，那么就必须获取最新的消息，而且要进行更新
    private void getLatestMessage(String messageSN, final int offset) {
        // On success the page is parsed on a worker, saved, used to update the session's summary
        // and zero its unread count, and then the list is rebuilt from database page 1. On a
        // non-zero status or an empty page only the header is hidden.
        UserOperationDao.save2DBEX(this, SessionBean.wrapUserOperationCode(bean, 3131));
        HashMap<String, Object> o_map = new HashMap<String, Object>();
        o_map.put("group_id", chatID);
        o_map.put("userid", UserHelper.getUserid(this));
        o_map.put("first_msg_sn", messageSN);//第一条消息的sn，
        o_map.put("offset", offset);
        o_map.put("totalnum", PAGECOUNT);
        o_map.put("message_main", 1);
        HttpClientEx.hcPost(HttpWrapper.getWhUrl(1205), o_map, new IHttpClientPost() {
            @Override
            public void hcpoOk(final String strOk) {
                TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(strOk);
                            if (json != null && json.optInt("status") == 0) {
                                JSONArray array = json.optJSONArray("content");
                                if (array != null && array.length() > 0) {
                                    newMessages = SessionMessageBean.convertJsonList(array);
                                    SessionMessageDao.saveOrUpdateSession2DBTranslationEx(Weme_SessionChatActivity.this, newMessages);
                                    // The last item of the server page is used as the newest
                                    // message for the session summary, written with status "0".
                                    SessionMessageBean lastMessage = newMessages.get(newMessages.size() - 1);
                                    // A page shorter than PAGECOUNT means the server has no more,
                                    // so later scrolling stops asking it.
                                    if (PAGECOUNT > newMessages.size()) {//如果取到消息小于最大消息数，那么就不再尝试
                                        loadFromInternetFinished = true;
                                    }
                                    if (lastMessage != null) {
                                        String strLastMessage = getStrMessage(newMessages.get(newMessages.size() - 1), "0", "");
                                        SessionDao.sessionUpdateValus(Weme_SessionChatActivity.this, lastMessage.getMessage_session_id(), "session_last_message", strLastMessage);
                                        SessionDao.sessionUpdateValus(Weme_SessionChatActivity.this, chatID, "session_unread_count", String.valueOf("0"));
                                        sendBroadcast(new Intent(BroadcastDefine.define_broadcast_session_fragment_update).putExtra("session_chat_name", chatName));//这个为了更新会话列表的最后一次更新时间
                                        mHandler.obtainMessage(MESSAGE_UPDATE_LAST_MESSAGE).sendToTarget();
                                    }
                                    // The list is replaced with page 1 from the database, not
                                    // merged with newMessages, so older pages loaded before are
                                    // dropped; the fixed 20 matches PAGECOUNT.
                                    messages = SessionMessageDao.getSessionMessagesByPage(Weme_SessionChatActivity.this, chatID, 20, 1);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSessionChatAdapter.setData(messages);
                                            mSessionChatAdapter.notifyDataSetChanged();
                                            if (mSessionChatAdapter.getCount() > 0)
                                                weme_listview.setSelection(mSessionChatAdapter.getCount() - 1 + weme_listview.getHeaderViewsCount());
                                        }
                                    });
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listViewHeader.getVisibility() == View.VISIBLE)
                                        changeHeaderViewVisibility(false);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // On error the header is hidden; if the error JSON has an id equal to 1205.99 the
            // session is removed locally on the main thread.
            @Override
            public void hcpoError(String errorStr) {
                if (listViewHeader.getVisibility() == View.VISIBLE)
                    changeHeaderViewVisibility(false);
                try {
                    JSONObject json = new JSONObject(errorStr);
                    if (json.optDouble("id") == 1205.99) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deleteInvalidSession();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes the session row, tells the session list to refresh and shows a tip; this window
     * stays open.
     */
    private void deleteInvalidSession() {
        SessionDao.deleteSession(this, chatID);
        sendBroadcast(new Intent(BroadcastDefine.define_broadcast_session_fragment_update));
        WindowHelper.showTips(Weme_SessionChatActivity.this, getString(ResourceUtils.getResId(this, "string", "weme_invalid_group")));
    }

    //获取历史消息
    private void getChatMessage(final String message_sn, final int offset) {
        // A negative offset asks for the page before message_sn, which is prepended; any other
        // offset appends and also saves the page to the database. The reply's status is not
        // checked, only its "content" array.
        HashMap<String, Object> o_map = new HashMap<String, Object>();
        o_map.put("userid", UserHelper.getUserid(this));
        o_map.put("group_id", chatID);
        o_map.put("first_msg_sn", message_sn);
        o_map.put("offset", offset);
        o_map.put("totalnum", PAGECOUNT);
        o_map.put("message_main", 1);
        HttpClientEx.hcPost(HttpWrapper.getWhUrl(1205), o_map, new IHttpClientPost() {
            @Override
            public void hcpoOk(final String strOk) {
                try {
                    JSONObject json = new JSONObject(strOk);
                    if (json != null) {
                        final JSONArray array = json.optJSONArray("content");
                        if (array != null && array.length() > 0) {
                            TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    newMessages = SessionMessageBean.convertJsonList(array);
                                    if (PAGECOUNT > newMessages.size()) {//如果取到消息小于最大消息数，那么就不再尝试
                                        loadFromInternetFinished = true;
                                    }
                                    if (offset < 0) {
                                        mHandler.sendEmptyMessage(MESSAGE_ADD_DATA_FIRST);
                                    } else {
                                        mHandler.sendEmptyMessage(MESSAGE_ADD_DATA_LAST);
                                        SessionMessageDao.saveOrUpdateSession2DBTranslationEx(Weme_SessionChatActivity.this, newMessages);
                                    }
                                }
                            });
                        } else {
                            // An empty page marks the server exhausted and still posts an add
                            // message, so the header is hidden and isLoadingMore clears.
                            newMessages = new ArrayList<SessionMessageBean>();
                            loadFromInternetFinished = true;
                            if (offset < 0) {
                                mHandler.sendEmptyMessage(MESSAGE_ADD_DATA_FIRST);
                            } else {
                                mHandler.sendEmptyMessage(MESSAGE_ADD_DATA_LAST);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure and a network error both set newMessages to null and post
                    // MESSAGE_ADD_DATA_LAST, which appends nothing but hides the header;
                    // loadFromInternetFinished stays false, so the next pull to the top tries
                    // again.
                    e.printStackTrace();
                    newMessages = null;
                    mHandler.sendEmptyMessage(MESSAGE_ADD_DATA_LAST);
                }
            }

            @Override
            public void hcpoError(String errorStr) {
                newMessages = null;
                mHandler.sendEmptyMessage(MESSAGE_ADD_DATA_LAST);

            }
        });
    }

    /**
     * The earliest loaded SN anchors the older page. With network and the server not exhausted,
     * the server is asked for PAGECOUNT rows before it; otherwise the database is read.
     */
    private void getDBDatas() {
        TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
            public void run() {
                String earliestMessageSn;
                if (messages != null && messages.size() > 0) {
                    earliestMessageSn = messages.get(0).getMessage_sn_ex();
                } else {
                    earliestMessageSn = "-1";
                }
                if (PhoneHelper.isNetworkOk(Weme_SessionChatActivity.this) && !loadFromInternetFinished) {
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_HEADER); // 表明正在加载数据
                    getChatMessage(earliestMessageSn, -PAGECOUNT);
                } else if (!loadFromDatabaseFinished && !loadFromInternetFinished) {
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_HEADER); // 表明正在加载数据
                    newMessages = SessionMessageDao.getSessionMessagesByPage(Weme_SessionChatActivity.this, chatID, PAGECOUNT, earliestMessageSn);
                    loadFromDatabaseFinished = newMessages == null || newMessages.size() < PAGECOUNT ? true : false;
                    mHandler.sendEmptyMessage(MESSAGE_ADD_DATA_FIRST);
                }
            }
        });
    }

    /**
     * 发送文本消息
     */
    private void sendChatTextMessage(final SessionMessageBean bean, boolean scrollToBottom,final String pic_url) {
        // Sends an already saved message. The message JSON is built with a null status so no
        // message_status field is sent, and a non-empty pic_url replaces the picture URL stored on
        // the bean.
        if (scrollToBottom) {
            weme_listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
        final String strMessage = getStrMessage(bean, null, pic_url);// 消息内容
        HashMap<String, Object> o_map = new HashMap<String, Object>();
        o_map.put("message", strMessage);
        // The bean's SN is passed with the request; the error callback's argument is used as the
        // SN of the message to mark failed.
        HttpClientEx.hcSyncPost(HttpWrapper.getWhUrl(1204), o_map, new IHttpClientSendMessagePost() {

            @Override
            public void hcpoOk(String strOk) {

                try {
                    JSONObject json = new JSONObject(strOk);
                    // On status 0 the server's "content" is taken as the SN; that stored message
                    // is marked sent with "0", the session summary and update time are refreshed,
                    // a sound plays and the session list is told.
                    if (json != null && json.optInt("status") == 0) {
                        String message_sn = json.optString("content");
                        SessionMessageDao.sessionUpdateValusBySN(Weme_SessionChatActivity.this, message_sn, "message_send_status",
                                "0");
                        SessionMessageBean msg = SessionMessageDao.getSessionMessage(Weme_SessionChatActivity.this, message_sn);
                        SessionDao.sessionUpdateValus(Weme_SessionChatActivity.this, msg.getMessage_session_id(), "session_last_message",
                                getStrMessage(msg, "0", ""));
                        SessionDao.sessionUpdateValus(Weme_SessionChatActivity.this, msg.getMessage_session_id(), "session_update_time",
                                String.valueOf(msg.getMessage_send_time()));
                        Utils.playSendMessageSound(Weme_SessionChatActivity.this);
                        sendBroadcast2SessionList();
                    } else {
                        // On any other status the server's description is shown, the message is
                        // marked failed, and an id equal to 1205.99 also removes the session.
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_ERROR_TOAST;
                        msg.obj = json.opt("description");
                        mHandler.sendMessage(msg);
                        textMessageSendFailed(bean.getMessage_sn_ex());
                        if (json.optDouble("id") == 1205.99) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deleteInvalidSession();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void hcpoError(String id) {
                textMessageSendFailed(id);
            }
        }, bean.getMessage_sn_ex());
        if (scrollToBottom) {
            weme_listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        }
    }

    /**
     * Marks the message failed with "2" and rewrites the session summary from the stored copy. The
     * ordered broadcast goes to this activity's receiver, which swaps the row by SN so it shows as
     * failed, before the session list refreshes.
     */
    private void textMessageSendFailed(final String messageSN) {
        // 会话更新对应消息的发送状态
        SessionMessageDao.sessionUpdateValusBySN(this, messageSN, "message_send_status", "2");
        SessionMessageBean msg = SessionMessageDao.getSessionMessage(Weme_SessionChatActivity.this, messageSN);
        // 更新会话的最后一条消息
        SessionDao.sessionUpdateValus(Weme_SessionChatActivity.this, msg.getMessage_session_id(), "session_last_message",getStrMessage(msg, "2", ""));

        Intent mIntent = new Intent();
        mIntent.putExtra("key_chat_window_new_message", msg);
        mIntent.setAction(BroadcastDefine.define_broadcast_new_session_message);
        sendOrderedBroadcast(mIntent, null);
        sendBroadcast2SessionList();
    }

    /**
     * 发送文本消息
     */
    private void sendChatTextMessage(final int index, final String url, final String content) {
        // Runs on a worker. The text is filtered, given a fresh UUID as SN and stamped with server
        // time; status 1 means sending and 2 means failed at once because there is no network.
        final String filtered_message = MessageFilterHelper.message_filter(this, content);// 消息过滤
        final SessionMessageBean msg = new SessionMessageBean(); // 消息内容
        msg.setMessage_main(1);
        msg.setReceiver_type(group_type == 2 ? 2 : 1);// 1:表示用户，2:表示群
        msg.setMessage_session_id(chatID); // session_id, 如果是群的，那就是group_id
        msg.setMessage_content(filtered_message);
        msg.setMessage_sn_ex(PhoneHelper.uuidCreate());
        msg.setMessage_pictures_url(url);
        msg.setMessage_sender_id(UserHelper.getUserid(this));
        msg.setMessage_send_time(ServerTimeHelper.getInstance(getApplicationContext()).getServerTimeInMillis()); // 发送时间使用服务器时间
        msg.setMessage_status(PhoneHelper.isNetworkOk(this) ? 1 : 2); //优先判断网络状态 , 1:表示发送中
        final BeanUserInfoOneItem sender = new BeanUserInfoOneItem();
        sender.set_nickname(UserHelper.getNickname(this));
        sender.set_userid(UserHelper.getUserid(this));
        sender.set_pic_for_user_avatar(UserHelper.getHeadUrl(this));
        msg.setMessage_sender(sender);
        String str_sender = getStrSender(sender);
        msg.setStr_message_sender(str_sender);
        // The message is saved and the session summary updated before the request, so a send that
        // never returns still leaves a stored row with status 1 or 2.
        SessionMessageDao.saveSession2DBEX(this, msg);
        //更新会话中最后一条消息
        Log.i("STATUS", msg.getMessage_status() + "");
        SessionDao.sessionUpdateValus(this, msg.getMessage_session_id(), "session_last_message",getStrMessage(msg, String.valueOf(msg.getMessage_status()), ""));
        SessionDao.sessionUpdateValus(this, msg.getMessage_session_id(), "session_update_time", String.valueOf(msg.getMessage_send_time()));

        if (messages == null)
            messages = new ArrayList<SessionMessageBean>();
        // The list is changed on this worker, while the adapter is refreshed on the main thread
        // below.
        messages.add(msg);

        runOnUiThread(new Runnable() {
            public void run() {
                if (mSessionChatAdapter != null) {
                    mSessionChatAdapter.setData(messages);
                    mSessionChatAdapter.notifyDataSetChanged();

                    if (mSessionChatAdapter.getCount() > 0) {
                        weme_listview.setSelection(mSessionChatAdapter.getCount() - 1 + weme_listview.getHeaderViewsCount());
                    }
                    // After 200 ms the keyboard helper recomputes the content height, once the new
                    // row has been laid out.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            keyboardHandler.possiblyResizeChildOfContent(true); // 处理键盘弹起
                        }
                    }, 200);
                }
            }
        });
        sendBroadcast2SessionList();
        // An empty pic_url makes getStrMessage use the bean's own picture URL, which for a text
        // message is the url argument set above.
        sendChatTextMessage(msg, true,"");
    }

    private void setTitleByType() {
        // World sessions and groups show the name alone. Other sessions show the member count
        // unless there are exactly 2: "A" with 5 members gives "A(5)", and an empty name uses a
        // fixed group label with the count.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (SessionBean.isWorldSessionById(chatID) || group_type == 2) {
            builder.append(chatName);
        } else {
            if (!CharHelper.isEmpty(chatName)) {
                if (memberNumbers == 2) {
                    builder.append(chatName);
                } else {
                    builder.append(String.format(chatName + "(%d)", memberNumbers));
                }
            } else {
                builder.append(String.format("群聊(%d)", memberNumbers));
            }
        }

        // When notifications are off for this session, an expression image for "[disable_notify]"
        // is added after the name.
        if (!SessionDao.getSessionIsNotity(this, chatID)) { //设置消息免打扰
            builder.append(SmallEmotionDefine.getExpressionString(this, "[disable_notify]", "\\[\\S*?\\]"));
        }
        weme_session_chat_top_name.setText(builder);
    }

    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastDefine.define_broadcast_new_session_message);
        filter.addAction(BroadcastDefine.define_broadcast_session_fragment_update);
        filter.addAction(BroadcastDefine.define_broadcast_chat_activity_clear_history);
        // Priority 999 makes this receiver run early for ordered broadcasts of these actions,
        // before receivers with lower priority that read its result.
        filter.setPriority(999);
        registerReceiver(updateViewBroadCast, filter);
    }

    private void destroy_broadcast() {
        unregisterReceiver(updateViewBroadCast);
        // The field is set to null after unregistering, so the receiver is unregistered once.
        updateViewBroadCast = null;
    }

    /**
     * Builds the message JSON by hand. An empty url falls back to the message's picture URL, a
     * null status leaves out message_status, and a group's receiver is session_leader rather than
     * the session id. Only the content is escaped: backslashes become "&#040;" and quotes get a
     * backslash, so a"b becomes a\"b. With no sender string the result is "".
     */
    private String getStrMessage(SessionMessageBean msg, String message_status, String url) {
        // 拼接消息的JSON字符串，url为空时使用消息自带的图片路径
        StringBuffer sb = new StringBuffer();

        if(CharHelper.isEmpty(url)){
        	url = msg.getMessage_pictures_url();
        }
        
        if (msg != null && msg.getStr_message_sender() != null) {
            sb.append("{\"message_sn\":");
            sb.append("\"" + msg.getMessage_sn_ex() + "\",");

            sb.append("\"sender\":");
            sb.append("\"" + msg.getMessage_sender_id() + "\",");

            sb.append("\"receiver\":");
            if (msg.getReceiver_type() == 2) {
                sb.append("\"" + session_leader + "\",");
            } else {
                sb.append("\"" + msg.getMessage_session_id() + "\",");
            }

            sb.append("\"receiver_type\":");
            sb.append(msg.getReceiver_type() + ",");

            sb.append("\"message_main\":");
            sb.append(msg.getMessage_main() + ",");

            if (message_status != null) {
                sb.append("\"message_status\":");
                sb.append(message_status + ",");
            }

            sb.append("\"message_type\":");
            sb.append(msg.getMessage_type() + ",");

            sb.append("\"picture_url\":");
            sb.append("\"" + url + "\",");

            sb.append("\"message_content\":");
            String content = msg.getMessage_content().replaceAll("\\\\", "&#040;").replaceAll("\"", "\\\\\"");
            sb.append("\"" + content + "\",");

            sb.append("\"message_sender\":{");
            sb.append("\"userid\":");
            sb.append("\"" + msg.getMessage_sender().get_userid() + "\",");
            sb.append("\"nickname\":");
            sb.append("\"" + msg.getMessage_sender().get_nickname() + "\",");
            sb.append("\"pic_for_user_avatar\":");
            sb.append("\"" + msg.getMessage_sender().get_pic_for_user_avatar() + "\"");
            sb.append("}}");
        }
        return sb.toString();
    }

    /**
     * Builds the sender JSON stored on each outgoing message; getStrMessage writes nothing unless
     * this value was set. A null user gives "".
     */
    private String getStrSender(BeanUserInfoOneItem user) {
        // 拼接发送者信息的JSON字符串
        StringBuffer sb = new StringBuffer();
        if (user != null) {
            sb.append("{");
            sb.append("\"userid\":");
            sb.append("\"" + user.get_userid() + "\",");
            sb.append("\"nickname\":");
            sb.append("\"" + user.get_nickname() + "\",");
            sb.append("\"pic_for_user_avatar\":");
            sb.append("\"" + user.get_pic_for_user_avatar() + "\"");
            sb.append("}");
        }
        return sb.toString();
    }


    /*********************** 处理设置返回和图片选择 *******************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SETTING: {
                if (resultCode == RESULT_OK) {
                    // RESULT_OK from the settings screen closes the chat as well.
                    finish();
                }
                break;
            }
            case ACTION_PICK_PICTURES: {
                if (resultCode == RESULT_OK) {
                    if (selectedPictures != null && selectedPictures.size() > 0) {
                        // Each picked path becomes its own image message with its own SN, sent in
                        // list order.
                        for (String path : selectedPictures) {
                            sendImageMessage(path);
                        }
                    }
                    selectedPictures = new ArrayList<String>();// 多张图片，防止重复添加
                } else {
                    selectedPictures = new ArrayList<String>();// 多张图片，防止重复添加
                }
            }
            break;
        }
    }

    /**
     * Runs on a worker: builds an image message of type 1 with empty content, compresses the
     * picked file and stores its file URI as the picture URL, then passes the bean to the main
     * thread through SEND_MESSAGE.
     */
    private void sendImageMessage(final String path) {
        TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
            public void run() {
                final String messageSN = PhoneHelper.uuidCreate();
                final SessionMessageBean msg = new SessionMessageBean(); // 消息内容
                msg.setMessage_main(1);
                msg.setReceiver_type(group_type == 2 ? 2 : 1);// 1:表示用户，2:表示群
                msg.setMessage_type(1);
                msg.setMessage_content("");
                msg.setMessage_sn_ex(messageSN);
                msg.setMessage_session_id(chatID); // 如果是群聊的话，那就是group_id

                msg.setMessage_sender_id(UserHelper.getUserid(Weme_SessionChatActivity.this));
                msg.setMessage_send_time(ServerTimeHelper.getInstance(getApplicationContext()).getServerTimeInMillis()); // 发送时间使用服务器时间
                // Images start at status 0 when online, while text starts at 1; offline both start
                // at 2.
                msg.setMessage_status(PhoneHelper.isNetworkOk(Weme_SessionChatActivity.this) ? 0 : 2); //优先判断网络状态
                final BeanUserInfoOneItem sender = new BeanUserInfoOneItem();
                sender.set_nickname(UserHelper.getNickname(Weme_SessionChatActivity.this));
                sender.set_userid(UserHelper.getUserid(Weme_SessionChatActivity.this));
                sender.set_pic_for_user_avatar(UserHelper.getHeadUrl(Weme_SessionChatActivity.this));
                msg.setMessage_sender(sender);
                final String str_sender = getStrSender(sender);
                msg.setStr_message_sender(str_sender);
                File file = new File(BitmapHelper.compressFileFromBmp(path, compress));
                msg.setMessage_pictures_url(Uri.fromFile(file).toString());
                Message message = Message.obtain();
                message.what = SEND_MESSAGE;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Runs on the main thread, from SEND_MESSAGE or the resend dialog. The row is saved, added and
     * shown at progress 0 before the upload starts, and the list is scrolled to the end with
     * transcript mode forced on for that step only.
     */
    private synchronized void sendImageMessage(final SessionMessageBean msg) {
        weme_listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        SessionMessageDao.saveSession2DBEX(Weme_SessionChatActivity.this, msg);
        // The upload needs a local path, so it is read back from the file URI set when the message
        // was built.
        final String path = Uri.parse(msg.getMessage_pictures_url()).getPath();
        final String messageSN = msg.getMessage_sn_ex();
        if (messages == null)
            messages = new ArrayList<SessionMessageBean>();
        messages.add(msg);
        mSessionChatAdapter.notifyDataSetChanged();
        ProgressInfo info = new ProgressInfo();
        info.messageSN = msg.getMessage_sn_ex();
        info.progress = 0;
        info.position = messages.indexOf(msg);
        updateProgressHandler.obtainMessage(0, info).sendToTarget();

        if (mSessionChatAdapter.getCount() > 0)
            weme_listview.setSelection(mSessionChatAdapter.getCount() - 1 + weme_listview.getHeaderViewsCount());
        weme_listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        HttpClientEx.hc_post_file(path, new IHttpClientUploadingStatus() {
            @Override
            public void hcusUploadingError(Object object) {
                SessionMessageDao.sessionUpdateValusBySN(Weme_SessionChatActivity.this, messageSN, "message_send_status",
                        "2");
                SessionMessageBean msg = SessionMessageDao.getSessionMessage(Weme_SessionChatActivity.this, messageSN);
                Intent mIntent = new Intent();
                mIntent.putExtra("key_chat_window_new_message", msg);
                mIntent.setAction(BroadcastDefine.define_broadcast_new_session_message);
                ProgressInfo info = new ProgressInfo();
                info.messageSN = messageSN;
                info.progress = -1;
                updateProgressHandler.obtainMessage(0, info).sendToTarget();
                sendOrderedBroadcast(mIntent, null);
            }

            public void hcusUploadingCompleted(String StrOk, Object object) {
                try {
                    // The response's "content" is itself a JSON string holding the uploaded
                    // image's "url", so it is parsed a second time.
                    String content = new JSONObject(StrOk).optString("content");
                    JSONObject json = new JSONObject(content);
                    ProgressInfo info = new ProgressInfo();
                    info.messageSN = messageSN;
                    info.progress = 100;
                    updateProgressHandler.obtainMessage(0, info).sendToTarget();
                    final String url = json.optString("url");
                    TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
                        public void run() {
                            try {
                                // The local file is copied into the disk cache under both the
                                // thumbnail and full-size URLs before the message is sent with the
                                // server URL; if a copy throws IOException the message is not sent
                                // and its row stays.
                                Utils.copyToDiskCache(path, CharHelper.convertUrl(url, pic_width, 0));
                                Utils.copyToDiskCache(path, CharHelper.convertUrl(url, 0, 0));
                                sendChatTextMessage(msg, false,url);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void hcusUploading(Long longCurrentUploaedBytes, Long longTotalBytes, Object object) {
                // The product is computed in long, so large files do not overflow: 30000 of 120000
                // bytes gives 3000000 / 120000 = 25. A total of zero throws ArithmeticException.
                int progress = (int) ((longCurrentUploaedBytes * 100) / longTotalBytes);
                ProgressInfo info = new ProgressInfo();
                info.progress = progress;
                info.messageSN = messageSN;
                updateProgressHandler.obtainMessage(0, info).sendToTarget();
            }
        }, null);
    }

    /**
     * Switches the send button between picture and send mode. The icon checks trimmed text but the
     * tag checks untrimmed text, so spaces alone show the picture icon with tag 1; a tap then goes
     * to the text path, where the trimmed content is empty and nothing is sent.
     */
    private TextWatcher mTextWatcher = new TextWatcherImpl() {
        public void afterTextChanged(Editable s) {
            int background = ResourceUtils.getResId(Weme_SessionChatActivity.this, "drawable", "weme_comm_expression_btn_selector");
            if (TextUtils.isEmpty(s.toString().trim())) {
                weme_iv_send.setImageResource(isBanPic ? ResourceUtils.getResId(Weme_SessionChatActivity.this, "drawable", "weme_sent_chat_disabled")
                        : ResourceUtils.getResId(Weme_SessionChatActivity.this, "drawable", "weme_send_pictures"));
            } else {
                weme_iv_send.setImageResource(ResourceUtils.getResId(Weme_SessionChatActivity.this, "drawable", "weme_sent_chat_white"));
                background = ResourceUtils.getResId(Weme_SessionChatActivity.this, "drawable", "weme_input_item_background_select");
            }
            weme_send_view.setTag(TextUtils.isEmpty(s) ? ACTION_PICK_PICTURES : ACTION_SEND_MESSAGE);
            weme_send_view.setBackgroundResource(background);
        }
    };

    /**
     * Public, and called from the input's touch listener to give the box focus again after the
     * panel is hidden.
     */
    public void request_focus_edittetx() {
        mCallOtherEditText.setFocusableInTouchMode(true);
        mCallOtherEditText.setFocusable(true);
        mCallOtherEditText.requestFocus();
    }

    @Override
    public void onDisplayFailedClick(View v, final SessionMessageBean bean) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确认重发该消息？");
        builder.setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("重发", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mSessionChatAdapter.getMessages().remove(bean);
                // The stored copy is read before its row is deleted, because the resend needs it
                // afterwards.
                final SessionMessageBean msg = SessionMessageDao.getSessionMessage(Weme_SessionChatActivity.this, bean.getMessage_sn_ex());
                // 从数据库中删除
                SessionMessageDao.deleteSessionMessageByMessage_sn(Weme_SessionChatActivity.this, bean.getMessage_sn_ex());
                // 更新消息属性
                msg.setMessage_send_time(ServerTimeHelper.getInstance(getApplicationContext()).getServerTimeInMillis());

                if (bean.getMessage_type() == 1) {
                    msg.setMessage_status(PhoneHelper.isNetworkOk(Weme_SessionChatActivity.this) ? 0 : 2); //优先判断网络状态
                    sendImageMessage(msg);
                } else {
                    msg.setMessage_status(PhoneHelper.isNetworkOk(Weme_SessionChatActivity.this) ? 1 : 2); //优先判断网络状态
                    SessionMessageDao.saveSession2DBEX(Weme_SessionChatActivity.this, msg);
                    // 添加到列表
                    mSessionChatAdapter.add(msg);
                    mSessionChatAdapter.notifyDataSetChanged();
                    TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
                        public void run() {
                            sendChatTextMessage(msg, true, "");
                        }
                    });
                }
            }
        });
        builder.create().show();
    }

    /**
     * Tells the session list to refresh its last-message text; sent after every change to a
     * session's summary.
     */
    private void sendBroadcast2SessionList() {
        Intent nIntent = new Intent();
        nIntent.setAction(BroadcastDefine.define_broadcast_session_fragment_update_last_message);
        sendBroadcast(nIntent);
    }

    /**
     * True from onStart to onPause, i.e. while the window is visible; the receiver returns it as
     * result data for messages of this session.
     */
    private boolean hideNotification = false;

    @Override
    protected void onStart() {
        super.onStart();
        hideNotification = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideNotification = false;
    }
}
