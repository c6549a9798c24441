/*
 * Shows the notification center: a title fragment above the new-notification list. Both fragments
 * get the same arguments asking for new notifications. The list tells the activity when its bar
 * view is ready, and only then is the title's read-all button wired to mark every notification
 * read.
 */
package com.oblalio.sdk.notify;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.utils.ResourceUtils;

/**
 * 通知中心页面, 点推送的通知时打开: 标题栏NotifyCenterTitle和新通知列表NotifyCenterFragment,
 * 标题栏右侧按钮标记全部已读
 */
public class Weme_NotifyCenterActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResId(this, "layout", "weme_notify_center_activity"));

        // One Bundle is shared by both fragments, so isGetNewNotify is the same for the title and
        // the list.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGetNewNotify", true);
        final NotifyCenterTitle title = new NotifyCenterTitle();
        title.setArguments(bundle);
        final NotifyCenterFragment notifyFragment = new NotifyCenterFragment();
        notifyFragment.setArguments(bundle);
        // 标题栏先加入, 列表创建完成时标题栏的view已经存在
        notifyFragment.setOnViewCureatedListener(new BaseFragment.IViewCreateListener() {
            @Override
            public void onBarViewCreated() {
                // getRead_all_layout is read inside the callback because the title's view does not
                // exist until its fragment has created it.
                title.getRead_all_layout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyFragment.readAllNotifies();
                    }
                });
            }
        });
        // Both fragments go in one transaction, so they are attached together in the order added.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ResourceUtils.getResId(this, "id", "weme_id_notify_center_title"), title);
        ft.replace(ResourceUtils.getResId(this, "id", "weme_id_slidingmenu_home_activity_frame"), notifyFragment);
        ft.commit();
    }
}
