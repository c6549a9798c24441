/*
 * Shows a small action popup for one message: a delete action when the current user sent it, and a
 * report action otherwise, with the other action hidden. Choosing delete opens a CustomDialog
 * confirmation, whose positive button posts a BeanDeleteMessageCallback and asks the server to
 * delete the message. Choosing report shows a report list built from JSON cached in preferences,
 * fetching and caching that JSON first when the cache is empty. In both cases the popup dismisses
 * itself right after starting the follow-up, and a finger lifted above the menu box also dismisses
 * it.
 */
package com.oblalio.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.callback.BeanDeleteMessageCallback;
import com.oblalio.sdk.db.c_message_helper;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.group.c_group_dialogs;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.group.GroupHttp;
import com.oblalio.sdk.interfaces.IHttpClientGetString;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;

import de.greenrobot.event.EventBus;

public class TwoReplyThrrePopupWindowDialog extends PopupWindow {
    
    private View mMenuView;
    
    /**
     * Kept as an Activity because the confirmation and the report list are built from it after the
     * popup is gone.
     */
    private Activity mContext;
    
    private c_my_dialog dialog;
    
    /**
     * Read again when a click arrives, for its id, main serial, sender id and receiver id.
     */
    private c_bean_message_detail messageDetail;
    
    public TwoReplyThrrePopupWindowDialog(Activity context, c_bean_message_detail messageDetail) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.messageDetail = messageDetail;
        int three_reply_id = ResourceUtils.getResId(mContext, "layout", "weme_two_reply_three_dialog");
        this.mMenuView = inflater.inflate(three_reply_id, null);
        // isSend_by_me decides which single action the popup offers, and each branch records a
        // different operation code through UserOperationDao while the popup is built.
        if (messageDetail.isSend_by_me()) {
            UserOperationDao.save2DBEX(mContext, 2352);
            mMenuView.findViewById(ResourceUtils.getResId(context, "id", "weme_tv_msg_report")).setVisibility(View.GONE);
            mMenuView.findViewById(ResourceUtils.getResId(context, "id", "weme_tv_msg_delete")).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The confirmation is built on the activity, not on the popup, so it
                            // is started first and the popup is dismissed afterwards.
                            showDialog();
                            dismiss();
                        }
                    });
        } else {
            UserOperationDao.save2DBEX(mContext, 2351);
            mMenuView.findViewById(ResourceUtils.getResId(context, "id", "weme_tv_msg_delete")).setVisibility(View.GONE);
            mMenuView.findViewById(ResourceUtils.getResId(context, "id", "weme_tv_msg_report")).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            resReport();
                            dismiss();
                        }
                    });
        }
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(ResourceUtils.getResId(context, "style", "weme_style_three_popupwindow_dialog_style"));
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x0000000);
        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A finger lifted above the top edge of the menu box closes the popup. Example:
                // with getTop() at 300 and a release at y = 120 the popup dismisses; at y = 450 it
                // stays.
                int height = mMenuView.findViewById(ResourceUtils.getResId(mContext, "id", "weme_ll_three_dialog")).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on mMenuView, including downs and moves that
                // never dismiss.
                return true;
            }
        });
        
    }
    
    private void showDialog() {
        CustomDialog.Builder build = new CustomDialog.Builder(mContext);
        // The message and positive texts are passed as resource ids, which CustomDialog.Builder
        // resolves itself; cancel uses the platform string.
        build.setMessage(
                ResourceUtils.getResId(mContext, "string", "weme_str_two_reply_msg_tips_content")).setNegativeButton(
                android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).//set the positive button listener
                setPositiveButton(ResourceUtils.getResId(mContext, "string", "weme_str_two_reply_msg_delete"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog passed in is the CustomDialog itself, so dismiss
                                // closes the confirmation after the delete has been started.
                                deleteMsg();
                                
                                dialog.dismiss();
                            }
                        }).
                create().show();
    }
    
    private void deleteMsg() {
        if (messageDetail != null) {
            // The event is posted before the server call and does not depend on its result, so
            // subscribers can drop the message at once; the callback below only logs success or
            // failure.
            EventBus.getDefault().post(
                    new BeanDeleteMessageCallback(messageDetail.getId()));
            c_message_helper.message_delete_message(mContext, messageDetail.getId(), true, new IHttpClientGetString() {

                @Override
                public void hcgsoOk(String strOk) {
                    LoggUtils.i("删除成功");
                }

                @Override
                public void hcgsoError() {
                    LoggUtils.e("删除失败");
                }
            });
        }
    }
    
    private void resReport() {
        String reportItemsJson = PreferencesUtils.getStringValue(mContext,
                "report_items_json", "");
        // An empty cached string, including the default when nothing was stored, triggers a fetch;
        // any non-empty value is used as it is and is not refreshed here.
        if (reportItemsJson.length() == 0) {
            WindowHelper.showTips(mContext, "正在更新举报列表，请稍等……");
            GroupHttp.getReportItems551(mContext,
                            new HttpSimpleAsyncCallback(mContext, true) {                    
                                @Override
                                public void onSuccess(Object... objects) {
                                    super.onSuccess(objects);
                                    String message_sn_ex = messageDetail.getMessage_main_sn();
                                    String beReportUserID = messageDetail.getSend_user_id();
                                    // The first response value is cached as the report item JSON
                                    // before the list is shown, so later reports skip the network
                                    // call.
                                    PreferencesUtils.setString(mContext,
                                            "report_items_json", objects[0]
                                                    .toString());
                                    c_group_dialogs
                                            .showReportListDialog(
                                                    mContext,
                                                    objects[0].toString(),
                                                    messageDetail.getUserid_recived_id(),
                                                    message_sn_ex, beReportUserID);
                                }
                                
                                @Override
                                public void onFailure(Object... objects) {
                                    super.onFailure(objects);
                                    // On failure nothing is cached, so the next report attempt
                                    // fetches again.
                                    WindowHelper.showTips(mContext, "更新失败");
                                }
                            });
        } else {
            String message_sn_ex = messageDetail.getMessage_main_sn();
            String beReportUserID = messageDetail.getSend_user_id();
            c_group_dialogs.showReportListDialog(mContext,
                    reportItemsJson.toString(),
                    messageDetail.getUserid_recived_id(), message_sn_ex,
                    beReportUserID);
        }
    }
    
}
