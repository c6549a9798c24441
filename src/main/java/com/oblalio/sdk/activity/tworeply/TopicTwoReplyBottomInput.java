/*
 * Provides the bottom reply bar of a two-level topic reply screen, with a text box, an emoji panel
 * toggle and a send button. onCreateView inflates the layout by resource name, and
 * onActivityCreated then reads the arguments, binds the views, wires the listeners, sets the send
 * button to its idle look and registers with EventBus. A BeanDetailWindowReplyCallback event
 * stores a reply target (userId and nickname). The send handler adds that target as a prefix to
 * the message and then clears it. Several handlers cast getActivity() to
 * Weme_TopicTwoReplyActivity and read or reset its reply_emotion_id, where -1 means no emoji is
 * selected, so the fragment must be hosted by that activity.
 */
package com.oblalio.sdk.activity.tworeply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblalio.sdk.activity.group.Weme_MainTopicPublishInputWindowActivity;
import com.oblalio.sdk.at.view.CallOtherEditText;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.callback.BeanDetailWindowReplyCallback;
import com.oblalio.sdk.bean.callback.BeanReplayButtomHeightChangeCallback;
import com.oblalio.sdk.bean.callback.BeanSendEmotionCallback;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.helper.MessageFilterHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.Weme_ExpressionView;
import com.oblalio.sdk.view.Weme_ExpressionView.OnExpressionStatusChangeListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
*
* Comments 的输入一栏，底部显示的
*
*/

public class TopicTwoReplyBottomInput extends BaseFragment {

    /** 文本框输入View **/
    private CallOtherEditText inputEdiitext;
    /**
     * Container that receives send clicks and carries the button background; isSendButton leaves
     * it enabled in both of its branches.
     */
    private RelativeLayout sendLayout;
    /** 发射按钮 **/
    private ImageView sendImg;
    /** 表情按钮 **/
    private ImageView replyEmotionImg;
    /**
     * Tap target that toggles the emoji panel open or closed.
     */
    private RelativeLayout emotionArea;
    /**
     * Built in initView and set to null in onDestroy, which is why the delayed show runnable
     * checks it for null before use.
     */
    private Weme_ExpressionView mExpressionView;

    /**
     * Outer bar whose height send_view_change_height measures; it is also handed to the expression
     * view when that view is built.
     */
    public LinearLayout replyBottomInput;

    /**
     * Starts as "0" but is overwritten by the "n_id" argument whenever arguments exist, and
     * becomes null if that key is absent; it is passed to send_message as the target id.
     */
    private String id = "0";
    private String group_id;
    private String messageId;
    /**
     * Reply target set by onEvent. When it is non-empty, the send handler puts a reply marker in
     * front of the text; after each send attempt it is cleared back to null.
     */
    private String userId;
    private String userNickName;
    /** @的用户列表 **/
    private List<BeanUserInfoOneItem> atUserInfos;

    /**
     * Application context stored in onCreateView and used for every name-based resource lookup, so
     * it must be set before initView runs.
     */
    private Context mContext;

    /** 记录高度变化的前后值 **/
    private int height_bottom_before = 0;
    /**
     * Last bottom height that was posted on EventBus; a new height is posted only when it differs
     * from this value.
     */
    private int height_bottom_after = 0;

    /**
     * Order matters here: initView needs getView(), which exists only after onCreateView.
     * isSendButton uses views bound in initView. Registering with EventBus last keeps onEvent from
     * touching unbound views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initData();
        initView();
        initEvent();
        isSendButton(false);
        EventBus.getDefault().register(this);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Resolves the layout id from its name at runtime and inflates it without a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity().getApplicationContext();
        int layout = ResourceUtils.getResId(mContext, "layout", "weme_topic_two_reply_bottom_input_item");
        return inflater.inflate(layout, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    };

    /**
     * Hides the soft keyboard whenever the fragment leaves the foreground, so it does not stay
     * open over the next screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        /**
         * 对输入法进行隐藏
         */
        PhoneHelper.inputMethodHide(getActivity());
    }

    /**
     * Releases the expression view and unregisters from EventBus, which pairs with the
     * registration in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        if(mExpressionView != null){
            mExpressionView.recycle() ;
            mExpressionView = null ;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Getting the ids out of the Bundle returns null for any missing key. The reply target is
     * reset so that the first send is a plain comment.
     */
    private void initData() {
        if (getArguments() != null) {
            this.group_id = getArguments().getString("group_id");
            this.id = getArguments().getString("n_id");
            this.messageId = getArguments().getString("message_id");
        }
        this.userId = null;
        this.userNickName = null;
    }

    private void initView() {
        inputEdiitext = (CallOtherEditText) getView().findViewById(
                ResourceUtils.getResId(mContext, "id", "weme_id_reply_bottom_input_lobi_chat_box"));
        sendLayout = (RelativeLayout) getView().findViewById(
                ResourceUtils.getResId(mContext, "id", "weme_id_reply_bottom_input_lobi_layout_send"));
        sendImg = (ImageView) getView().findViewById(
                ResourceUtils.getResId(mContext, "id", "weme_img_reply_bottom_input_send_img"));
        replyEmotionImg = (ImageView) getView().findViewById(
                ResourceUtils.getResId(mContext, "id", "weme_img_reply_bottom_input_lobi_emotion"));
        emotionArea = (RelativeLayout) getView().findViewById(
                ResourceUtils.getResId(mContext, "id", "weme_rl_reply_bottom_input_emotion_area"));

        replyBottomInput = (LinearLayout) getView().findViewById(
                ResourceUtils.getResId(mContext, "id", "weme_id_reply_bottom_input"));

        // Blocks focus on touch until request_focus_edittetx turns it back on. The touch listener
        // does that, so the first tap still focuses the box.
        inputEdiitext.setFocusableInTouchMode(false);

        // The panel gets both the edit text and the bar container, and it starts hidden to match
        // the smiley icon set below.
        mExpressionView = new Weme_ExpressionView(getActivity(), inputEdiitext, replyBottomInput) ;
        mExpressionView.hide();

        int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_lobi_smaile_chat_window");
        replyEmotionImg.setImageResource(imgRes);

    }

    /**
     * 设置焦点
     */
    public void request_focus_edittetx() {

        // Focusable-in-touch-mode must be enabled again first, because initView turned it off; in
        // touch mode, requestFocus fails on a view that is not focusable in touch mode.
        inputEdiitext.setFocusableInTouchMode(true);
        inputEdiitext.setFocusable(true);

        inputEdiitext.requestFocus();
    }

    /**
     * 同步新的@用户列表
     * 
     * @param newAtUserInfos
     */
    private void syncAtWithNewList(List<BeanUserInfoOneItem> newAtUserInfos) {
        if (atUserInfos != null && atUserInfos.size() > 0) {
            if (newAtUserInfos != null && newAtUserInfos.size() > 0) {
                List<BeanUserInfoOneItem> sameListNew = new ArrayList<BeanUserInfoOneItem>();
                List<BeanUserInfoOneItem> sameListOld = new ArrayList<BeanUserInfoOneItem>();
                for (BeanUserInfoOneItem newItem : newAtUserInfos) {
                    for (BeanUserInfoOneItem oldItem : atUserInfos) {
                        // The break stops at the first old entry with the same user id, so each
                        // new item adds at most one match to each list.
                        if (oldItem.get_userid().equals(newItem.get_userid())) {
                            sameListNew.add(newItem);
                            sameListOld.add(oldItem);
                            break;
                        }
                    }
                }

                if (sameListNew != null && sameListNew.size() > 0) {

                    List<BeanUserInfoOneItem> tempAddList = new ArrayList<BeanUserInfoOneItem>();
                    for (BeanUserInfoOneItem newItem : newAtUserInfos) {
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
                    insertAtStr(newAtUserInfos);
                    removeAtStr(atUserInfos);
                }
            } else {
                // 删除所有atUserInfos
                removeAtStr(atUserInfos);
            }
        } else {
            // 插入所有newAtUserInfos
            insertAtStr(newAtUserInfos);
        }
        // The list is replaced in every branch, even with null, so the next sync compares against
        // exactly what was last received.
        atUserInfos = newAtUserInfos;
    }

    /**
     * 在收件人栏插入@字段
     * 
     * @param listAtUserInfos
     */
    private void insertAtStr(List<BeanUserInfoOneItem> listAtUserInfos) {
        // Null or empty input does nothing.
        if (listAtUserInfos == null || listAtUserInfos.size() == 0) {
            return;
        }
        for (BeanUserInfoOneItem addItem : listAtUserInfos) {
            // Each mention is inserted using both its nickname and its user id.
            inputEdiitext.insertAtStr(addItem.get_nickname(), addItem.get_userid(), true);
        }
    }

    /**
     * 在收件人栏去掉@字段
     * 
     * @param listAtUserInfos
     */
    private void removeAtStr(List<BeanUserInfoOneItem> listAtUserInfos) {
        if (listAtUserInfos == null || listAtUserInfos.size() == 0) {
            return;
        }
        for (BeanUserInfoOneItem item : listAtUserInfos) {
            // Removal is keyed only by nickname; the user id plays no part in it.
            inputEdiitext.deleteAtStr(item.get_nickname());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, deleteAtKey runs first and the returned "atUserInfos" extra is then
        // merged. The data intent must be non-null on this path. Both handled results end by
        // refocusing the box and forcing the keyboard open; any other result code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            inputEdiitext.deleteAtKey();
            List<BeanUserInfoOneItem> newAtUserInfos = (List<BeanUserInfoOneItem>) data
                    .getSerializableExtra("atUserInfos");
            syncAtWithNewList(newAtUserInfos);
            inputEdiitext.requestFocus();
            /**
             * 获得焦点以后对输入法(软键盘)进行显示
             */
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

        } else if (resultCode == Activity.RESULT_CANCELED) {
            inputEdiitext.requestFocus();
            /** 获得焦点以后对输入法(软键盘)进行显示 */
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 设置表情区域的监听器
     * 
     * @param mOnExpressionStatusChangeListener
     */
    public void setOnExpressionStatusChangeListener(
            OnExpressionStatusChangeListener mOnExpressionStatusChangeListener) {

        // Calling this before onActivityCreated has run would dereference a null mExpressionView.
        mExpressionView.setOnExpressionStatusChangeListener(mOnExpressionStatusChangeListener);

    }

    private void initEvent() {

        emotionArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon is the signal of state here: the smiley means the panel is hidden, and
                // the swapped icon means it is shown.
                if (mExpressionView.isShow()) { // 表情区域已经显示，随后应该隐藏

                    // 显示表情按钮
                    int imgRes = ResourceUtils.getResId(mContext, "drawable",
                            "weme_lobi_smaile_chat_window");
                    replyEmotionImg.setImageResource(imgRes);

                    // 隐藏表情区域
                    mExpressionView.hide();
                    // 显示键盘
                    PhoneHelper.inputMethodShow(getActivity(), inputEdiitext);

                } else { // 表情区域隐藏，随后应该显示表情区域

                    // 切换表情按钮图标
                    int imgRes = ResourceUtils.getResId(mContext, "drawable",
                            "weme_main_topic_smile_show");
                    replyEmotionImg.setImageResource(imgRes);

                    // 隐藏键盘
                    PhoneHelper.inputMethodHide(getActivity());
                    // 加载表情面板
                    request_focus_edittetx();
                    // The panel appears 300 ms after the keyboard is hidden. The null check covers
                    // the case where onDestroy runs during that delay.
                    v.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mExpressionView != null) {
                                mExpressionView.show();
                            }
                        }
                    }, 300);

                }

            }

        });


        getView().findViewById(
                ResourceUtils.getResId(mContext, "id", "weme_id_reply_bottom_input_lobi_chat_box"))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        mExpressionView.setDeleteOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 通过按键触发，删除表情或字符
                PhoneHelper.simulateKey(KeyEvent.KEYCODE_DEL);

            }
        });

        /** 文本变化的监听器 */
        inputEdiitext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text switches the button to its active look. Empty text returns it to
                // idle only when no emoji is selected, so a chosen emoji keeps the button active.
                if (s != null && s.length() > 0) {
                    isSendButton(true);
                } else {
                    if (((Weme_TopicTwoReplyActivity) getActivity()).reply_emotion_id == -1) {
                        isSendButton(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change may change the bar's height, so each one schedules a height
                // check.
                send_view_change_height();
            }
        });

        inputEdiitext.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box closes the panel and restores the smiley icon, so the keyboard
                // and the panel never show together.
                if (mExpressionView.isShow()) {
                    mExpressionView.hide();
                    // 恢复表情按钮图标
                    int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_lobi_smaile_chat_window");
                    replyEmotionImg.setImageResource(imgRes);
                }
                request_focus_edittetx();//获取焦点
                // Only ACTION_DOWN scrolls the host list, so a single tap does not scroll it
                // several times.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((Weme_TopicTwoReplyActivity)getActivity()).scroll_to_listView_bottom();
                }
                // Returning false lets the edit text still handle the touch, for cursor placement
                // and the keyboard.
                return false;
            }
        });

        /**
         * 发送按钮事件监听器
         */
        sendLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击表情图标要变色
                mExpressionView.hide();
                int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_lobi_smaile_chat_window");
                replyEmotionImg.setImageResource(imgRes);

                // 获取文本框中输入的内容
                String str_content = MessageFilterHelper.message_filter(getActivity(),
                        Weme_MainTopicPublishInputWindowActivity.replace_str(inputEdiitext.getText()
                                .toString()));

                /**
                 * 判断输入框中是否有输入新的内容
                 */
                if (str_content == null || str_content.length() <= 0 || str_content.trim().isEmpty()) {
                    if (((Weme_TopicTwoReplyActivity) getActivity()).reply_emotion_id == -1) {
                        // 进行提示
                        WindowHelper.showTips(mContext, "请输入内容");
                        return;
                    }
                    str_content = "";
                }
                // Records operation 2317 before the send paths split, so it is stored even if
                // send_message later fails.
                UserOperationDao.save2DBEX(mContext, 2317);

                if (userId != null && !"".equals(userId)) {
                    // Example: userId "42", nickname "Amy" and text "hi" give "{[^42_回复 _Amy
                    // ^]}hi". Because this makes the text non-empty, a reply with only an emoji
                    // always goes through send_message below.
                    str_content = "{[^" + userId + "_回复 _" + userNickName + " ^]}" + str_content;
                }
                // An emoji-only post with no reply target never calls send_message; it only posts
                // the "ok" event and resets the button and the selected emoji.
                if ("".equals(str_content) && str_content.length() <= 0
                        && ((Weme_TopicTwoReplyActivity) getActivity()).reply_emotion_id != -1) {
                    EventBus.getDefault().post(new BeanSendEmotionCallback("ok"));
                    isSendButton(false);
                    ((Weme_TopicTwoReplyActivity) getActivity()).reply_emotion_id = -1;
                } else {
                    boolean isSendSuc = Weme_MainTopicPublishInputWindowActivity.send_message(
                            getActivity(), str_content, null, id, group_id,
                            ((Weme_TopicTwoReplyActivity) getActivity()).reply_emotion_id, "-2", userId, group_id);

                    // Only a successful send clears the text, posts "none_hide_view" when an emoji
                    // was attached and hides the keyboard.
                    if (isSendSuc) {
                        inputEdiitext.setText("");// 发送成功后清空输入框
                        if (((Weme_TopicTwoReplyActivity) getActivity()).reply_emotion_id != -1) {
                            EventBus.getDefault().post(new BeanSendEmotionCallback("none_hide_view"));
                            ((Weme_TopicTwoReplyActivity) getActivity()).reply_emotion_id = -1;
                        }
                        /**
                         * 点击发送后，收起输入法
                         */
                        PhoneHelper.inputMethodHide(getActivity(), getActivity().getWindow().getDecorView());
                    }

                    // The reply target and hint are reset whether or not the send succeeded, so a
                    // failed reply is not addressed to the same user if retried.
                    userId = null;
                    userNickName = null;
                    inputEdiitext.setHint("评论");
                }
            }
        });
    }

    /**
     * 底部view 的状态设定
     */
    public void isSendButton(boolean flag) {
        // The text is trimmed, so input made only of spaces counts as empty here.
        String str = inputEdiitext.getText().toString().trim();
        /**
         * 无内容
         */
        if (str == null || "".equals(str)) {
            // flag true forces the active look even when the box is empty. flag false with an
            // empty box shows grey text and the disabled send icon.
            if (flag) {
                setSendBtnRes();
            } else {
                inputEdiitext.setTextColor(this.getResources().getColor(
                        ResourceUtils.getResId(mContext, "color", "weme_color_e8e8e8")));
                sendImg.setImageResource(ResourceUtils.getResId(mContext, "drawable",
                        "weme_sent_chat_disabled"));
                sendLayout.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable",
                        "weme_comm_expression_btn_selector"));
            }

            // The button stays clickable even in the idle look; empty input is caught in the send
            // handler instead.
            sendLayout.setEnabled(true);

        } else {
            setSendBtnRes();

            sendLayout.setEnabled(true);
        }
    }

    /**
     * Active look: dark text, white send icon and the selected background.
     */
    private void setSendBtnRes() {
        inputEdiitext.setTextColor(this.getResources().getColor(
                ResourceUtils.getResId(mContext, "color", "weme_color_454545")));
        sendImg.setImageResource(ResourceUtils.getResId(mContext, "drawable", "weme_sent_chat_white"));
        sendLayout.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable",
                "weme_input_item_background_select"));
    }

    /**
     * 改变底部高度用的
     */
    public void send_view_change_height() {
        // Only runs while an emoji is selected. After a 500 ms wait for layout, it posts the bar
        // height tagged "ReplyActivity" if the height changed. Example: the first read of 120
        // against 0 posts 120; a later read of 120 posts nothing.
        if (((Weme_TopicTwoReplyActivity) getActivity()).reply_emotion_id != -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    height_bottom_before = replyBottomInput.getHeight();
                    if (height_bottom_before != height_bottom_after) {
                        EventBus.getDefault().post(new BeanReplayButtomHeightChangeCallback(height_bottom_before, "ReplyActivity"));
                        height_bottom_after = height_bottom_before;
                    }
                }
            }, 500);

        }
    }

    /**
     * 回复某个用户或发表评论
     */
    public void onEvent(BeanDetailWindowReplyCallback callback) {

        this.userId = null;
        this.userNickName = null;

        if (callback != null) {

            if (callback.getUserId() != null && !"".equals(callback.getUserId())) {
                inputEdiitext.setHint("回复" + callback.getUserNickName() + ":");
                this.userId = callback.getUserId();
                this.userNickName = callback.getUserNickName();
            } else {
                this.userId = null;
                this.userNickName = null;
                inputEdiitext.setHint("评论");
            }
            hideEmotionArea() ;
            // Message 1010 brings up focus and the keyboard 500 ms later, after the panel has
            // closed.
            mHandler.sendEmptyMessageDelayed(1010, 500);
        }
    }



    /**
     * 隐藏表情区域
     */
    public void hideEmotionArea() {
        // Does nothing when the panel was never built or is already hidden.
        if (mExpressionView != null && mExpressionView.isShow()) {
            mExpressionView.hide() ;
            int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_lobi_smaile_chat_window") ;
            replyEmotionImg.setImageResource(imgRes) ;
        }
    }

    /** 弹出键盘用的Handler **/
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1010) {
                // 设置焦点并弹出输入法
                request_focus_edittetx();
                // Focus is requested before replyInputMethodShow is called, so the keyboard opens
                // for the box that now holds focus.
                PhoneHelper.replyInputMethodShow(mContext, inputEdiitext);
            }
        };
    };

}
