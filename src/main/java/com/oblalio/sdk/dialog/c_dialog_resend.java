/*
 * Builds a bottom-styled dialog from a shared user-menu layout, hiding its four rows and showing
 * only the fourth again, as a resend action under a send-failed title. Tapping that row closes the
 * dialog. If PhoneHelper reports a network, it marks the message as sent, asks
 * c_help_message_create_ex to resend it by id for the given user and group, and posts a
 * BeanResendMsgCallback. Without a network it only shows a tip. An outside tap just closes the
 * dialog.
 */
package com.oblalio.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.callback.BeanResendMsgCallback;
import com.oblalio.sdk.comm.c_help_message_create_ex;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import de.greenrobot.event.EventBus;

public class c_dialog_resend {
    
    private Context mContext;
    
    /**
     * The caller's object itself, so setIs_send_ok(true) below changes it for the caller too.
     */
    private c_bean_message_detail message_one;
    
    private String userId;
    
    private String groupId;
    
    private Dialog copy_send_popwindo_dialog;
    
    private int res;
    
    public c_dialog_resend(Context mContext,c_bean_message_detail message_one,String userId,String groupId) {
        super();
        this.mContext = mContext;
        this.message_one = message_one;
        this.userId = userId;
        this.groupId = groupId;
    }
    
    public void show() {
        res = ResourceUtils.getResId(mContext, "style", "MyDialogStyleBottom2");
        copy_send_popwindo_dialog = new Dialog(mContext, res);// 创建自定义样式dialog
        
        res = ResourceUtils.getResId(mContext, "layout", "weme_message_user_popwindow");
        View contenview = LayoutInflater.from(mContext).inflate(
                res, null);
        res = ResourceUtils.getResId(mContext, "id", "weme_id_linearLayout_1");
        // All four rows are hidden first so that only row 4 is shown again below, whatever the
        // layout's defaults.
        contenview.findViewById(res).setVisibility(View.GONE);
        
        res = ResourceUtils.getResId(mContext, "id", "weme_id_linearLayout_2");
        contenview.findViewById(res).setVisibility(View.GONE);
        
        res = ResourceUtils.getResId(mContext, "id", "weme_id_linearLayout_3");
        contenview.findViewById(res).setVisibility(View.GONE);
        
        res = ResourceUtils.getResId(mContext, "id", "weme_id_linearLayout_4");
        contenview.findViewById(res).setVisibility(View.GONE);
        
        res = ResourceUtils.getResId(mContext, "id", "weme_id_user_name");
        ((TextView) contenview.findViewById(res)).setText("话题发送失败");
        
        res = ResourceUtils.getResId(mContext, "id", "weme_id_linearLayout_4");
        contenview.findViewById(res).setVisibility(View.VISIBLE);
        
        res = ResourceUtils.getResId(mContext, "id", "weme_id_linearLayout_4");
        // The text view is searched only inside row 4, so the same id elsewhere in the layout is
        // not matched.
        int resid = ResourceUtils.getResId(mContext, "id", "weme_id_text_4");
        ((TextView) contenview.findViewById(res).findViewById(resid)).setText("发送失败，点我重发消息");

        res = ResourceUtils.getResId(mContext, "id", "weme_id_linearLayout_4");
        contenview.findViewById(res).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog closes before the network check, so it closes on both outcomes.
                hide_dialog();
                if(PhoneHelper.isNetworkOk(mContext))
                {
                    // The flag is set before the resend call and does not depend on the call's
                    // result.
                    message_one.setIs_send_ok(true);
                    c_help_message_create_ex.resend_message_to_svr(mContext,message_one.getId(), userId, groupId, "0");
                    EventBus.getDefault().post(new BeanResendMsgCallback(message_one.getId()));
                }else{
                    WindowHelper.showTips(mContext, "网络连接失败，请检查网络连接");
                }
            }
        });
        copy_send_popwindo_dialog.setContentView(contenview);
        copy_send_popwindo_dialog.setCanceledOnTouchOutside(true);
        // Same sizing as the delete notice: 60 less than the screen width, so 720 gives 660.
        copy_send_popwindo_dialog.getWindow().setLayout(
                PhoneHelper.getScreenWidth(mContext) - 60,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        copy_send_popwindo_dialog.show();
    }
    
    public void hide_dialog() {
        // Nulling the field makes repeated calls do nothing.
        if (copy_send_popwindo_dialog != null) {
            copy_send_popwindo_dialog.dismiss();
            copy_send_popwindo_dialog = null;
        }
    }
}
