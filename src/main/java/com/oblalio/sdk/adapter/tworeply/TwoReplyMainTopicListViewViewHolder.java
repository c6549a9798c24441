/*
 * Builds one header row for a two-level reply list, showing a message's sender avatar, name, time,
 * text, images and a zan counter, and handles zan toggling and a small zan/reply menu. Callers
 * must call getView first: it inflates the layout, looks up the child views, fills them from the
 * message detail and the user cache, then attaches listeners. The update methods and every zan
 * handler rely on the fields set during that call. Sender info comes from the cache, or else from
 * an async request whose success fills the avatar and name later. Zan taps go through
 * postGooBooSvr, which changes local counts and button style first and then uploads, while the
 * clickable flag blocks repeat taps until the upload answers.
 */
package com.oblalio.sdk.adapter.tworeply;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.sdk.at.util.CallOtherUtil;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.callback.BeanDetailWindowReplyCallback;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.CacheUserInfoListHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.helper.c_http_client_ex;
import com.oblalio.sdk.interfaces.i_goo_boo_post;
import com.oblalio.sdk.listener.ChatHolderImageLoadingListener;
import com.oblalio.sdk.listener.post_commit_interface;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.StringUtil;
import com.oblalio.sdk.view.ShowImageLayout;

import de.greenrobot.event.EventBus;

/**
 * Holds no view until getView runs, so calling an update method that touches text_zan before then
 * fails on a null field.
 */
public class TwoReplyMainTopicListViewViewHolder {

    /**
     * The message being shown; after a successful zan upload it is replaced by the object the
     * server callback returns.
     */
    private c_bean_message_detail message_detail;
    private Context mContext;
    private int screen_width;
    private DisplayImageOptions options_head;
    private View view;
    private ShowImageLayout showImageLayout;

    private TextView main_content_text;
    private TextView main_time;
    private ImageView head_img;
    private Button text_zan;

    /**
     * Last avatar URL built by dealWithUserInfo, sized to avatar_width in both dimensions.
     */
    private String url = "";

    /**
     * Group flag of the sender; "0" selects the owner badge, any other non-null value the admin
     * badge, null no badge.
     */
    private String idFlag;
    private TextView main_user_name;
    private RelativeLayout replyZanArea;

    /**
     * 42dp converted to pixels in the constructor; stays 0 until then.
     */
    private int avatar_width = 0;

    private ChatHolderImageLoadingListener m_simple_lisener = new ChatHolderImageLoadingListener();
    /**
     * Gate for postGooBooSvr: false while an upload is in flight, so taps during that time are
     * ignored.
     */
    private boolean clickable = true;

    //user_data
    private BeanUserInfoOneItem user_one_main;

    /**
     * Created anew by each showPopuP call and set to null by whichever handler dismisses it.
     */
    private PopupWindow popupWindow;

    /**
     * Changes only the model; nothing on screen shows the reply count, so no view refresh follows.
     */
    public void updateReplyNums(int nums) {
        message_detail.setReply_nums(nums);
    }

    /**
     * Refreshes the counter text only; the button background and colour keep whatever state they
     * had.
     */
    public void updateZanCaiNums(int zanNums, int caiNums) {
        message_detail.setZan_nums(zanNums);
        message_detail.setCai_nums(caiNums);
        updateZanCaiNums();
    }

    public int getCurrentReplyNums() {
        return message_detail.getReply_nums();
    }

    /**
     * Looked up once, in the constructor; when it is null the name never gets a badge.
     */
    private c_group_bean group_bean;

    public TwoReplyMainTopicListViewViewHolder(Context mContext, c_bean_message_detail message_detail, int screen_width) {
        this.mContext = mContext;
        this.message_detail = message_detail;
        this.screen_width = screen_width;
        // Looks up the group for the logged-in user and the message's received-id, with "0" as the
        // last argument.
        group_bean = c_group_data.get_group_db().getGroup(mContext, null,
                c_comm_helper.c_fun.c_login.get_userid(mContext), null,
                message_detail.getUserid_recived_id(), null, "0");

        // One placeholder resource serves for loading, empty URI and failed load, so the avatar
        // always shows something.
        int commDefaultHead = ResourceUtils.getResId(mContext, "drawable", "weme_comm_default_head");

        // RGB_565 uses two bytes per pixel instead of four, and RoundedBitmapDisplayer(100) rounds
        // corners with a 100 pixel radius, which makes a 42dp avatar appear circular.
        options_head = new DisplayImageOptions.Builder().showImageOnLoading(commDefaultHead).showImageForEmptyUri(commDefaultHead).showImageOnFail(commDefaultHead)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
        avatar_width = PhoneHelper.screenDpToPx(mContext, 42);

    }

    private void setView() {
        int layoutLeft = ResourceUtils.getResId(mContext, "layout", "weme_two_reply_listview_main_topic");
        // Inflated with a null parent, so the layout root's own layout params are only applied
        // once the caller adds the view to a parent.
        view = LayoutInflater.from(mContext).inflate(layoutLeft, null);
    }

    /**
     * Every ID is resolved by name at runtime; this must run after setView, otherwise view is
     * still null.
     */
    private void findViewsById() {
        showImageLayout = (ShowImageLayout) view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_reply_main_topic_show_image_layout"));

        main_user_name = (TextView) view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_reply_main_topic_nomal_top_name"));
        main_time = (TextView) view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_reply_main_topic_nomal_top_time"));
        main_content_text = (TextView) view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_reply_main_topic_nomal_top_text"));
        text_zan = (Button) view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_reply_main_topic_zan_text"));
        head_img = (ImageView) view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_reply_main_topic_user_head_img"));
        replyZanArea = (RelativeLayout) view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_rl_reply_main_topic_zan_area"));
    }


    private void initViews() {
        // Cache hit fills avatar and name at once; on a miss they stay as inflated until the
        // request below returns.
        user_one_main = CacheUserInfoListHelper.get_instance().get_user_info(mContext, message_detail.getSend_user_id());

        if (user_one_main != null) {
            dealWithUserInfo();
        } else {
            // On success the cache is read again, since the callback string itself is not used; on
            // error nothing is filled.
            c_comm_helper.c_fun.request_get_user_info(mContext, message_detail.getSend_user_id(), new post_commit_interface() {
                @Override
                public void success(String str_ok) {
                    user_one_main = CacheUserInfoListHelper.get_instance().get_user_info(mContext, message_detail.getSend_user_id());
                    if (user_one_main != null) {
                        dealWithUserInfo();
                    }
                }

                @Override
                public void error() {

                }
            });
        }

        String str_time = ServerTimeHelper.changeChatTime(message_detail.get_message_svr_send_time_long());
        main_time.setText(str_time);
        // Three states: more than 0 zans and my own zan gives the highlighted background and white
        // text; more than 0 without my zan, or 0 zans, gives the plain style. For example zan_nums
        // 3 with me_had_zan true shows "3" highlighted.
        if (message_detail.getZan_nums() > 0) {
            if (message_detail.getMe_had_zan()) {
                text_zan.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_main_my_zan_img_bg"));
                text_zan.setTextColor(mContext.getResources().getColor(
                        ResourceUtils.getResId(mContext, "color", "weme_white")));
            } else {
                text_zan.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_main_reply_zan_img_bg"));
                text_zan.setTextColor(mContext.getResources().getColor(
                        ResourceUtils.getResId(mContext, "color", "weme_color_text_item_bg")));
            }
            text_zan.setText(String.valueOf(message_detail.getZan_nums()));
        } else {
            text_zan.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_main_reply_zan_img_bg"));
            text_zan.setText("0");
            text_zan.setTextColor(mContext.getResources().getColor(
                    ResourceUtils.getResId(mContext, "color", "weme_color_text_item_bg")));
        }

        // Only types 2001 and 2002 are handled; any other type leaves the text and image areas as
        // inflated.
        switch (message_detail.getMessage_type()) {
            case 2001:
                //if content text
                if (message_detail.getMessage_text() != null) {
                    String str_message = message_detail.getMessage_text();
                    //去除特定的字符串
                    str_message = StringUtil.replaceAllSTR___SPLITET(str_message);
                    message_detail.setMessage_text(str_message);
                    // Text that becomes empty after stripping hides the TextView, so no blank line
                    // is left.
                    if (TextUtils.isEmpty(message_detail.getMessage_text())) {
                        main_content_text.setVisibility(View.GONE);
                    } else {
                        main_content_text.setVisibility(View.VISIBLE);
                    }
                    main_content_text.setText(message_detail.getMessage_text());

                }
                //if image
                if (message_detail.getMlist_message_pic() != null
                        && message_detail.getMlist_message_pic().length > 0) {
                    showImageLayout.showView(screen_width, message_detail.getMlist_message_pic());
                }
                break;
            case 2002:
                showImageLayout.setVisibility(View.GONE);
                break;
        }

    }

    private void addListeners() {
        // The popup is rebuilt on each click, so its zan label always matches the current
        // me_had_zan.
        view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_btn_reply_topic_zan_reply_menu")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOperationDao.save2DBEX(mContext, 2313);
                showPopuP();
                View views = view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_btn_reply_topic_zan_reply_menu"));
                // An x offset of minus the popup width minus 15 puts the menu to the left of the
                // button. A y offset of minus the button height plus 15 lifts it to the button's
                // row. For example, a popup 354 px wide gives an x offset of -369.
                popupWindow.showAsDropDown(views, -popupWindow.getWidth() - 15, -views.getHeight() + 15);
            }
        });

        head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOperationDao.save2DBEX(mContext, 2301);
                String user_id = message_detail.getSend_user_id();
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException here.
                EnterActivityHelper.enter_space_info((Activity) mContext, false, user_id);
            }
        });

        main_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOperationDao.save2DBEX(mContext, 2302);
                String user_id = message_detail.getSend_user_id();
                EnterActivityHelper.enter_space_info((Activity) mContext, false, user_id);
            }
        });

        // Returning true consumes the long press, so no ordinary click follows; the copied text
        // first passes through filterCallOther.
        main_content_text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UserOperationDao.save2DBEX(mContext, 2342);
                PhoneHelper.copyText2Clipboard(mContext, CallOtherUtil.filterCallOther(message_detail.getMessage_text()));
                WindowHelper.showTips(mContext, "复制成功");
                PhoneHelper.startShaking(mContext, 100, 200);
                return true;
            }
        });

        // Same toggle as the popup's zan item, logged under a different operation code.
        replyZanArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击顶
                UserOperationDao.save2DBEX(mContext, 2311);
                postGooBooSvr();
            }
        });
    }

    /**
     * Order matters: lookup needs the inflated view, binding needs the lookups, and listeners need
     * both. Each call inflates a fresh view, so a view returned earlier no longer receives updates
     * from this holder.
     */
    public View getView() {
        setView();
        findViewsById();
        initViews();
        addListeners();
        return view;
    }

    /**
     * Counts of zero or below display as "0".
     */
    private void updateZanCaiNums() {
        if (message_detail.getZan_nums() > 0) {
            text_zan.setText(String.valueOf(message_detail.getZan_nums()));
        } else {
            text_zan.setText("0");
        }
    }

    /**
     * May run inside the async user-info callback, after getView has already returned the view.
     */
    private void dealWithUserInfo() {
        //1 头像的显示
        url = CharHelper.convertUrl(user_one_main.get_pic_for_user_avatar(),
                avatar_width, avatar_width);
        ImageLoader.getInstance().displayImage(url, head_img, options_head, m_simple_lisener);
        //2 名字显示处理
        set_text_view_color(user_one_main.get_userid(), main_user_name,
                user_one_main.get_nickname());
        if (group_bean != null) {
            // The map value is cast to String; a sender missing from the map yields null, and
            // resource 0 means no drawable.
            idFlag = (String) group_bean.getGroup_ids_flag().get(message_detail.getSend_user_id());
            main_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    idFlag == null ? 0 : (idFlag.equals("0") ? ResourceUtils.getResId(mContext, "drawable", "weme_item_gm_iv_owner") : ResourceUtils.getResId(mContext, "drawable", "weme_item_gm_iv_admin")), 0);
        }
    }

    /**
     * Only users for whom is_check_weme_howl is true get the nickname shown in green through
     * Html.fromHtml; everyone else gets plain text.
     */
    public void set_text_view_color(String user_id, TextView view, String nickname) {
        if (c_comm_helper.c_fun.is_check_weme_howl(mContext, user_id)) {
            // the nickname is escaped so it is shown as text, not as markup
            String safeNickname = nickname == null ? null : TextUtils.htmlEncode(nickname);
            view.setText(Html.fromHtml("<font color='#35b567'>" + safeNickname + "<font>"));
        } else {
            view.setText(nickname);
        }
    }

    public c_bean_message_detail getMessage_detail() {
        return message_detail;
    }


    /**
     * Marks cai and adds one to its count; it changes no view and sends nothing.
     */
    private void giveCai() {
        message_detail.setMe_had_cai(true);
        message_detail.setCai_nums(message_detail.getCai_nums() + 1);
    }

    /**
     * The count is floored at zero, so a count of 0 becomes 0 rather than -1. With needSendRequest
     * it uploads with 0 as the second argument and ignores the result.
     */
    private void cancelCai(boolean needSendRequest) {
        message_detail.setMe_had_cai(false);
        int i_mums_boo = message_detail.getCai_nums() - 1;
        message_detail.setCai_nums(i_mums_boo < 0 ? 0
                : i_mums_boo);
        if (needSendRequest) {
            c_http_client_ex.goo_boo_upload_svr(mContext, 0,
                    message_detail.getMessage_main_sn(), message_detail,
                    new i_goo_boo_post() {

                        @Override
                        public void goo_boo_post_success(Object obj) {

                        }

                        @Override
                        public void goo_boo_post_failed() {

                        }
                    });
        }
    }

    /**
     * Adds one to the zan count, switches to the highlighted style and plays the scale animation
     * on the counter.
     */
    private void giveZan() {
        message_detail.setMe_had_zan(true);
        message_detail.setZan_nums(message_detail.getZan_nums() + 1);
        text_zan.setText(String.valueOf(message_detail.getZan_nums()));
        text_zan.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_main_my_zan_img_bg"));
        text_zan.setTextColor(mContext.getResources().getColor(
                ResourceUtils.getResId(mContext, "color", "weme_white")));

        Animation animation = AnimationUtils.loadAnimation(mContext, ResourceUtils.getResId(mContext, "anim", "weme_anim_zan_scale"));
        text_zan.startAnimation(animation);
    }

    /**
     * Floors the count at zero and restores the plain style; postGooBooSvr passes false, so its
     * own single upload is the only request.
     */
    private void cancelZan(boolean needSendRequest) {
        message_detail.setMe_had_zan(false);
        int nums = message_detail.getZan_nums() - 1;
        message_detail.setZan_nums(nums < 0 ? 0 : nums);
        text_zan.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_main_reply_zan_img_bg"));
        text_zan.setTextColor(mContext.getResources().getColor(
                ResourceUtils.getResId(mContext, "color", "weme_color_text_item_bg")));
        if (message_detail.getZan_nums() > 0) {
            text_zan.setText(String.valueOf(message_detail.getZan_nums()));
        } else {
            text_zan.setText("0");
        }
        if (needSendRequest) {
            c_http_client_ex.goo_boo_upload_svr(mContext, 1,
                    message_detail.getMessage_main_sn(), message_detail,
                    new i_goo_boo_post() {

                        @Override
                        public void goo_boo_post_success(Object obj) {

                        }

                        @Override
                        public void goo_boo_post_failed() {

                        }
                    });
        }
    }

    private void showPopuP() {
        int layout = ResourceUtils.getResId(mContext, "layout", "weme_topic_msg_zan_reply_popup_item");
        // This local view shadows the field, so the finds and the touch listener below refer to
        // the popup's content.
        final View view = LayoutInflater.from(mContext).inflate(layout, null);

        TextView zanTv = (TextView) view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_tv_topic_menu_zan_txt"));
        if (message_detail.getMe_had_zan()) {
            int str = ResourceUtils.getResId(mContext, "string", "weme_str_main_topic_tips_cancel");
            zanTv.setText(str);
        } else {
            int str = ResourceUtils.getResId(mContext, "string", "weme_support");
            zanTv.setText(str);
        }

        // Dismisses and clears the popup before toggling, and logs 2316 or 2315 depending on the
        // zan state before the toggle.
        view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_ll_topic_zan_menu_item")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
                if (message_detail.getMe_had_zan()) {
                    UserOperationDao.save2DBEX(mContext, 2316);
                } else {
                    UserOperationDao.save2DBEX(mContext, 2315);
                }
                postGooBooSvr();
            }
        });
        // Reply is not handled here; a BeanDetailWindowReplyCallback is posted on the EventBus
        // default instance for subscribers elsewhere.
        view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_ll_topic_reply_menu_item")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
                UserOperationDao.save2DBEX(mContext, 2314);

                BeanDetailWindowReplyCallback callback = new BeanDetailWindowReplyCallback();
                EventBus.getDefault().post(callback);
            }
        });

        popupWindow = new PopupWindow(mContext);
        PhoneHelper.getScreenWidth(mContext);
        popupWindow.setContentView(view);
        // Fixed size of 177dp by 35dp. Focusable lets the popup take touches and the back key.
        popupWindow.setWidth(PhoneHelper.screenDpToPx(mContext, 177));
        popupWindow.setHeight(PhoneHelper.screenDpToPx(mContext, 35));
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(ResourceUtils.getResId(mContext, "style", "weme_style_menu_popupwindow_dialog"));

        // A fully transparent background, so only the inflated content is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        // Releasing a touch above the top of the menu container dismisses the popup; returning
        // true consumes every touch on the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(ResourceUtils.getResId(mContext, "id", "weme_ll_topic_zan_reply_menu")).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
                return true;
            }
        });
    }

    /**
     * When offline it shows a tip and returns before any local change, so counts and clickable
     * stay untouched.
     */
    private void postGooBooSvr() {
        if (!PhoneHelper.isNetworkOk(mContext)) {
            WindowHelper.showTips(mContext, "网络连接失败，请检查网络连接");
            return;
        }
        if (clickable) {
            clickable = false;
            // Toggle: an existing zan is removed locally; otherwise a zan is added, and an
            // existing cai is cancelled with its own request.
            if (message_detail.getMe_had_zan()) {
                //cancel zan
                cancelZan(false);
            } else {
                //give zan
                giveZan();
                if (message_detail.getMe_had_cai()) {
                    cancelCai(true);
                }
            }
            // The upload uses 1 in both directions, and the detail it sends already carries the
            // flipped flags and counts.
            c_http_client_ex.goo_boo_upload_svr(mContext, 1,
                    message_detail.getMessage_main_sn(), message_detail,
                    new i_goo_boo_post() {

                        @Override
                        public void goo_boo_post_success(Object obj) {
                            // The cast assumes the callback object is a c_bean_message_detail;
                            // later toggles work on this new object.
                            message_detail = (c_bean_message_detail) obj;
                            clickable = true;
                        }

                        @Override
                        public void goo_boo_post_failed() {
                            // Failure only re-enables taps; the local count and style keep the
                            // change made before the upload.
                            clickable = true;
                        }
                    });
        }
    }
}
