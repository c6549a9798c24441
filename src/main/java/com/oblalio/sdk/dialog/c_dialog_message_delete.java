/*
 * Shows a short-lived notice dialog for a deleted message, then finishes the two-reply topic
 * screen when it is on top and posts a BeanDeleteMessageCallback with the message id. That exit
 * step runs when the user taps the notice's row, when the dialog is cancelled by back or an
 * outside touch, or one second after showing if the dialog field is still set.
 */
package com.oblalio.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.sdk.activity.tworeply.Weme_TopicTwoReplyActivity;
import com.oblalio.sdk.bean.callback.BeanDeleteMessageCallback;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import de.greenrobot.event.EventBus;

public class c_dialog_message_delete {
    
    private Context mContext;
    
    private Dialog copy_send_popwindo_dialog;
    
    private int res;
    
    private int message_id;
    
    public c_dialog_message_delete(Context mContext, int message_id) {
        super();
        this.mContext = mContext;
        this.message_id = message_id;
    }
    
    public void show() {
        res = ResourceUtils.getResId(mContext, "style", "MyDialogStyleBottom2");
        // res is reused as scratch for each lookup by name: the style, then the layout, then the
        // view id.
        copy_send_popwindo_dialog = new Dialog(mContext, res);// 创建自定义样式dialog
        
        res = ResourceUtils.getResId(mContext, "layout",
                "weme_dialog_delete_message_layout");
        View contenview = LayoutInflater.from(mContext).inflate(
                res, null);
        
        res = ResourceUtils.getResId(mContext, "id", "weme_id_linearLayout_1");
        contenview.findViewById(res).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hide_dialog();
                exite_actvity();
            }
        });
        
        copy_send_popwindo_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                exite_actvity();
            }
        });
        
        copy_send_popwindo_dialog.setContentView(contenview);
        copy_send_popwindo_dialog.setCanceledOnTouchOutside(true);
        
        // The width is 60 less than PhoneHelper.getScreenWidth, taken as pixels by setLayout; for
        // example, 1080 gives 1020.
        copy_send_popwindo_dialog.getWindow().setLayout(
                PhoneHelper.getScreenWidth(mContext) - 60,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        copy_send_popwindo_dialog.show();
        
        // new Handler() binds to the calling thread's looper, so show() must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // A tap has already called hide_dialog, which nulls the field, so the timer then
                // does nothing.
                if (copy_send_popwindo_dialog != null) {
                    hide_dialog();
                    exite_actvity();
                }
            }
        }, 1000);
    }
    
    private void exite_actvity() {
        String camer_rt = PhoneHelper.getCurrentTopActivityWindowName(mContext);
        
        if (camer_rt != null
                && camer_rt.equals(Weme_TopicTwoReplyActivity.class.getName())) {
            // The cast holds only when mContext is an Activity, which this branch needs.
            WindowHelper.exitActivity((Activity) mContext);
        }
        EventBus.getDefault().post(new BeanDeleteMessageCallback(message_id));
    }
    
    public void hide_dialog() {
        if (copy_send_popwindo_dialog != null) {
            copy_send_popwindo_dialog.dismiss();
            copy_send_popwindo_dialog = null;
        }
    }
    
}
