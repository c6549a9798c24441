/*
 * Shows one topic with its replies: the topic is the list header, replies are the rows, an
 * empty-state footer appears when there are none, and a bottom input fragment sends new replies.
 * onCreate resolves the topic from the intent extras through the local message store, either by id
 * or through a reply's main-topic key, then builds the views and registers a broadcast receiver.
 * It also subscribes this activity to EventBus. Reply sends, deletes, send failures, resends,
 * emotion picks and input-height changes arrive as EventBus events that change listData and
 * refresh the adapter and header counts. On leaving, the zan/cai/reply counts recorded at entry
 * are compared with the header's current values, a broadcast goes out if any changed, and exit()
 * closes the page.
 */
package com.oblalio.sdk.activity.tworeply;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.sdk.activity.group.Weme_MainTopicPublishInputWindowActivity;
import com.oblalio.sdk.adapter.tworeply.TopicTwoReplyListViewAdapter;
import com.oblalio.sdk.adapter.tworeply.TwoReplyMainTopicListViewViewHolder;
import com.oblalio.sdk.at.util.CallOtherUtil;
import com.oblalio.sdk.bean.BeanZanCaiReply;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.c_bean_message_info;
import com.oblalio.sdk.bean.callback.BeanDeleteMessageCallback;
import com.oblalio.sdk.bean.callback.BeanReplayButtomHeightChangeCallback;
import com.oblalio.sdk.bean.callback.BeanResendMsgCallback;
import com.oblalio.sdk.bean.callback.BeanSelectEmotionCallback;
import com.oblalio.sdk.bean.callback.BeanSendEmotionCallback;
import com.oblalio.sdk.bean.callback.BeanSendMsgErrorCallback;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.comm.c_help_message_create_ex;
import com.oblalio.sdk.db.c_message_helper;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.dialog.TwoReplyThrrePopupWindowDialog;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.group.c_group_dialogs;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.UserBehaviorMonitorHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.helper.c_http_client_ex;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.group.GroupHttp;
import com.oblalio.sdk.interfaces.IHttpClientGetString;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.interfaces.i_goo_boo_post;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.AndroidFullScreenKeyboardBug;
import com.oblalio.sdk.view.Weme_ExpressionView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 话题详情,回复列表
 */
public class Weme_TopicTwoReplyActivity extends FragmentActivity {
	
    /**
     * Starts as the "n_id" extra. When the page is opened from a reply, initData replaces it with
     * the main topic's id, so the delete check, the bottom fragment arguments and the refresh
     * broadcast all use the topic id.
     */
    private int message_id = 0;  //从群组消息列表点击进来,此为当前话题的N_ID;界面刷新的时候用
    /**
     * -1 means no emotion is selected. The BeanSelectEmotionCallback handler sets it, and the
     * BeanSendEmotionCallback handler uses it and resets it to -1.
     */
    public int reply_emotion_id = -1;

    /**
     * Held only while the main message id is fetched from the server. hide_dailog dismisses it and
     * nulls it, so at most one is open.
     */
    private ProgressDialog m_progress_dialog;

    //标志是否有消息是从消息中心点击进来的
    private String com_from = null;

    //是否直接打开主题(否则为从回复进入)
    private boolean is_main_topic = true;

    //判断当前是否还在此activity(确保回调是否成功的重新尝试获取相关字段只在存活的时候执行,否则就浪费流量啦)
    private boolean isActivity = false;
    private TextView title_textV;
    private ListView listView;
    //话题回复列表
    private List<c_bean_message_detail> listData;
    //话题回复列表的适配器
    private TopicTwoReplyListViewAdapter adapter;
    //底部输入框
    private TopicTwoReplyBottomInput m_fragment_bottom;
    //服务器推送来的消息广播
    private BroadcastReceiver m_broadcast_client_recive_svr = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

        }
    };
    //消息主体
    private c_bean_message_info message_info;
    //消息主体
    private c_bean_message_detail message_detail;
    //消息主体Header的holder类
    private TwoReplyMainTopicListViewViewHolder headerViewHolder;
    //上下文
    private Context mContext;
    //当前登录用户的id(Sn)
    private String current_user_id;
    /**
     * Set only when the page is opened from "messagemanager" or "notify" with is_main_topic false.
     * initViews treats a non-null value as entry through a reply.
     */
    private c_bean_message_info reply_message_info;
    //消息体三个点的dialog
    private TwoReplyThrrePopupWindowDialog popupDialog;
    //进入时记录的赞、踩、回复数
    private BeanZanCaiReply c_bean_zan_cai_reply;
    //没有回复时显示的空布局
    private View footView;

    // 记录是否显示键盘
    private boolean b_show_input_method;
    //消息体长按dialog
    private c_my_dialog dialog;

    /**
     * initData must run before initViews, because initViews reads message_info, message_detail and
     * listData. findViewsById must run before both the keyboard assist and setListeners, since
     * both use listView.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        mContext = Weme_TopicTwoReplyActivity.this;
        int two_reply_page = ResourceUtils.getResId(mContext, "layout", "weme_topic_two_reply_layout");
        setContentView(two_reply_page);
        findViewsById();
        //这里作用是在使用隐藏软件键盘功能是解决全屏幕下键盘不出现的bug
        AndroidFullScreenKeyboardBug.assistActivity(this,findViewById(ResourceUtils.getResId(this, "id", "weme_id_topic_two_reply_title_rl1")),listView);
        setListeners();
        initData();
        // A deleted topic has no views: initData showed the tip and closed the page.
        if (message_info != null) {
            initViews();
        }
        // Registered even when the topic was not found, so destroy_broadcast in onDestroy always
        // has a registration to undo.
        initBroadcast();
        UserBehaviorMonitorHelper.tracker_active_user(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag comes from the "b_show_input_method" extra. It is cleared first so the keyboard
        // opens on the first resume only, not on every later resume.
        if (b_show_input_method) {
            b_show_input_method = false;
            show_input_method_scroll_listview();
        }

        //显示用户点赞/踩/回复的数量
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 300 ms after each resume. The counts are fetched again, so values changed
                // on another screen show in the header.
                getZanCaiReplyFromSvr();
            }
        }, 300);
        // Set here and cleared only in exit(). While it is true, getMainMessageIdFromServer sends
        // a new request after each error.
        isActivity = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroy_broadcast();
        //解除EventBus订阅
        EventBus.getDefault().unregister(this);
    }
    /**
     * 覆盖手机返回键
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Records an operation code in the local store before the source list is notified and the
        // page closes.
        UserOperationDao.save2DBEX(mContext,2352);
        //通知来源界面消息更新
        notifyMainListRefresh();
        exit();
    }
    /**
     * ResourceUtils.getResId resolves every view, layout and id by type and name at runtime, so
     * these strings must match the resource names in the package.
     */
    private void findViewsById() {
        title_textV = (TextView) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_two_reply_titile_name_tv"));
        listView = (ListView)findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_two_reply_centre_lv"));
    }

    /**
     * The title back button runs the same notify-then-exit path as the hardware back key, but
     * records no operation code.
     */
    private void setListeners() {
        //返回键
        findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_two_reply__title_back_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知来源界面消息更新
                notifyMainListRefresh();
                //退出
                exit();
            }
        });
        //出现dialog
        findViewById(ResourceUtils.getResId(mContext, "id", "weme_rl_topic_two_reply_title_tips")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出三个点的选择界面
                popupDialog = new TwoReplyThrrePopupWindowDialog(Weme_TopicTwoReplyActivity.this, message_detail);
                View view = findViewById(ResourceUtils.getResId(mContext, "id", "weme_rl_topic_two_reply_title_tips"));
                // The x offset lines up the popup's right edge 10 px left of the anchor's right
                // edge. With an anchor 100 px wide and a popup 300 px wide, the offset is
                // -300-10+100 = -210.
                popupDialog.showAsDropDown(view,-popupDialog.getWidth()-10+view.getWidth(),0);
            }
        });
        //listView滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 1 is AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL. When the user
                // starts dragging the list, the emotion panel and the soft keyboard are hidden.
                if(scrollState == 1){
                    m_fragment_bottom.hideEmotionArea();
                    PhoneHelper.inputMethodHide(Weme_TopicTwoReplyActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

            }
        });
    }
    
    /**
     * Three lookups are possible. From "messagemanager" or "notify" with is_main_topic true, the
     * topic is looked up by id. From a reply, the reply is looked up first and then its topic. In
     * every other case, including missing extras where message_id stays 0 and com_from stays null,
     * there is a direct lookup by id.
     */
    private void initData(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //如果是从消息中心进来的,则根据ID查询消息,之后再获取mainMessageID再去请求回复信息
            //否则直接根据ID从本地获取回复信息
            message_id = extras.getInt("n_id",0);  //从群组消息列表点击进来,此为当前话题的N_ID;界面刷新的时候用
            com_from = extras.getString("from");
            is_main_topic = extras.getBoolean("is_main_topic",true);
            b_show_input_method = extras.getBoolean("b_show_input_method",false);
        }
        if (com_from != null && (com_from.equals("messagemanager") || com_from.equals("notify"))) {
            if(is_main_topic){
                message_info = c_message_helper.message_get_one_chat_message(getApplicationContext(), String.valueOf(message_id), true);
            }else {
                //如果该活动是由从回复点击进入的
                //则message_id即为回复的ID,根据其ID查询回复,再根据回复查询到主题
                reply_message_info = c_message_helper.message_get_one_chat_message(getApplicationContext(), String.valueOf(message_id), true);
                // If the reply is missing or has no main-topic key, message_info stays null and
                // the page closes below as a deleted topic.
                if(reply_message_info!=null&&reply_message_info.getMessage_md5_ex()!=null){
                    message_info =  c_message_helper.get_message_info_by_sn(getApplicationContext(),reply_message_info.getMessage_md5_ex());
                    //将主题的ID赋值给message_id
                    if (message_info != null) {
                        message_id = message_info.getId();
                    }
                }
            }
        }else {
            LoggUtils.d("不是从消息中心进入的");
            message_info = c_message_helper.message_get_one_chat_message(getApplicationContext(), String.valueOf(message_id), true);
        }
        //如果根据N_ID查询的MessageInfo为NUll，说明此话题已经被删除
        if (message_info == null) {
            // On this branch listData, message_detail and the EventBus registration are never set
            // up; onCreate skips initViews because message_info is null.
            WindowHelper.showTips(getApplicationContext(), "当前话题已删除");
            exit();
        }else {
            //获取到当前登录用户的id(Sn)
            current_user_id = UserHelper.getUserid(mContext);
            // 过期状态暂不处理
            message_info.getIs_overdue();
            //将消息主体与消息列表信息合并
            message_detail = c_help_message_create_ex.parse_message_info_to_message_detail(getApplicationContext(), current_user_id, message_info);
            //如果是从消息里点进来的，MessageMain的ID会为空或者为0,需要根据MainSN从服务器取
            if (message_info.getMessage_md5_ex() == null||message_info.getMessage_md5_ex().equals("0")) {
                show_dialog();
                //获取MainMessageID
                getMainMessageIdFromServer();
            }
            listData = new ArrayList<>();
            // Replies are read from the local store by the topic's message_sn_ex and by the id it
            // was sent to, which initViews passes to the input fragment as the group id.
            listData = c_message_helper.get_reply_message_list(getApplicationContext(), message_info.getMessage_sn_ex(), false, message_info.getUserid_receive_id(), false);
            // Only records a snapshot when com_from is null, which matches the only case in which
            // notifyMainListRefresh compares counts.
            recordMainMessageInfo();
            //接入EventBus订阅者注解
            EventBus.getDefault().register(this);
        }
    }
    
    /**
     * The bottom input fragment gets the group id, the topic id as "n_id", and message_id. The
     * fragment replaces the container's content and the transaction is committed immediately.
     */
    private void initViews(){
    	//标题
        title_textV.setText("话题详情");
        //底部输入框
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        m_fragment_bottom = new TopicTwoReplyBottomInput();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", message_info.getUserid_receive_id());  //-- 当前发言，所在的群组ID
        //话题ID
        bundle.putString("n_id", message_info.getId().toString());
        bundle.putString("message_id", String.valueOf(message_id));
        m_fragment_bottom.setArguments(bundle);
        ft.replace(ResourceUtils.getResId(mContext, "id", "weme_id_topic_two_reply_bottom_input_fl"), m_fragment_bottom).commit();
        //这里m_fragment_bottom这个回调是为了实现当表情框弹出时，ListView滚动到最底部，控件就是一个表情框和软键盘统同的监听
        m_fragment_bottom.setOnViewCureatedListener(new BaseFragment.IViewCreateListener() {

            @Override
            public void onBarViewCreated() {
                m_fragment_bottom
                        .setOnExpressionStatusChangeListener(new Weme_ExpressionView.OnExpressionStatusChangeListener() {

                            @Override
                            public void onInputManagerChange(boolean status) {
                            }

                            @Override
                            public void onChange(boolean status) {
                                // The header takes the first positions, so the last reply sits at
                                // count-1 plus the number of headers. With 5 replies and 1 header,
                                // this selects position 5.
                                if(adapter.getCount()>0)
                                    listView.setSelection(adapter.getCount()-1 + listView.getHeaderViewsCount());
                            }
                        });
            }
        });
        if(message_info!=null){
            //获取手机屏幕宽度
        	int phone_width = PhoneHelper.getScreenWidth(this);
            //创建标题的holder
            headerViewHolder = new TwoReplyMainTopicListViewViewHolder(this, message_detail,phone_width);
            //设置ListView的Header布局
            listView.addHeaderView(headerViewHolder.getView());

            // The footer is added only when there are no replies. Afterwards refreshListView adds
            // or removes it as the list changes.
            if (listData == null || listData.size() == 0) {
                //没有回复
                int no_reply_layout = ResourceUtils.getResId(mContext,"layout","weme_topic_two_reply_no_reply_msg_item");
                footView = LayoutInflater.from(getApplicationContext()).inflate(no_reply_layout, listView, false);
                //添加到ListView的Footer布局
                listView.addFooterView(footView);
            } else if (listData.size() > 1 && reply_message_info != null) {
                //有回复,查找被点击的回复所在位置
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getMessage_reply_sn().equals(reply_message_info.getMessage_sn_ex())) {
                        break;
                    }
                }
            }
            //回复列表适配器
            adapter = new TopicTwoReplyListViewAdapter(Weme_TopicTwoReplyActivity.this, listData, message_detail);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        // Only intents carrying the server-to-self action defined in BroadcastDefine reach
        // m_broadcast_client_recive_svr.
        IntentFilter mFilter = new IntentFilter(
                BroadcastDefine.define_activity_broadcast_action_svr_2_myself);
        registerReceiver(m_broadcast_client_recive_svr, mFilter);

    }

    /***
     * 在activity销毁时注销广播
     */
    private void destroy_broadcast() {
        unregisterReceiver(m_broadcast_client_recive_svr);
        // The field is nulled after unregistering, so the receiver is not used again after
        // onDestroy.
        m_broadcast_client_recive_svr = null;
    }
    
    /**
     * EventBus消息接收器,选中表情
     */
    public void onEvent(BeanSelectEmotionCallback result) {
        // Stores the chosen emotion until the send event arrives. If the bottom fragment exists,
        // its send button is also enabled.
        if (result != null) {
            // 新版门派图贴改动,动态赋值
            this.reply_emotion_id = result.emotion_id;
            //按钮改成发送
            if (m_fragment_bottom != null) {
                change_view_button(m_fragment_bottom.replyBottomInput.getHeight());
                m_fragment_bottom.isSendButton(true);
            }
        }
    }
    /**
     * EventBus消息接收器
     */
    public void onEvent(BeanSendEmotionCallback result) {
        if (result != null) {
            // Acts only when the send result is "ok" and an emotion was selected beforehand.
            // Otherwise the event is ignored and reply_emotion_id keeps its value.
            if ("ok".equals(result.send_ok)) {
                //发送表情的方法也和文字一样，只是数据库存的是表情ID
                if(reply_emotion_id!=-1){
                // The reply is stamped with server time rather than device time, together with the
                // topic's main key and sn.
                long server_now_time = ServerTimeHelper.getInstance(getApplicationContext()).getServerTimeInMillis();
                //创建表情消息实体
                c_bean_message_detail msg_detail_emotion = c_help_message_create_ex.factory_create_reply_msg_emotion(
                        Weme_TopicTwoReplyActivity.this, reply_emotion_id,
                        c_comm_helper.c_fun.c_login.get_userid(Weme_TopicTwoReplyActivity.this),
                        message_info.getMessage_md5_ex(), message_info.getMessage_sn_ex(), server_now_time);

                LoggUtils.i("消息类型=" + msg_detail_emotion.getMessage_type() + ";  2002");
                //这里的2002是服务器定义的表情消息
                if (msg_detail_emotion.getMessage_type() == 2002) {
                    c_help_message_create_ex.send_and_save_message_to_svr(getApplicationContext(),
                            msg_detail_emotion, "", message_info.getUserid_receive_id());
                }
                // 推送到界面,和文字消息一样刷新界面
                EventBus.getDefault().post(msg_detail_emotion);
                // Reset so a repeated send callback cannot post the same emotion a second time.
                reply_emotion_id = -1;
                }
            }
        }
    }
    /**
     * EventBus消息接收器
     * 底部输入区高度变化
     */
    public void onEvent(BeanReplayButtomHeightChangeCallback result) {
        if (result != null) {
            // Events whose activity_name is not "ReplyActivity" are ignored.
            if ("ReplyActivity".equals(result.activity_name)) {
                change_view_button(result.i_height);
            }
        }
    }
    /**
     * EventBus消息接收器
     * 发送文字后界面会刷新，并且说说次数+1
     */
    public void onEvent(c_bean_message_detail result) {
        // Every posted c_bean_message_detail is appended, both sent text and emotion replies, so
        // each post adds exactly one row and one to the header count.
        listData.add(result);
        refreshListView();
        headerViewHolder.updateReplyNums(headerViewHolder.getCurrentReplyNums() + 1);
        //刷新界面会顶到最顶层，所以这里移到最底部
        scroll_to_listView_bottom();
    }

    /**
     * EventBus消息接收器
     */
    public void onEvent(BeanDeleteMessageCallback result) {
        //消息主体被删除时，直接退出整个Activity
        if (result.message_n_id != message_id) {
            // Only the first reply with a matching id is removed and only one is subtracted from
            // the header count; if no id matches, nothing changes.
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getId() == result.message_n_id) {
                    // 被删除啦
                    listData.remove(i);
                    refreshListView();
                    //列表ITEM，回复号 -1
                    headerViewHolder.updateReplyNums(headerViewHolder.getCurrentReplyNums() - 1);
                    break;
                }
            }
        } else {
            //消息主体被删除
            WindowHelper.exitActivity(Weme_TopicTwoReplyActivity.this);
        }
    }

    /**
     * EventBus消息接收器
     * 在使用延时发送的方法发送消息，当在发送过程中断网，会失败，并更新界面
     */
    public void onEvent(BeanSendMsgErrorCallback result) {
        if (message_info != null && message_info.getId().intValue() == result.message_n_id) {
            // A failed topic is only flagged; the list is not refreshed on this branch.
            message_info.setIs_send_ok(false);
        } else {
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getId() == result.message_n_id) {
                    listData.get(i).setIs_send_ok(false);
                    refreshListView();
                    //滚动到此条
                    listView.setSelection(i + 1);
                    break;
                }
            }

        }

    }

    /**
     * EventBus消息接收器
     * 在使用延时发送的方法发送消息，当在发送过程中断网，会失败，并更新界面.
     * 只要收到该广播,就表示重新发送成功啦,无需判断是否成功
     */
    public void onEvent(BeanResendMsgCallback result) {
        //断网之前是点击（失败的）消息体进来发送，则改变消息主体的状态
        if (message_info != null && message_info.getId().intValue() == result.message_n_id){
            message_info.setIs_send_ok(true);
            refreshListView();
        } else {
            //断网之前是点击（失败的）回复消息体进来发送，则改变列表中回复消息体的状态
            for (c_bean_message_detail msg_detail : listData) {
                if (msg_detail.getId() == result.message_n_id) {
                    msg_detail.setIs_send_ok(true);
                    refreshListView();
                    break;
                }
            }
        }
    }

    /**
     * Shows the empty-state footer when no replies are left and removes it otherwise. The footer
     * view is inflated lazily if initViews did not create one.
     */
    private void refreshListView() {
        if (listData != null && listData.size() > 0) {
            //如果有消息,移除空布局
            listView.removeFooterView(footView);
        } else {
            if (footView == null) {
                int no_reply_layout = ResourceUtils.getResId(mContext,"layout","weme_topic_two_reply_no_reply_msg_item");
                footView = LayoutInflater.from(getApplicationContext()).inflate(no_reply_layout, listView, false);
            }
            //如果删完了所有消息,则添加空布局
            listView.addFooterView(footView);
        }
        // Called after each change to listData, so the adapter, which was built on the same list,
        // draws the new rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * The snapshot of zan, cai and reply counts and the user's own zan/cai flags is taken at
     * entry, before any server refresh, and is the baseline notifyMainListRefresh compares
     * against.
     */
    private void recordMainMessageInfo() {
        if (com_from == null) {
            c_bean_zan_cai_reply = new BeanZanCaiReply(message_detail.getZan_nums(),
                    message_detail.getCai_nums(), message_detail.getReply_nums(),
                    message_detail.getMe_had_zan(), message_detail.getMe_had_cai());
        }
    }

    /**
     * Runs only when com_from is null, the only case with a snapshot. The current zan/cai values
     * come from the header's detail, and the reply count is read from the local store. Any
     * difference replaces the snapshot and broadcasts it with message_id so the source list can
     * update that row.
     */
    private void notifyMainListRefresh() {
        if (com_from == null) {
            c_bean_message_detail refresh_msg_detail = headerViewHolder.getMessage_detail();
            int reply_nums = c_message_helper.get_reply_message_count(getApplicationContext(), message_detail.getMessage_main_sn());
            if (c_bean_zan_cai_reply.hasChanged(
                    refresh_msg_detail.getZan_nums(),
                    refresh_msg_detail.getCai_nums(),
                    reply_nums,
                    refresh_msg_detail.getMe_had_zan(),
                    refresh_msg_detail.getMe_had_cai())) {
            	//，----数字变化啦
                c_bean_zan_cai_reply = new BeanZanCaiReply(refresh_msg_detail.getZan_nums(),
                		refresh_msg_detail.getCai_nums(), listData.size(),
                		refresh_msg_detail.getMe_had_zan(), refresh_msg_detail.getMe_had_cai());
                Intent in = new Intent(BroadcastDefine.define_activity_broadcast_action_update_reply_number);
                in.putExtra("c_bean_zan_cai_reply", c_bean_zan_cai_reply);
                in.putExtra("id", message_id);
                this.sendBroadcast(in);
            }
        }

    }
    /**
     * 滚动到底列表底部
     */
    public void scroll_to_listView_bottom() {
        if (listView != null && adapter != null) {
            // Passing the item count as the position lands on the last reply because one header
            // comes first. With 5 replies, position 5 is the last one.
            listView.setSelection(adapter.getCount());
        }
    }

    /**
     * Two nested posts to the list's message queue. The outer one toggles the soft keyboard and
     * focuses the input. The inner one runs on a later pass, so the refresh and the scroll to the
     * bottom happen after the keyboard and focus change.
     */
    public void show_input_method_scroll_listview() {

        listView.postDelayed(new Runnable() {
            public void run() {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard when it is hidden; HIDE_NOT_ALWAYS applies
                // only when toggling it closed.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                //输入框获取焦点
                if (m_fragment_bottom != null) {
                    m_fragment_bottom.request_focus_edittetx();
                }

                listView.postDelayed(new Runnable() {
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            listView.setSelection(adapter.getCount());
                        }
                    }
                }, 0);
            }
        }, 0);

    }

    private void change_view_button(int i_bottom) {
        // 仅构造底部对齐的布局参数,未应用到任何View
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT
                , PhoneHelper.screenDpToPx(this, 100));
        param.setMargins(0, 0, 0, i_bottom);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
    }

    /**
     * Clears the static picture path list shared with the topic publish screen, hides the
     * keyboard, removes the page through WindowHelper and then finishes it.
     */
    private void exit() {
    	
        //选择的图片path不为空,销毁图片的path堆.
        if (Weme_MainTopicPublishInputWindowActivity.pic_select_path != null) {
            Weme_MainTopicPublishInputWindowActivity.pic_select_path.clear();
            Weme_MainTopicPublishInputWindowActivity.pic_select_path = null;
        }

        //隐藏输入法
        PhoneHelper.inputMethodHide(getApplicationContext(), getWindow().getDecorView());

        if(com_from != null && com_from.length() > 0 && message_info != null){
            if(com_from.equals("messagemanager") || com_from.equals("notify")){
                WindowHelper.exitActivity(Weme_TopicTwoReplyActivity.this);

            }else{
                WindowHelper.exitActivity(Weme_TopicTwoReplyActivity.this);
            }
        }else{
            WindowHelper.exitActivity(Weme_TopicTwoReplyActivity.this);
        }
        // Cleared before finish so a pending server error in getMainMessageIdFromServer does not
        // start another request for a closed page.
        isActivity = false;
        finish();
    }

    /**
     * 如果消息扩展字段是空的,说明是从消息中心进来的
     */
    private void getMainMessageIdFromServer(){
    	 	Log.d("TopicTwoReply", "从服务器取ID");
	        // The dialog is hidden as soon as a response arrives, before parsing. A parse failure
	        // is only printed, which leaves the topic's main key unchanged.
	        c_http_client_ex.get_message_sn_from_svr(this, message_detail, new IHttpClientPost() {

	            @Override
	            public void hcpoOk(String str_ok) {
	                hide_dailog();
	                try {
						JSONObject jo_main = new JSONObject(str_ok);
						// The response is expected as {"content":{"message_id":"..."}}. A missing
						// key or a non-numeric value throws and is caught below.
						JSONObject jo = jo_main.getJSONObject("content");
						String MD5_http = jo.getString("message_id");

						int id = Integer.valueOf(MD5_http);
						// The id is applied only when it is positive. "0" parses to 0 and is
						// skipped, the same value initData treats as unknown.
						if(id > 0){
						    message_info.setMessage_md5_ex(MD5_http);
						    message_detail.setMessage_svr_id(MD5_http);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	
	            @Override
	            public void hcpoError(String errorStr) {
	                // Each error sends a new request while isActivity is true. Once exit() clears
	                // it, errors are dropped.
	                if (isActivity) {
	                    getMainMessageIdFromServer();
	                }
	            }
        });
    }
    
    /**
     * 从服务器获取主贴ID时显示等待框,取消则退出界面
     */
    private void show_dialog(){
        // Dismisses any earlier dialog first, so repeated calls never stack dialogs.
        hide_dailog();
        // Empty title and message, with cancelable set to true. The content is then replaced by
        // the named layout, so only that custom view is drawn.
        m_progress_dialog = ProgressDialog.show(Weme_TopicTwoReplyActivity.this, "", "", false, true);
        m_progress_dialog.setContentView(ResourceUtils.getResId(mContext, "layout", "weme_create_chat_progress"));
        m_progress_dialog.setCancelable(true);
        // Cancelling, for example with the back key, shows a retry tip and closes the page,
        // because the topic's server id is still unknown.
        m_progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                WindowHelper.showTips(getApplicationContext(), "取消，请重试");
                exit();
            }
        });
    }
    private void hide_dailog(){
        if (m_progress_dialog != null) {
            m_progress_dialog.dismiss();
            m_progress_dialog = null;
        }
    }
    private void getZanCaiReplyFromSvr(){
		c_http_client_ex.get_ok_down_reply_number_from_svr(getApplicationContext(), message_info.getMessage_sn_ex(),
                message_detail, new i_goo_boo_post() {
                    @Override
                    public void goo_boo_post_success(Object response_obj) {
                        // The response replaces message_detail, so later popups use the server
                        // values. Only zan and cai are pushed to the header; the reply count stays
                        // as it was.
                        message_detail = (c_bean_message_detail)response_obj;
                        headerViewHolder.updateZanCaiNums(message_detail.getZan_nums(), message_detail.getCai_nums());
                    }

					@Override
                    public void goo_boo_post_failed() {
                    }
                });

	}
    /**
     * 消息长按弹出对话框
     */
    public void itemLongPressDialog(final c_bean_message_detail message_detail){
        int item_long_press = ResourceUtils.getResId(mContext, "layout", "weme_comm_item_long_press_dialog");
        if (dialog == null) {
            dialog = new c_my_dialog(mContext, item_long_press);
            dialog.set_show_in_middle();
        }
        int id_copy = ResourceUtils.getResId(mContext, "id", "weme_ll_comm_copy_txt_item");
        LinearLayout ll_copy = (LinearLayout) dialog.findViewById(id_copy);
        int id_delete = ResourceUtils.getResId(mContext, "id", "weme_ll_comm_delete_reply_item");
        LinearLayout ll_delete = (LinearLayout) dialog.findViewById(id_delete);
        int id_report = ResourceUtils.getResId(mContext, "id", "weme_ll_comm_report_reply_item");
        LinearLayout ll_report = (LinearLayout) dialog.findViewById(id_report);

        // 本人的消息可以删除,别人的消息只能举报
        if (message_detail.isSend_by_me()) {
            ll_delete.setVisibility(View.VISIBLE);
            ll_report.setVisibility(View.GONE);
        } else {
            ll_report.setVisibility(View.VISIBLE);
            ll_delete.setVisibility(View.GONE);
        }

        // 复制文本
        ll_copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserOperationDao.save2DBEX(mContext,2344);
                // 复制
                PhoneHelper.copyText2Clipboard(mContext, CallOtherUtil.filterCallOther(message_detail.getMessage_text()));
                WindowHelper.showTips(mContext, "复制成功");
                PhoneHelper.startShaking(mContext, 100, 200);
                dialog.dismiss();
                dialog = null;
            }
        });
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOperationDao.save2DBEX(mContext,2344);
                deleteMsg(message_detail);
                dialog.dismiss();
                dialog = null;
            }
        });

        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOperationDao.save2DBEX(mContext,2345);
                resReport(message_detail);
                dialog.dismiss();
                dialog = null;
            }
        });
        // Shown only if it is not already on screen, since the same instance may be reused across
        // long presses.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
    /**
     * 删除消息
     */
    private void deleteMsg(c_bean_message_detail message_detail) {
        // The delete request's callbacks do nothing. The delete event is posted right away, so the
        // row disappears without waiting for the result; if the id were the topic's, the handler
        // would close the page.
        if (message_detail != null) {
            c_message_helper.message_delete_reply_message(mContext, message_detail.getMessage_reply_sn(),
                    message_detail.getId(), true, new IHttpClientGetString() {

                        @Override
                        public void hcgsoOk(String content) {
                        }
                        
                        @Override
                        public void hcgsoError() {
                        }
                    });
            //删除消息体主体以及列表的通知界面改变
            EventBus.getDefault().post(new BeanDeleteMessageCallback(message_detail.getId()));
        }
    }

    /**
     * 消息举报
     *
     * @param message_detail 被举报的消息
     */
    private void resReport(c_bean_message_detail message_detail) {
        // Report categories are cached as JSON under "report_items_json". An empty value triggers
        // a fetch, whose first result is stored and then shown. Later reports read the cache
        // directly, and a failed fetch only shows a tip.
        String items = PreferencesUtils.getStringValue(mContext, "report_items_json", "");
        //第一次获取本地无保存则获取
        if (items.length() == 0) {
            WindowHelper.showTips(mContext, "正在更新举报列表，请稍等……");
            GroupHttp.getReportItems551(mContext, new HttpSimpleAsyncCallback(mContext, true) {
                @Override
                public void onSuccess(Object... objects) {
                    super.onSuccess(objects);
                    final String send_user_id = message_detail.getSend_user_id();
                    final String msgSn = message_detail.getMessage_reply_sn();
                    PreferencesUtils.setString(mContext, "report_items_json", objects[0].toString());
                    c_group_dialogs.showReportListDialog(mContext, objects[0].toString(), message_detail.getUserid_recived_id(), msgSn, send_user_id);
                }
                @Override
                public void onFailure(Object... objects) {
                    super.onFailure(objects);
                    WindowHelper.showTips(mContext, "更新失败");
                }
            });

        } else {
            final String send_user_id = message_detail.getSend_user_id();
            final String msgSn = message_detail.getMessage_reply_sn();
            c_group_dialogs.showReportListDialog(mContext, items.toString(), message_detail.getUserid_recived_id(), msgSn, send_user_id);

        }

    }
}
