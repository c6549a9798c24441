/*
 * Opens the post or reply that a group notification points to. The main post, and a reply when a
 * reply sn is given, is first looked up in the local message database by server sn. If the needed
 * records are cached, the relay window opens at once. Otherwise request 606 fetches the post with
 * its replies, and each item is decoded, parsed, saved to the database, re-read and then opened.
 * Outcomes that open no window go to ClickEventCallBack: onFailed for network or response
 * problems, onNotExist with one of the error codes below. Server calls run on AsyncTask, so their
 * results arrive on the UI thread.
 */
package com.oblalio.sdk.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.bean.BeanNotifyConterMsg;
import com.oblalio.sdk.bean.c_message_one_item;
import com.oblalio.sdk.db.c_help_db_message_lobi;
import com.oblalio.sdk.db.c_message;
import com.oblalio.sdk.dialog.Weme_ProgressDialog;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.helper.http.group.GroupHttp;
import com.oblalio.sdk.utils.Base64Utils;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyManagerClickHelper {

    // 主贴null
    public static final int ERROR_MAIN_MSG_NOT_EXSIT = 1;
    // 回帖null
    public static final int ERROR_REPLY_MSG_NOT_EXSIT = 2;
    // 主贴sn为空
    public static final int ERROR_MESSAGE_SN_NOT_EXSIT = 3;

    /**
     * Passes isFinish as false, so the current screen is not asked to close before the post opens.
     */
    public static void dealClickEvent(Context activity, BeanNotifyConterMsg mGroupNotifyBean, final ClickEventCallBack callBack) {
        dealClickEvent(activity, false, mGroupNotifyBean, callBack);
    }

    /**
     * Variant driven by raw sns, with the user and group ids handed to GroupHttp. It never marks a
     * notification read, and every path here opens the main post, never the reply.
     */
    public static void dealClickEvent(final Context context, final String mainSn, String replySn, String userId, String groupId, final ClickEventCallBack callback) {
        // A null, empty or whitespace-only main sn is reported as ERROR_MESSAGE_SN_NOT_EXSIT. This
        // is the only branch that checks the callback for null, so callers must pass a non-null
        // callback.
        if (mainSn == null || mainSn.trim().equals("")) {
            if (callback != null) {
                callback.onNotExist(ERROR_MESSAGE_SN_NOT_EXSIT);
            }
            return;
        }

        // The network is checked before the database, so an offline device reports onFailed even
        // when the post is already cached.
        if (!PhoneHelper.isNetworkOk(context)) {
            callback.onFailed();
            return;
        }

        //db查询数据
        c_message_one_item mainInfo = c_message.message_get_one_message_by_svr_sn(context, mainSn, true);
        c_message_one_item replyInfo = null;
        // When replySn is empty, replyInfo stays null, so the test on the next branch fails and
        // the server is always queried, even if the main post is cached.
        if (!TextUtils.isEmpty(replySn)) {
            replyInfo = c_message.message_get_one_message_by_svr_sn(context, replySn, true);
        }

        // Both records must be cached to skip the request, yet only the main post is opened, with
        // its last flag set to true.
        if (mainInfo != null && replyInfo != null) {
            EnterActivityHelper.startRelayWindow(mainInfo.get_m_message_md5(), context, false,
                    mainInfo.get_m_n_id(), "messagemanager", true);
        } else {
            GroupHttp.requestMainAndReplyBySn606(context, userId, groupId, mainSn, new HttpSimpleAsyncCallback(context, false) {
                @Override
                public void onFailure(Object... objects) {
                    super.onFailure(objects);
                    callback.onFailed();
                }

                @Override
                public void onSuccess(Object... objects) {
                    super.onSuccess(objects);
                    String jsonstr = (String) objects[0];
                    JSONObject o = JSONUtils.getJSONByString(jsonstr);
                    ArrayList<c_message_one_item> mlist_message = new ArrayList<c_message_one_item>();
                    // A body that does not parse, or one with no "content" array, ends in onFailed
                    // before anything is saved.
                    JSONArray json = o == null ? null : o.optJSONArray("content");
                    if (json == null) {
                        callback.onFailed();
                        return;
                    }
                    for (int i = 0; i < json.length(); i++) {

                        // Each item's "one_message" is Base64-decoded and then HTML-URL-decoded
                        // before it is parsed into a message.
                        String str_one_msg = Base64Utils.decode_ex(json.optJSONObject(i).optString("one_message"));
                        String sx = PhoneHelper.htmlUrlDecoder(str_one_msg);

                        c_message_one_item msg_one = c_message.message_convert_string_2_message(sx);
                        // Items that fail to parse, or whose md5 step returns null, are dropped
                        // without error. Only the rest are marked as complete data and kept.
                        if (msg_one != null) {
                            msg_one = c_message.message_set_message_md5(msg_one);
                            if (msg_one != null) {
                                msg_one.set_is_message_data_ok(true);
                                mlist_message.add(msg_one);
                            }
                        }
                    }

                    // The batch is saved before the re-query because the window is opened from the
                    // stored record's md5 and id, not from the parsed objects.
                    c_help_db_message_lobi.message_save_message_to_db_translation_ex(context, mlist_message);

                    // Only the main post is checked after saving. A missing reply is not reported
                    // on this path.
                    c_message_one_item main_message_info = c_message.message_get_one_message_by_svr_sn(context, mainSn, true);
                    if (main_message_info == null) {
                        callback.onNotExist(ERROR_MAIN_MSG_NOT_EXSIT);
                    } else {
                        EnterActivityHelper.startRelayWindow(main_message_info.get_m_message_md5(), context, false,
                                main_message_info.get_m_n_id(), "messagemanager", true);
                    }
                }
            });
        }
    }

    /**
     * 处理点击事件。
     *
     * @param isFinish 进入帖子详情前是否要关闭该页面
     */
    public static void dealClickEvent(Context activity, boolean isFinish, BeanNotifyConterMsg mGroupNotifyBean, final ClickEventCallBack callBack) {
        final String main_message_svr_sn = mGroupNotifyBean.getPostSn();
        final String reply_message_svr_sn = mGroupNotifyBean.getReplySn();
        final String group_id = mGroupNotifyBean.getGroupId();
        final String notify_sn = mGroupNotifyBean.getNotifySn();


        //更新通知状态
        updataNotify2Read(activity, notify_sn);

        // This check runs after the notification has already been marked read, so a blank main sn
        // still clears the notification.
        if (main_message_svr_sn == null || main_message_svr_sn.trim().equals("")) {
            if (callBack != null) {
                callBack.onNotExist(ERROR_MESSAGE_SN_NOT_EXSIT);
            }
            return;
        }

        // The network is checked before the cache, as in the sn-based variant, so being offline
        // always yields onFailed.
        if (!PhoneHelper.isNetworkOk(activity)) {
            callBack.onFailed();
            return;
        }

        c_message_one_item main_message_info = c_message.message_get_one_message_by_svr_sn(activity, main_message_svr_sn, true);

        // 是否扫描回帖
        boolean scanReplyMsg = true;
        // Only null or "" counts as having no reply. A whitespace-only reply sn sets scanReplyMsg
        // here, but the server path below trims it and treats it as absent.
        if (reply_message_svr_sn == null || reply_message_svr_sn.equals("")) {
            scanReplyMsg = false;
        }

        //db查询数据
        c_message_one_item reply_message_info = c_message.message_get_one_message_by_svr_sn(activity, reply_message_svr_sn, true);

        // Example: main cached and no reply sn opens the main post directly. Main cached and a
        // reply sn given but not cached goes to the server. Main not cached always goes to the
        // server.
        if (main_message_info != null && (reply_message_info != null || !scanReplyMsg)) {

            if (scanReplyMsg) {
                // The reply opens with its last flag false; the main post opens with it true.
                EnterActivityHelper.startRelayWindow(reply_message_info.get_m_message_md5(), activity, isFinish,
                        reply_message_info.get_m_n_id(), "messagemanager", false);
            } else {
                EnterActivityHelper.startRelayWindow(main_message_info.get_m_message_md5(), activity, isFinish,
                        main_message_info.get_m_n_id(), "messagemanager", true);
            }
        } else {

            // The progress dialog is dismissed at the start of onSuccess. getMsgFromSvrBySN calls
            // onSuccess after every completed request, success or not.
            Weme_ProgressDialog.getProgressDialog().show(activity,
                    ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);

            getMsgFromSvrBySN(activity, group_id, main_message_svr_sn, callBack, new GetSvrMsgCallBack() {
                @Override
                public void onSuccess(String str_ok) {
                    Weme_ProgressDialog.getProgressDialog().dismiss();
                    // The response is accepted only if it starts with exactly a space followed by
                    // {"status":0,. Any other prefix, including the same JSON without the leading
                    // space, ends in onFailed.
                    if (!str_ok.isEmpty() && str_ok.startsWith(" {\"status\":0,")) {

                        JSONObject o = JSONUtils.getJSONByString(str_ok);
                        if (o == null) {
                            callBack.onFailed();
                            return;
                        }
                        try {
                            ArrayList<c_message_one_item> mlist_message = new ArrayList<c_message_one_item>();
                            // Unlike the sn-based variant, this path uses getJSONArray,
                            // getJSONObject and getString. A missing key throws JSONException,
                            // which is caught below and reported as onFailed.
                            JSONArray o_ar = o.getJSONArray("content");
                            for (int i = 0; i < o_ar.length(); i++) {

                                String str_one_msg = Base64Utils.decode_ex(o_ar.getJSONObject(i).getString("one_message"));
                                String sx = PhoneHelper.htmlUrlDecoder(str_one_msg);

                                c_message_one_item msg_one = c_message.message_convert_string_2_message(sx);
                                if (msg_one != null) {
                                    msg_one = c_message.message_set_message_md5(msg_one);
                                    if (msg_one != null) {
                                        msg_one.set_is_message_data_ok(true);
                                        mlist_message.add(msg_one);
                                    }
                                }

                            }

                            // As in the other path, the items are saved first so the lookups below
                            // can read them back by sn.
                            c_help_db_message_lobi.message_save_message_to_db_translation_ex(activity, mlist_message);


                            //db查询数据
                            c_message_one_item main_message_info = c_message.message_get_one_message_by_svr_sn(activity, main_message_svr_sn, true);
                            c_message_one_item reply_message_info = null;
                            if (reply_message_svr_sn != null && !reply_message_svr_sn.trim().equals("")) {
                                reply_message_info = c_message.message_get_one_message_by_svr_sn(activity, reply_message_svr_sn, true);
                            }

                            // The checks run in order. A missing main post gives
                            // ERROR_MAIN_MSG_NOT_EXSIT. A non-blank reply sn with no stored reply
                            // gives ERROR_REPLY_MSG_NOT_EXSIT. Otherwise the reply opens if a
                            // reply sn was given, else the main post.
                            if (main_message_info == null) {
                                callBack.onNotExist(ERROR_MAIN_MSG_NOT_EXSIT);
                            } else

                            if (reply_message_svr_sn != null && !reply_message_svr_sn.trim().equals("")
                                    && reply_message_info == null) {
                                callBack.onNotExist(ERROR_REPLY_MSG_NOT_EXSIT);
                            } else {
                                //判断是否跳转到回帖
                                if (reply_message_svr_sn != null && !reply_message_svr_sn.trim().equals("")) {
                                    EnterActivityHelper.startRelayWindow(reply_message_info.get_m_message_md5(), activity, isFinish,
                                            reply_message_info.get_m_n_id(), "messagemanager", false);
                                } else {
                                    EnterActivityHelper.startRelayWindow(main_message_info.get_m_message_md5(), activity, isFinish,
                                            main_message_info.get_m_n_id(), "messagemanager", true);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailed();
                        }
                    } else {
                        callBack.onFailed();
                    }
                }
            });
        }

    }

    /**
     * Request 614 looks up a message by sn. Only content.message_id is passed to the callback. Any
     * parse or lookup failure is caught and the callback is never invoked.
     */
    private static void getMessageSvrIdBySn(String message_sn, final GetSvrMsgCallBack callBack) {
        HashMap<String, Object> o_map = new HashMap<String, Object>();
        o_map.put("message_sn", message_sn);
        final String str_url = HttpWrapper.getWhUrl(614, o_map);

        AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {
            String str_ok = "";

            @Override
            protected Void doInBackground(Void... params) {
                str_ok = HttpClientEx.hcGet(str_url);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    String svr_id = new JSONObject(str_ok).getJSONObject("content").getString("message_id");
                    callBack.onSuccess(svr_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        t.execute();
    }

    /**
     * Request 606 with message type "0" looks a post up by server id and asks for the full reply
     * list. The raw response string is handed to getSvrMsgCallBack unchecked, so parsing and
     * status checks are left to the caller.
     */
    private static void getMsgFromSvr(final Context context, String main_message_svr_id, final ClickEventCallBack clickEventCallBack, final GetSvrMsgCallBack getSvrMsgCallBack) {

        // message_type 为 0 时使用id查询
        HashMap<String, Object> o_map = new HashMap<String, Object>();
        o_map.put("v_user_id", UserHelper.getUserid(context));
        o_map.put("v_message_current_id", main_message_svr_id);
        o_map.put("v_message_type", "0");
        o_map.put("v_get_full_msg_reply", "yes");

        final String str_url = HttpWrapper.getWhUrl(606, o_map);

        AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {
            String str_ok = "";

            @Override
            protected Void doInBackground(Void... params) {
                str_ok = HttpClientEx.hcGet(str_url);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                getSvrMsgCallBack.onSuccess(str_ok);
            }
        };
        t.execute();
    }

    /**
     * Receives either the raw response body or, from getMessageSvrIdBySn, the extracted message
     * id.
     */
    interface GetSvrMsgCallBack {
        public void onSuccess(String str_ok);
    }

    /**
     * Same request as getMsgFromSvr, but type "1" makes the server treat v_message_current_id as a
     * main-post sn, and it is scoped by group id.
     */
    private static void getMsgFromSvrBySN(final Context context, String group_id, String main_message_svr_sn, final ClickEventCallBack clickEventCallBack, final GetSvrMsgCallBack getSvrMsgCallBack) {

        // message_type:1 为使用主帖sn 查询，0为使用id查询
        HashMap<String, Object> o_map = new HashMap<String, Object>();
        o_map.put("v_group_id", group_id);
        o_map.put("v_user_id", UserHelper.getUserid(context));
        o_map.put("v_message_current_id", main_message_svr_sn);
        o_map.put("v_message_type", "1"); // 1:使用主帖sn查询
        o_map.put("v_get_full_msg_reply", "yes");

        final String str_url = HttpWrapper.getWhUrl(606, o_map);

        // Logs the full request URL at verbose level.
        Log.v("jsonObject", str_url);

        AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {
            // Set on the background thread and read in onPostExecute. AsyncTask makes the write
            // visible to the UI-thread callback.
            String str_ok = "";

            @Override
            protected Void doInBackground(Void... params) {
                str_ok = HttpClientEx.hcGet(str_url);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                getSvrMsgCallBack.onSuccess(str_ok);
            }
        };
        t.execute();
    }

    /**
     * 点击后更新通知状态
     */
    public static void updataNotify2Read(Context context, String notify_sn) {
        // Updates the notification status for the current user in the group database by notify sn.
        String user_id = UserHelper.getUserid(context);
        c_group_data.get_group_db().updateNotifiesStatus(context, null, user_id, notify_sn);
    }

    /**
     * onNotExist receives one of the ERROR_ codes above, not a boolean, despite its parameter
     * name.
     */
    public static interface ClickEventCallBack {
        public void onFailed();
        public void onNotExist(int isReply);
    }
}
