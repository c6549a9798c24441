/*
 * Shows the notify center's title bar as a fragment. onActivityCreated reads the mode, then sets
 * the title text and icon, then binds the back button, in that order because init_view depends on
 * the mode. The back button closes the activity with finish animations and records operation code
 * 2702. The read-all area is only exposed through getRead_all_layout, for the host to wire.
 */
package com.oblalio.sdk.notify;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.ResourceUtils;

/**
 * 通知中心标题栏
 */
public class NotifyCenterTitle extends Fragment {

    private TextView title_name;

    private RelativeLayout back_layout, read_all_layout;

    private ImageView weme_read_all_iv;

    /**
     * Defaults to true both here and when the argument is missing, so absent arguments show the
     * new-notify title and the read icon.
     */
    private boolean isGetNewNotify = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init_data();
        init_view();
        init_event();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int weme_layout_notify_center_title = ResourceUtils.getResId(getActivity(), "layout", "weme_layout_notify_center_title");
        return inflater.inflate(weme_layout_notify_center_title, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 初始化数据
     */
    private void init_data() {
        if (getArguments() != null) {
            isGetNewNotify = getArguments().getBoolean("isGetNewNotify", true);
        }
    }


    /**
     * Lookups go through getView, so this must run after onCreateView; the mode picks the title
     * text and whether the icon uses the clear or the read drawable.
     */
    private void init_view() {
        int id_back_layout = ResourceUtils.getResId(getActivity(), "id", "weme_back_layout");
        back_layout = (RelativeLayout) getView().findViewById(id_back_layout);

        int id_title_name = ResourceUtils.getResId(getActivity(), "id", "weme_title_name");
        title_name = (TextView) getView().findViewById(id_title_name);

        int id_read_all_layout = ResourceUtils.getResId(getActivity(), "id", "weme_read_all_layout");
        read_all_layout = (RelativeLayout) getView().findViewById(id_read_all_layout);

        int weme_id_read_all_iv = ResourceUtils.getResId(getActivity(), "id", "weme_read_all_iv");
        weme_read_all_iv = (ImageView) getView().findViewById(weme_id_read_all_iv);
        int weme_drawable_read_all_iv = ResourceUtils.getResId(getActivity(), "drawable", "weme_group_notify_center_read");

        if (!isGetNewNotify) {
            title_name.setText("历史通知");
            weme_drawable_read_all_iv = ResourceUtils.getResId(getActivity(), "drawable", "weme_group_notify_center_clear");
        } else {
            title_name.setText("通知提醒");
            weme_drawable_read_all_iv = ResourceUtils.getResId(getActivity(), "drawable", "weme_group_notify_center_read");
        }
        weme_read_all_iv.setBackgroundResource(weme_drawable_read_all_iv);
    }

    private void init_event() {
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    /**
     * 退出
     */
    private void exit() {
        // The finish animation ids are resolved by name at call time, and the operation is saved
        // after the finish call.
        int anim_weme_activity_finish_enter = ResourceUtils.getResId(getActivity(), "anim", "weme_activity_finish_enter");
        int anim_weme_activity_finish_exit = ResourceUtils.getResId(getActivity(), "anim", "weme_activity_finish_exit");
        WindowHelper.activityFinshAnimation(getActivity(),anim_weme_activity_finish_enter,anim_weme_activity_finish_exit);
        UserOperationDao.save2DBEX(getActivity(), 2702);
    }

    /**
     * Returns null until onActivityCreated has run init_view.
     */
    public RelativeLayout getRead_all_layout() {
        return read_all_layout;
    }
}
