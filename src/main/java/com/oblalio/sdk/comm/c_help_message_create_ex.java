/*
 * Builds, converts and stores chat posts and replies of type 2001 (text and pictures) and type
 * 2002 (emotion). The factory methods create an unsaved c_bean_message_detail for a main post,
 * with session uuid "1", or for a reply, with session uuid "-2". send_and_save_message_to_svr
 * turns such a bean into a c_bean_message_info, saves it through c_message_helper and broadcasts
 * the new id. parse_message_info_to_message_detail reads a stored record back by decoding its JSON
 * body. The main and reply serial numbers travel through the record's sn_ex and md5_ex fields, and
 * the save and parse steps must keep the same mapping for a round trip to work.
 */
package com.oblalio.sdk.comm;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.oblalio.sdk.bean.MessageItem;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.c_bean_message_info;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.broadcast.c_comm_broadcast;
import com.oblalio.sdk.db.c_message_helper;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.utils.StringUtil;

import org.json.JSONObject;

/**
 * 聊天：
 * 数据库数据
 * 通知数据
 * 发送数据
 */

public class c_help_message_create_ex {

    /**
     * 解析
     */
    public static c_bean_message_detail parse_message_info_to_message_detail(Context c, String current_user_id, c_bean_message_info msg_info) {
        // Returns null for a null record or for any type other than 2001 and 2002, so callers must
        // check for null. All real parsing is delegated to the private method.
        c_bean_message_detail message_one = null;
        if (msg_info != null) {
            if (msg_info.getMessage_type().intValue() == 2001
                    || msg_info.getMessage_type().intValue() == 2002) {
                message_one = parse_message_info_to_message_detail_2001_2002(c, current_user_id, msg_info);
            }
        }
        return message_one;
    }


    /**
     * Decodes the record's JSON body into a detail bean. It returns null when the body is not
     * valid JSON, lacks message_type or lacks a required key. If an exception is thrown after the
     * bean has been built, the catch falls through to the same return, and the partly filled bean
     * is returned.
     */
    private static c_bean_message_detail parse_message_info_to_message_detail_2001_2002(Context c, String current_user_id, c_bean_message_info message_info) {
        c_bean_message_detail message_one = null;
        try {
            if (message_info.getMessage_type().intValue() == 2001 || message_info.getMessage_type().intValue() == 2002) {
                // The stored body passes through Html.fromHtml, which decodes HTML entities,
                // between two StringUtil conversions. The result must be JSON text, or the
                // JSONException ends parsing.
                String str = message_info.getMessage().toString();
                str = StringUtil.replaceAllSpace_To_O(str);
                str = StringUtil.replaceAll_O_To_Sapce(Html.fromHtml(str).toString());
                JSONObject json = new JSONObject(str);
                // A body may be wrapped in a content object. When it is, every later key is read
                // from inside that object.
                if (json.has("content")) {
                    json = json.getJSONObject("content");
                }
                String tmp_mlist_picture_str = "";
                if (json.has("mlist_message_pic")) {
                    tmp_mlist_picture_str = json.getString("mlist_message_pic");
                }
                // A picture value stored as the string "[a.jpg,b.jpg]" loses its brackets and
                // splits into {"a.jpg", "b.jpg"}. An absent or empty value leaves list_pic null
                // rather than an empty array.
                if (tmp_mlist_picture_str != null && tmp_mlist_picture_str.length() > 0) {
                    tmp_mlist_picture_str = tmp_mlist_picture_str.replaceAll("\\[", "");
                    tmp_mlist_picture_str = tmp_mlist_picture_str.replaceAll("\\]", "");
                }
                String[] list_pic = null;
                if (tmp_mlist_picture_str != null && tmp_mlist_picture_str.length() > 0) {
                    list_pic = tmp_mlist_picture_str.split(",");
                }

                int message_type = -1;
                if (json.has("message_type")) {
                    message_type = json.getInt("message_type");
                }

                // -1 marks a missing message_type. The record is then rejected with a warning
                // instead of producing a bean.
                if (-1 == message_type) {
                    Log.w("parse_message_info_to_message_detail_2001_2002", "消息体错误，异常啊，快检查下");
                    return message_one;
                }

                // A missing send time defaults to 0 and is still passed to changeChatTime to build
                // the display string.
                long message_svr_send_time_long = 0;
                if (json.has("message_svr_send_time_long")) {
                    message_svr_send_time_long = json.getLong("message_svr_send_time_long");
                }
                String message_svr_send_time = ServerTimeHelper.changeChatTime(message_svr_send_time_long);
                String message_svr_id = "0";
                if (json.has("message_svr_id")) {
                    message_svr_id = json.getString("message_svr_id");
                }
                int id = 0;
                if (message_info.getId() != null) {
                    id = message_info.getId();
                }
                boolean me_had_zan = false;
                if (json.has("b_me_had_goo")) {
                    me_had_zan = json.getBoolean("b_me_had_goo");
                }
                boolean me_had_cai = false;
                if (json.has("b_me_had_boo")) {
                    me_had_cai = json.getBoolean("b_me_had_boo");
                }

                boolean is_send_ok = message_info.getIs_send_ok();

                // message_text, message_emotion_id, m_nums_goo, m_nums_boo, m_nums_reply and
                // message_uuid are read with get methods, so a body missing any of them throws and
                // null is returned.
                message_one = new c_bean_message_detail(id, message_svr_id,
                        message_info.getUserid_send_id(), message_info.getUserid_receive_id(), message_svr_send_time,
                        message_svr_send_time_long, json.getInt("message_type"), list_pic, json.getString("message_text"),
                        json.getString("message_emotion_id"), json.getInt("m_nums_goo"),
                        json.getInt("m_nums_boo"), json.getInt("m_nums_reply"), false, json.getString("message_uuid"),
                        me_had_zan, me_had_cai, is_send_ok, 0);
                // Session uuid "1" is a main post: sn_ex holds its own serial, its reply serial is
                // "0", and its reply count is recounted from the database on every parse. Uuid
                // "-2" is a reply: md5_ex holds the main post's serial, and the reply serial comes
                // from the body.
                if (message_info.getMessage_session_uuid().equals(String.valueOf(1))) {
                    message_one.setMessage_main_sn(message_info.getMessage_sn_ex());
                    message_one.setMessage_reply_sn("0");
                    int reply_nums = c_message_helper.get_reply_message_count(c, message_info.getMessage_sn_ex());
                    message_one.setReply_nums(reply_nums);
                } else if (message_info.getMessage_session_uuid().equals(String.valueOf(-2))) {
                    message_one.setMessage_main_sn(message_info.getMessage_md5_ex());
                    message_one.setMessage_reply_sn(json.getString("message_reply_sn"));
                }
                // Messages from other users are forced to sent-ok, so only the current user's own
                // messages can show as unsent.
                if (message_one.getSend_user_id().equals(current_user_id)) {
                    message_one.setSend_by_me(true);
                } else {
                    message_one.setSend_by_me(false);
                    message_one.setIs_send_ok(true);
                }
                message_one.setTopicMsgSortIcon(json.optString("topic_msg_sort_icon", ""));
                message_one.setTopicMsgType(message_info.getTopicMsgType());
                message_one.setTopicMsgIndex(message_info.getTopicMsgIndex());
                // The three-point type is reset to 0 here, because parsing does not consult
                // show_three_point.
                message_one.set_n_show_three_point_type(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message_one;
    }

    public static void sendAddSaveMsgTOSvr(Context context, MessageItem msgItem) {
    }


    /**
     * 本地保存 发送
     */
    public static void send_and_save_message_to_svr(Context c, c_bean_message_detail msg_detail, String userId, String groupId) {
        // Only a detail without a database id (id <= 0) is saved and sent. The id written back
        // below makes a second call with the same object only log, which keeps duplicate rows out.
        if (msg_detail != null && msg_detail.getId() <= 0) {
            String message_md5_ex = "";
            // md5_ex first takes the main serial for a post or the reply serial for a reply. The
            // session-uuid branch below then overwrites it with "0" or with the main serial.
            if (msg_detail.get_message_uuid().equals(String.valueOf(1))) {
                message_md5_ex = msg_detail.getMessage_main_sn();
            } else if (msg_detail.get_message_uuid().equals(String.valueOf(-2))) {
                message_md5_ex = msg_detail.getMessage_reply_sn();
            }

            c_bean_message_info message_info = new c_bean_message_info(msg_detail.getSend_user_id(),
                    msg_detail.getUserid_recived_id(), c_bean_message_detail.to_json_string(msg_detail, false),
                    msg_detail.get_message_uuid(), msg_detail.getMessage_type(),
                    message_md5_ex);
            //设置消息默认为发送失败
            message_info.setIs_send_ok(false);
            // idx_ex takes the server-adjusted time in milliseconds at the moment of saving.
            message_info.setIdx_ex(ServerTimeHelper.getInstance(c).getServerTimeInMillis());
            // This is the inverse of the parser's mapping. A post stores its main serial in sn_ex
            // and "0" in md5_ex, and a reply stores its reply serial in sn_ex and the main serial
            // in md5_ex.
            if (message_info.getMessage_session_uuid().equals(String.valueOf(1))) {
                message_info.setMessage_sn_ex(msg_detail.getMessage_main_sn());
                message_info.setMessage_md5_ex("0");
            } else if (message_info.getMessage_session_uuid().equals(String.valueOf(-2))) {
                message_info.setMessage_sn_ex(msg_detail.getMessage_reply_sn());
                message_info.setMessage_md5_ex(msg_detail.getMessage_main_sn());
            }
            // The database id returned by the save becomes the id of both the record and the
            // detail. The broadcast then carries that id as a string, with userId, groupId and a
            // final "0".
            message_info.setId(c_message_helper.message_save_message_to_db_ex(c, message_info, true, true));
            msg_detail.setId(message_info.getId());
            Log.d("dev", "groupId=" + groupId);
            c_comm_broadcast.send_broadcast_svr_send_message(c, message_info.getId().toString(), userId, groupId, "0");
        } else {
            Log.d("send_and_save_message_to_svr", "发送消息，消息已经存在了,解决重复消息问题");
        }
    }


    public static int show_three_point(Context c, c_bean_message_detail message_one) {
        // Uses the message's recipient id as the group id. For main posts that field holds the
        // group, and for the reply factories it holds main_message_id.
        return show_three_point(c, message_one, message_one.getUserid_recived_id());
    }

    /**
     * 返回三点菜单类型
     */
    public static int show_three_point(Context c, c_bean_message_detail message_one, String group_id) {
        // Returns 0 for no menu, 1 when b_show_2 is set and 2 for a delete-only menu. A null
        // message also gives 0.
        int rt = 0;
        if (message_one != null) {
            boolean b_show_2 = false;
            boolean b_show_delete = false;

            // Looks up the current login user's record in group_id, passing "0" as the last
            // argument. A null result means there is no membership record.
            c_group_bean bean_myself = c_group_data.get_group_db().getGroup(c, null, c_comm_helper.c_fun.c_login.get_userid(c), null, group_id, null, "0");

            if (bean_myself != null) {
                // Permission "0" gives menu 1 on other users' messages and menu 2 on the user's
                // own. Any other permission, or no record, gives 2 on the user's own messages and
                // 0 on others'. For example, a member with permission "5" viewing someone else's
                // post gets 0.
                if (bean_myself.getGroup_permission().equals("0")) {
                    if (message_one.isSend_by_me()) {
                        b_show_delete = true;
                    } else {
                        b_show_2 = true;
                    }
                } else {
                    if (message_one.isSend_by_me()) {
                        b_show_delete = true;
                    }
                }
            } else {
                if (message_one.isSend_by_me()) {
                    b_show_delete = true;
                }
            }

            if (b_show_2 || b_show_delete) {
                if (b_show_2) {
                    rt = 1;
                } else {
                    rt = 2;
                }
            }
        }
        return rt;
    }

    /**
     * 聊天窗口 动态根据话题图片数量改变大小
     */
    public static int caclulate_chat_window_pic_item(Activity a, int nums) {
        // Returns a per-picture size in pixels: the screen width minus a fixed dp margin, divided
        // by the column count. A count of 0 gives 0.
        int item_show = 0;
        int screent_width = PhoneHelper.getScreenWidth(a);
        if (nums == 0) {
            item_show = 0;
        } else if (1 == nums) {
            // For example, with a 1080 px screen where screenDpToPx gives 378 for 126 dp, one
            // picture gets 702 px.
            int iamgeview_total_width = screent_width - PhoneHelper.screenDpToPx(a, 126);
            item_show = iamgeview_total_width / 1;
        } else if (2 == nums) {
            int iamgeview_total_width = screent_width - PhoneHelper.screenDpToPx(a, 129);
            item_show = iamgeview_total_width / 2;
        } else if (4 == nums) {
            // Four pictures use the same two-column layout as two, giving a 2x2 grid. A count of
            // 3, any count above 4 and any negative count fall to three columns. For example, 1080
            // px minus 414 px gives 666, and 666 / 3 is 222 px.
            int iamgeview_total_width = screent_width - PhoneHelper.screenDpToPx(a, 129);
            item_show = iamgeview_total_width / 2;
        } else {
            int iamgeview_total_width = screent_width - PhoneHelper.screenDpToPx(a, 138);
            item_show = iamgeview_total_width / 3;
        }
        return item_show;
    }

    /**
     * 创建主贴
     */
    public static c_bean_message_detail factory_create_main_post_msg(Context c, String content_text,
                                                                     String[] list_pic, int goo, int boo, int reply,
                                                                     String send_user_id, String recived_group_id, long server_now_time) {

        // Builds an unsaved main post with svr id "0", a fresh uuid as the main serial and session
        // uuid "1", which is the shape send_and_save_message_to_svr expects. Unlike the reply
        // factories, it sets neither is_send_ok nor the formatted send time.
        c_bean_message_detail send_message_one = new c_bean_message_detail();
        send_message_one.setSend_by_me(true);
        send_message_one.setZan_nums(goo);
        send_message_one.setCai_nums(boo);
        send_message_one.setReply_nums(reply);
        send_message_one.setSend_user_id(send_user_id);
        send_message_one.setUserid_recived_id(recived_group_id);
        send_message_one.setMessage_type(2001);
        send_message_one.setMessage_text(content_text);
        send_message_one.set_message_svr_send_time_long(server_now_time);
        send_message_one.setMlist_message_pic(list_pic);
        send_message_one.setMessage_svr_id("0");
        send_message_one.setMessage_main_sn(PhoneHelper.uuidCreate());
        send_message_one.set_message_uuid(String.valueOf(1));
        // The three-point type is computed last because show_three_point reads send_by_me and the
        // recipient id set above.
        send_message_one.set_n_show_three_point_type(show_three_point(c, send_message_one));
        return send_message_one;
    }

    /**
     * 创建主贴：表情
     */
    public static c_bean_message_detail factory_create_main_post_msg_emotion(Context c, int expressCardEmotionId,
                                                                             String send_user_id, String recived_group_id) {
        // Reads the server time itself instead of taking it as a parameter like the other
        // factories. Counts start at 0 and no text or pictures are set.
        long server_time_long = ServerTimeHelper.getInstance(c).getServerTimeInMillis();
        c_bean_message_detail send_message_one = new c_bean_message_detail();
        send_message_one.setSend_by_me(true);
        send_message_one.setZan_nums(0);
        send_message_one.setCai_nums(0);
        send_message_one.setReply_nums(0);
        send_message_one.setSend_user_id(send_user_id);
        send_message_one.setUserid_recived_id(recived_group_id);
        send_message_one.setMessage_type(2002);
        send_message_one.set_message_svr_send_time_long(server_time_long);
        send_message_one.setMessage_emotion_id(String.valueOf(expressCardEmotionId));
        send_message_one.setMessage_svr_id("0");
        send_message_one.setMessage_main_sn(PhoneHelper.uuidCreate());
        send_message_one.set_message_uuid(String.valueOf(1));
        send_message_one.set_n_show_three_point_type(show_three_point(c, send_message_one));
        return send_message_one;
    }

    /**
     * 创建回复消息
     */
    public static c_bean_message_detail factory_create_reply_msg(Context c, String content_text,
                                                                 String[] list_pic, String send_user_id, String main_message_id, String message_sn_ex,
                                                                 long server_now_time) {
        // Builds an unsaved reply. main_message_id goes into the recipient field, message_sn_ex
        // becomes the main serial, a fresh uuid becomes the reply serial, and the session uuid is
        // "-2".
        c_bean_message_detail send_message_detail = new c_bean_message_detail();
        send_message_detail.setSend_by_me(true);
        send_message_detail.setZan_nums(0);
        send_message_detail.setCai_nums(0);
        send_message_detail.setReply_nums(0);
        send_message_detail.setSend_user_id(send_user_id);
        send_message_detail.setUserid_recived_id(main_message_id);
        send_message_detail.setMessage_type(2001);
        // The bean is marked sent-ok here, although send_and_save_message_to_svr still stores its
        // record with is_send_ok false.
        send_message_detail.setIs_send_ok(true);
        send_message_detail.setMessage_text(content_text);
        send_message_detail.set_message_svr_send_time_long(server_now_time);
        send_message_detail.setMessage_svr_send_time(ServerTimeHelper.changeChatTime(server_now_time));
        send_message_detail.setMlist_message_pic(list_pic);
        send_message_detail.setMessage_reply_sn(PhoneHelper.uuidCreate());
        send_message_detail.setMessage_svr_id("0");
        send_message_detail.setMessage_main_sn(message_sn_ex);
        send_message_detail.set_message_uuid(String.valueOf(-2));
        // Through the one-argument show_three_point, main_message_id is used as the group id for
        // this lookup.
        send_message_detail.set_n_show_three_point_type(show_three_point(c, send_message_detail));
        return send_message_detail;
    }

    /**
     * 创建回复消息：表情
     */
    public static c_bean_message_detail factory_create_reply_msg_emotion(Context c, int emotion_id,
                                                                         String send_user_id, String main_message_id, String message_sn_ex, long server_now_time) {
        // Same layout as factory_create_reply_msg, but with type 2002 and an emotion id instead of
        // text and pictures. is_send_ok is not set.
        c_bean_message_detail send_message_detail = new c_bean_message_detail();

        send_message_detail.setSend_by_me(true);
        send_message_detail.setCai_nums(0);
        send_message_detail.setZan_nums(0);
        send_message_detail.setReply_nums(0);
        send_message_detail.setSend_user_id(send_user_id);
        send_message_detail.setUserid_recived_id(main_message_id);
        send_message_detail.setMessage_emotion_id(String.valueOf(emotion_id));

        send_message_detail.setMessage_type(2002);
        send_message_detail.set_message_svr_send_time_long(server_now_time);
        send_message_detail.setMessage_svr_send_time(ServerTimeHelper.changeChatTime(server_now_time));
        send_message_detail.setMessage_svr_id("0");
        send_message_detail.setMessage_main_sn(message_sn_ex);
        send_message_detail.setMessage_reply_sn(PhoneHelper.uuidCreate());
        send_message_detail.set_message_uuid(String.valueOf(-2));
        send_message_detail.set_n_show_three_point_type(show_three_point(c, send_message_detail));
        return send_message_detail;
    }

    /**
     * 获取指定消息的时间
     */
    public static String get_message_time_by_message_id(Context c, int message_id) {
        // Loads the record by id and parses it as the current user. It returns "" when the record
        // is missing or is not a 2001 or 2002 message.
        String time = "";
        c_bean_message_info info = c_message_helper.message_get_one_chat_message(c, String.valueOf(message_id), false);
        if (info != null) {
            c_bean_message_detail detail = parse_message_info_to_message_detail(c, UserHelper.getUserid(c), info);
            if (detail != null) {
                time = detail.getMessage_svr_send_time();
            }
        }
        return time;
    }

    /**
     * 重发广播
     */
    public static void resend_message_to_svr(Context context, int msgId, String userId, String groupId, String msgType) {
        // Only broadcasts the existing id with the message type. The stored record is not changed
        // here.
        c_comm_broadcast.send_broadcast_svr_re_send_file(context, String.valueOf(msgId), userId, groupId, msgType);
    }

}
