/*
 * Shows a user's notifications from the local store in a ListView, paging older items on scroll
 * and pulling newer ones on refresh. onActivityCreated wires the views and a dispatch callback,
 * then resetData clears state and calls loadData. loadData queries NotifyDao by status and time
 * window, merges the result into allNotifies, regroups everything into notifyWraps through
 * NotifyWrap.wrapNotifies, and refreshes the adapter and the empty page. allNotifies holds the raw
 * beans and notifyWraps the displayed rows built from them. Item, dialog and bar actions change
 * both lists in memory, then write the change to the database on a background thread.
 */
package com.oblalio.sdk.notify;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.sdk.db.dao.NotifyDao;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.dialog.CustomDialog;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.group.c_group_dialogs;
import com.oblalio.sdk.helper.NotifyManagerClickHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.home.BaseMenuFragment;
import com.oblalio.sdk.home.EmptyDataPage;
import com.oblalio.sdk.home.HomeNewActivity;
import com.oblalio.sdk.notify.dispatch.NotifyDispatch;
import com.oblalio.sdk.notify.dispatch.SimpleNotifyStatusCallback;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotifyCenterFragment extends BaseMenuFragment {

    private ListView mList;
    private View loadingView;

    /**
     * Page size for each query; an older-direction query that returns fewer rows than this marks
     * the list as fully loaded.
     */
    private final int LIMIT = 100;
    /**
     * firstTime and lastTime hold the notify times of the last and first entries of allNotifies;
     * older pages are queried from firstTime and refreshes from lastTime, and resetData sets them
     * to Long.MAX_VALUE and 0 before the first query.
     */
    private long firstTime;
    private long lastTime;

    /**
     * Read from the arguments: true queries status 1 notifies and false queries status 2; it also
     * picks the adapter's mode and the operation code recorded on a click.
     */
    private boolean isGetNewNotify = false;

    /**
     * Blocks a second page load from starting; loadData runs synchronously, so the flag is set
     * only for the span of one call.
     */
    private boolean isLoading = false;

    /**
     * Set once an older-direction query comes back short or null, and it stops further paging
     * until resetData clears it.
     */
    private boolean isLoadOver;

    private EmptyDataPage emptyPage;
    private View footerView;
    private String userId;

    private View view;

    /**
     * False until checkDataResetView first runs, which is when the initial loading view is hidden.
     */
    private boolean isInitData;

    private NotifyCenterAdapter adapter;
    /**
     * Orders rows by their getTime strings in reverse natural string order, so the greater string
     * is listed first.
     */
    private Comparator<NotifyWrap> comparator = new Comparator<NotifyWrap>() {
        @Override
        public int compare(NotifyWrap lhs, NotifyWrap rhs) {
            return rhs.getTime().compareTo(lhs.getTime());
        }
    };
    /**
     * When a conversation is deleted, both lists are discarded and reloaded from the first page.
     */
    private SimpleNotifyStatusCallback callback = new SimpleNotifyStatusCallback() {
        @Override
        public void onConversationDel() {
            resetData();
        }
    };

    /**
     * allNotifies keeps every loaded bean, with refreshed ones prepended; notifyWraps is the
     * sorted, grouped list the adapter holds, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<NotifyBean> allNotifies = new ArrayList<NotifyBean>();
    private List<NotifyWrap> notifyWraps = new ArrayList<NotifyWrap>();

    /**
     * Loads rows newer than lastTime; the isAdded check skips this while the fragment has no
     * activity, which loadData needs.
     */
    @Override
    protected void onRefresh() {
        if (isAdded()) {
            loadData(true);
        }
    }

    /**
     * Each loaded bean still at status 1 is set to 0 and saved on the worker pool, and dispatch
     * code 32 is sent only after that loop ends, so listeners run after the saves.
     */
    @Override
    protected void onClosed() {
        super.onClosed();
        if (allNotifies != null) {
            TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    for (NotifyBean item : allNotifies) {
                        if (item.getNotifyStatus() == 1) {
                            item.setNotifyStatus(0);
                            NotifyDao.saveToDB(getActivity(), item);
                        }
                    }
                    NotifyDispatch.getInstance(getActivity()).disptchNotifyCallback(32, "");
                }
            });
        }
    }

    /**
     * The inflated root is kept in view so that iniViews can look up its children.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_group_notify_center"), null);
        return view;
    }

    /**
     * Views and listeners must exist before the callback is registered and resetData runs, because
     * both lead to loadData, which touches the list, footer and empty page.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        userId = UserHelper.getUserid(getActivity());
        if (getArguments() != null) {
            isGetNewNotify = getArguments().getBoolean("isGetNewNotify", false);
        }
        iniViews();
        initEvent();
        NotifyDispatch.getInstance(getActivity()).registerNotifyCallback(callback);
        super.onActivityCreated(savedInstanceState);
        resetData();
    }

    /**
     * The empty page is a child fragment taken from the layout and starts hidden while the loading
     * view shows. The footer is added before any adapter is set, which older ListView versions
     * require, and only its inner view is shown or hidden.
     */
    private void iniViews() {

        emptyPage = (EmptyDataPage) getChildFragmentManager().findFragmentById(ResourceUtils.getResId(getActivity(), "id", "weme_empty_data_notify_fragment"));
        emptyPage.setDescription("还没有消息通知喔");
        emptyPage.hide();

        loadingView = view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_loading_view"));
        loadingView.setVisibility(View.VISIBLE);

        int id_weme_nc_lv_list = ResourceUtils.getResId(getActivity(), "id", "weme_nc_lv_list");
        mList = (ListView) view.findViewById(id_weme_nc_lv_list);
        View tempView = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_home_listview_footer2"), null);
        footerView = tempView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_home_listview_footer2"));
        mList.addFooterView(tempView);

    }

    private void initEvent() {

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(notifyWraps.get(position));
            }
        });

        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                showItemDialog(position);
                return true;
            }
        });

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this fires when scrolling stops with the footer
                // row visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mList.getLastVisiblePosition() == mList.getCount() - 1) {
                    // 如果拉到最后，开始加载下一页
                    if (!isLoading && !isLoadOver) {
                        // loadData runs on the UI thread and returns before the next line, so the
                        // footer and the isLoading flag are shown and cleared within this one
                        // call.
                        isLoading = true;
                        footerView.setVisibility(View.VISIBLE);
                        loadData(false);
                        isLoading = false;
                        footerView.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }



    //根据是否有数据切换空页面和列表的显示
    private void checkDataResetView() {
        if (notifyWraps == null || notifyWraps.isEmpty()) {
            emptyPage.show();
            mList.setVisibility(View.GONE);
        } else {
            emptyPage.hide();
            mList.setVisibility(View.VISIBLE);
        }
        if (!isInitData) {
            isInitData = true;
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Empties both lists and restores the sentinel window, then loads the first older-direction
     * page; for example, 30 stored rows give one page of 30, and isLoadOver becomes true at once.
     */
    private void resetData() {
        firstTime = Long.MAX_VALUE;
        lastTime = 0;
        isLoadOver = false;
        isLoading = false;
        if (notifyWraps != null) {
            notifyWraps.clear();
        }
        if (allNotifies != null) {
            allNotifies.clear();
        }
        loadData(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        NotifyDispatch.getInstance(getActivity()).unRegisterNotifyCallback(callback);
    }

    /**
     * isNew picks the direction: true asks from lastTime for newer rows, false asks from firstTime
     * for older ones, and each query asks for LIMIT rows. Only older-direction loads can end
     * paging; a refresh never sets isLoadOver.
     */
    private void loadData(boolean isNew) {
        List<NotifyBean> notifies;
        if (isGetNewNotify) {
            notifies = NotifyDao.queryNotifysByStatusAndTime(getActivity(), UserHelper.getUserid(getActivity()),
                    1, isNew ? lastTime : firstTime, isNew, LIMIT);
        } else {
            notifies = NotifyDao.queryNotifysByStatusAndTime(getActivity(), UserHelper.getUserid(getActivity()),
                    2, isNew ? lastTime : firstTime, isNew, LIMIT);
        }
        // With LIMIT 100, a page of 100 keeps paging open, while a page of 99 or a null result
        // closes it.
        if (!isNew && (notifies == null || notifies.size() < LIMIT)) {
            isLoadOver = true;
        }
        // An empty result changes neither list but still reaches checkDataResetView, which hides
        // the first loading view.
        if (notifies != null && !notifies.isEmpty()) {
            if (isNew) {
                Log.d("notify", "new size:" + notifies.size());
                allNotifies.addAll(0, notifies);
            } else {
                allNotifies.addAll(notifies);
            }
            footerView.setVisibility(View.GONE);
            // Rows are rebuilt from the whole of allNotifies on every load, so the grouping covers
            // all merged pages.
            List<NotifyWrap> notifyWraps = NotifyWrap.wrapNotifies(allNotifies);
            Collections.sort(notifyWraps, comparator);
            for (NotifyWrap wrap : notifyWraps) {
                Log.i("notify", wrap.getTime());
            }
            this.notifyWraps.clear();
            this.notifyWraps.addAll(notifyWraps);
            // The adapter is created on the first non-empty result and bound to this.notifyWraps;
            // later loads only signal a change.
            if (adapter == null) {
                adapter = new NotifyCenterAdapter(getActivity(), this.notifyWraps);
                adapter.setNotifyNew(isGetNewNotify);
                mList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // The window bounds come from the two ends of allNotifies; a time that does not parse
            // as a long resets both bounds to their sentinels.
            try {
                lastTime = Long.valueOf(allNotifies.get(0).getNotifyTime());
                firstTime = Long.valueOf(allNotifies.get(allNotifies.size() - 1).getNotifyTime());
            } catch (Exception e) {
                e.printStackTrace();
                firstTime = Long.MAX_VALUE;
                lastTime = 0;
            }
        }

        checkDataResetView();
    }

    /**
     * Only the three handled types carry post serials, and any other type passes empty strings.
     * Each cast follows the type string, so a bean of type 10002 must be a NotifyReply.
     */
    private void itemClick(final NotifyWrap wrap) {
        NotifyBean notify = wrap.getBean();
        Log.i("notify", "itemClick:" + notify);
        if (notify != null) {
            String mainSn = "";
            String replySn = "";
            if (notify.getNotifyType().equals("10003")) {
                NotifyPraise notifyPraise = (NotifyPraise) notify;
                mainSn = notifyPraise.getMainSn();
            } else if (notify.getNotifyType().equals(
                    "10002")) {
                NotifyReply notifyReply = (NotifyReply) notify;
                mainSn = notifyReply.getMainSn();
                replySn = notifyReply.getReplySn();
            } else if (notify.getNotifyType().equals(
                    "10001")) {
                NotifyReview notifyReview = (NotifyReview) notify;
                mainSn = notifyReview.getMainSn();
                replySn = notifyReview.getReplySn();
            }
            NotifyManagerClickHelper.dealClickEvent(
                    getActivity(),
                    mainSn, replySn, userId,
                    notify.getConversationGroupId(),
                    new NotifyManagerClickHelper.ClickEventCallBack() {
                        @Override
                        public void onNotExist(int flag) {
                            // Flags 1 and 2 choose the tip. For any flag the row is dropped from
                            // the view and its beans are deleted from memory and the database,
                            // then the empty page is rechecked.
                            if (flag == 1) {
                                WindowHelper.showTips(getActivity(),
                                        "主贴已被删除");
                            } else if (flag == 2) {
                                WindowHelper.showTips(getActivity(),
                                        "回复已被删除");
                            }
                            notifyWraps.remove(wrap);
                            adapter.notifyDataSetChanged();
                            delItem(wrap);
                            checkDataResetView();
                        }

                        @Override
                        public void onFailed() {
                            WindowHelper.showTips(getActivity(), "获取帖子失败");
                        }
                    });

            // The operation code is recorded whenever the bean is non-null, whatever the callback
            // reports.
            if (isGetNewNotify) {
                UserOperationDao.save2DBEX(getActivity(),
                        2701);
            } else {
                UserOperationDao.save2DBEX(getActivity(),
                        1202);
            }
        }

    }


    /**
     * A grouped wrap removes and deletes each of its beans, while a single wrap removes its one
     * bean. Memory is updated first so the list is right at once, and the database deletes run on
     * a new thread.
     */
    private void delItem(final NotifyWrap wrap) {
        if (wrap.isWrap()) {
            allNotifies.removeAll(wrap.getNotifise());
        } else {
            allNotifies.remove(wrap.getBean());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (wrap.isWrap()) {
                    for (NotifyBean item : wrap.getNotifise()) {
                        NotifyDao.deleteNotify(getActivity(), item.getNotifyId());
                    }
                } else {
                    NotifyDao.deleteNotify(getActivity(), wrap.getBean().getNotifyId());
                }
            }
        }).start();
    }

    /**
     * Created lazily on the first long press and reused after that.
     */
    private c_my_dialog dialog;

    private void showItemDialog(final int position) {
        if (dialog == null) {
            dialog = new c_my_dialog(getActivity(), ResourceUtils.getResId(getActivity(), "layout", "weme_del_friend_dialog"));
            dialog.set_show_in_middle();
        }
        ((TextView) dialog.getDialogView().findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_dialog_item_tex"))).setText("删除该条通知");
        // The click listener is replaced each time the dialog is shown, so it captures the pressed
        // position. The row leaves notifyWraps first, then its beans leave allNotifies and the
        // database.
        dialog.getDialogView().findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_ll_comm_copy_txt_item")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NotifyWrap wrap = notifyWraps.get(position);
                notifyWraps.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                delItem(wrap);
                dialog.dismiss();
                checkDataResetView();
            }
        });
        dialog.show();
    }

    /**
     * 全部已读
     */
    public void readAllNotifies() {
        // Acts only when there is at least one row, which also means the adapter exists.
        // Confirming marks every row read and refreshes the list, and the other button only closes
        // the dialog.
        if (notifyWraps != null && notifyWraps.size() != 0) {
            c_group_dialogs.showHintDialog(getActivity(),
                    "是否确定标记所有通知已读？", true, "取消",
                    new c_group_dialogs.ShowHintDialog() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, "确定", new c_group_dialogs.ShowHintDialog() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            readAll();
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
        }
    }


    /**
     * Statuses are set to 0 on the calling thread, so a following notifyDataSetChanged shows them
     * as read; the beans are then saved one by one on a new thread. Callers must refresh the
     * adapter themselves.
     */
    public void readAll() {
        final List<NotifyBean> notifies = new ArrayList<NotifyBean>();
        for (NotifyWrap temp : notifyWraps) {
            if (temp.isWrap()) {
                for (NotifyBean bean : temp.getNotifise()) {
                    bean.setNotifyStatus(0);
                    notifies.add(bean);
                }
            } else {
                NotifyBean bean = temp.getBean();
                bean.setNotifyStatus(0);
                notifies.add(bean);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (NotifyBean item : notifies) {
                    NotifyDao.saveToDB(getActivity(), item);
                }
            }
        }).start();
    }


    /**
     * Runs only when beans are loaded, so the adapter exists when the positive button refreshes
     * it. Both lists are cleared first, then the database delete for the current user runs on a
     * new thread and its result is only logged.
     */
    public void deleteAllNotifies() {
        if (allNotifies != null && !allNotifies.isEmpty()) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            notifyWraps.clear();
                            allNotifies.clear();
                            adapter.notifyDataSetChanged();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean s = NotifyDao.deleteNotifyByUserId(getActivity(), UserHelper.getUserid(getActivity()));
                                    Log.w("del", "sss:" + s);
                                }
                            }).start();
                            dialog.dismiss();
                            checkDataResetView();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            new CustomDialog.Builder(getActivity())
                    .setMessage("清空通知提醒？").setPositiveButton("清空", listener).setNegativeButton("取消", listener).create().show();
        }
    }


    /**
     * Builds the top bar: the delete button opens the clear-all confirmation, and the close button
     * requires the host activity to be a HomeNewActivity.
     */
    @Override
    public View onBarViewCreate() {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_h_notify_bar"), null);

        view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_notify_del")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllNotifies();
            }
        });
        view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_notify_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeNewActivity) getActivity()).backToGame();
            }
        });
        return view;
    }

}
