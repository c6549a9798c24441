/*
 * Holds one chat message as a mutable bean and turns it into JSON text. Fields start at
 * placeholder values such as "0", "" or -1 and are filled by the full constructor or by setters.
 * clone builds a copy through the getters, and to_json_string reads the getters into an org.json
 * object whose text is passed through CharHelper.sqliteEscape. getMessage_emotion_id rewrites the
 * text "null" to "", so the JSON and clone paths, which both use that getter, see "" instead.
 */
package com.oblalio.sdk.bean;

import com.oblalio.sdk.helper.CharHelper;

import java.util.Arrays;

import org.json.JSONObject;

public class c_bean_message_detail {
	private String topicMsgSortIcon;
	/**
	 * Picture addresses used by to_json_string when b_post_file is true; it is public and set
	 * directly, not by the constructor or clone, so a cloned bean starts with it null.
	 */
	public String[] mlist_message_pic_svr;// 向服务器发送的图片url。
	private int id = 0;
	// 唯一标示，数据库自动产生。
	private String message_svr_id = "0";
	// 服务器返回的消息标示。
	private String message_main_sn = "0";
	// 一场会话的唯一标识 主消息的消息ID
	private String message_reply_sn = "0";
	// 一条回复消息的ID
	private String send_user_id = "0";
	// 发送者ID。
	private String userid_recived_id = "0";
	// 接收消息的id。
	private String message_svr_send_time = "";
	// 服务器发送日期。
	private long message_svr_send_time_long = 0;
	// 服务器发送日期long类型
	private int message_type = -1;
	// 消息类型。
	private String mlist_message_pic[];// 本地图片列表（有序）。
	private String message_text = "";
	// 消息文本内容。
	private String message_emotion_id = "";
	// 表情id。
	private int zan_nums = 0;
	// 赞数。
	private int cai_nums = 0;
	// 踩数。
	private int reply_nums = 0;
	// 回复数。
	private boolean send_by_me;
	// 是否是自己发送的消息。
	private String message_uuid = "";
	private boolean me_had_zan = false;
	// 我是否已经点过赞。
	private boolean me_had_cai = false;
	// 我是否已经点过踩。
	private boolean is_send_ok = true;
	// 消息是否已经发送成功。
	private String topicMsgType = "0"; // 主题消息的横竖屏、类型
	private String topicMsgIndex = "0"; // 主题消息的排序index
	/**
	 * Set by the full constructor, copied by clone and printed by toString, but never written to
	 * JSON.
	 */
	private int n_show_three_point_type = 0;
	/**
	 * Public counter that no method here changes; clone does not copy it, so a clone starts at 0.
	 */
	public int upload_file_times = 0;
	/**
	 * clone and to_json_string leave this out, so a clone starts at 0.
	 */
	private int item_pic_width = 0;

	/**
	 * Leaves every field at its declared default: send_by_me is false and both picture arrays are
	 * null, so to_json_string writes an empty picture string.
	 */
	public c_bean_message_detail() {

	}

	/**
	 * Copies each argument straight into its field without checks; the picture array is stored by
	 * reference, so later changes to the caller's array show here. message_main_sn,
	 * message_reply_sn and the topic fields keep their defaults and must be set afterwards.
	 */
	public c_bean_message_detail(int message_db_n_id, String message_svr_id,
			String send_user_id, String userid_recived_id,
			String message_svr_send_time, long message_svr_send_time_long,
			int message_type, String[] m_csv_pic_list, String message_text,
			String message_emotion_id, int m_nums_goo, int m_nums_boo,
			int m_nums_reply, boolean b_is_my_message_receice,
			String message_uuid, boolean b_me_had_goo, boolean b_me_had_boo,
			boolean b_is_send_ok, int n_show_three_point_type) {
		this.id = message_db_n_id;
		this.message_svr_id = message_svr_id;
		this.send_user_id = send_user_id;
		this.userid_recived_id = userid_recived_id;
		this.message_svr_send_time = message_svr_send_time;
		this.message_svr_send_time_long = message_svr_send_time_long;
		this.message_type = message_type;
		this.mlist_message_pic = m_csv_pic_list;
		this.message_text = message_text;
		this.message_emotion_id = message_emotion_id;
		this.zan_nums = m_nums_goo;
		this.cai_nums = m_nums_boo;
		this.reply_nums = m_nums_reply;
		this.send_by_me = b_is_my_message_receice;
		this.message_uuid = message_uuid;
		this.me_had_zan = b_me_had_goo;
		this.me_had_cai = b_me_had_boo;
		this.is_send_ok = b_is_send_ok;
		this.n_show_three_point_type = n_show_three_point_type;

	}

	public String getMessage_main_sn() {
		return message_main_sn;
	}

	public void setMessage_main_sn(String message_main_sn) {
		this.message_main_sn = message_main_sn;
	}

	public void set_message_svr_send_time_long(
			long message_svr_send_time_long_ms) {
		message_svr_send_time_long = message_svr_send_time_long_ms;
	}

	public long get_message_svr_send_time_long() {
		return message_svr_send_time_long;
	}

	public void set_item_pic_width(int item_pic_width) {
		this.item_pic_width = item_pic_width;
	}

	public int get_item_pic_width() {
		return item_pic_width;
	}

	public int get_n_show_three_point_type() {
		return n_show_three_point_type;
	}

	public void set_n_show_three_point_type(int n_show_three_point_type) {
		this.n_show_three_point_type = n_show_three_point_type;
	}

	public boolean getIs_send_ok() {
		return is_send_ok;
	}

	public void setIs_send_ok(boolean is_send_ok) {
		this.is_send_ok = is_send_ok;
	}

	public boolean getMe_had_zan() {
		return me_had_zan;
	}

	public void setMe_had_zan(boolean me_had_zan) {
		this.me_had_zan = me_had_zan;
	}

	public boolean getMe_had_cai() {
		return me_had_cai;
	}

	public void setMe_had_cai(boolean me_had_cai) {
		this.me_had_cai = me_had_cai;
	}

	public String get_message_uuid() {
		return message_uuid;
	}

	public void set_message_uuid(String uuid) {
		message_uuid = uuid;
	}

	public int getId() {
		return id;
	}

	public void setId(int message_db_n_id) {
		this.id = message_db_n_id;
	}

	public String getMessage_svr_id() {
		return message_svr_id;
	}

	public void setMessage_svr_id(String message_svr_id) {
		this.message_svr_id = message_svr_id;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}

	public String getUserid_recived_id() {
		return userid_recived_id;
	}

	public void setUserid_recived_id(String userid_recived_id) {
		this.userid_recived_id = userid_recived_id;
	}

	public String getMessage_svr_send_time() {
		return message_svr_send_time;
	}

	public void setMessage_svr_send_time(String message_svr_send_time) {
		this.message_svr_send_time = message_svr_send_time;
	}

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public String[] getMlist_message_pic() {
		return mlist_message_pic;
	}

	public void setMlist_message_pic(String[] mlist_message_pic) {
		this.mlist_message_pic = mlist_message_pic;
	}

	public String getMessage_text() {
		return message_text;
	}

	public void setMessage_text(String message_text) {
		this.message_text = message_text;
	}

	/**
	 * Returns "" in place of the four-letter text "null" and stores that back in the field, so the
	 * rewrite sticks after the first read; a real null is returned unchanged.
	 */
	public String getMessage_emotion_id() {
		if (message_emotion_id != null
				&& "null".equals(message_emotion_id)) {
			message_emotion_id = "";
		}
		return message_emotion_id;
	}

	public void setMessage_emotion_id(String message_emotion_id) {
		this.message_emotion_id = message_emotion_id;
	}

	public int getZan_nums() {
		return this.zan_nums;
	}

	/**
	 * The three count setters are synchronized on this bean; the getters take no lock.
	 */
	public synchronized void setZan_nums(int zan_nums) {
		this.zan_nums = zan_nums;
	}

	public int getCai_nums() {
		return this.cai_nums;
	}

	public synchronized void setCai_nums(int cai_nums) {
		this.cai_nums = cai_nums;
	}

	public int getReply_nums() {
		return this.reply_nums;
	}

	public synchronized void setReply_nums(int reply_nums) {
		this.reply_nums = reply_nums;
	}

	public boolean isSend_by_me() {
		return send_by_me;
	}

	public void setSend_by_me(boolean send_by_me) {
		this.send_by_me = send_by_me;
	}

	public String getMessage_reply_sn() {
		return message_reply_sn;
	}

	public void setMessage_reply_sn(String message_reply_sn) {
		this.message_reply_sn = message_reply_sn;
	}

	public String getTopicMsgType() {
		return topicMsgType;
	}

	public void setTopicMsgType(String topicMsgType) {
		this.topicMsgType = topicMsgType;
	}

	public String getTopicMsgIndex() {
		return topicMsgIndex;
	}

	public void setTopicMsgIndex(String topicMsgIndex) {
		this.topicMsgIndex = topicMsgIndex;
	}

	public String getTopicMsgSortIcon() {
		return topicMsgSortIcon;
	}

	public void setTopicMsgSortIcon(String topicMsgSortIcon) {
		this.topicMsgSortIcon = topicMsgSortIcon;
	}

	/**
	 * @param b_post_file
	 *            （b_post_file:true,则使用网络文件的地址，否则使用本地地址）
	 */
	public static String to_json_string(c_bean_message_detail msg_detail,
			boolean b_post_file) {
		// Starts null, so an exception before toString makes the catch return null; if only
		// sqliteEscape fails, the unescaped JSON text is returned.
		String jsonMessage = null;

		try {
			JSONObject message_node = new JSONObject();

			// String.valueOf on a String takes the Object overload, so a null field is written as
			// the text "null" rather than dropped.
			message_node.put("send_user_id", String.valueOf(msg_detail
					.getSend_user_id()));

			message_node.put("message_svr_send_time",
					String.valueOf(msg_detail.getMessage_svr_send_time()));

			// The long time, the type, the counts and the flags go in as JSON numbers and
			// booleans, not strings.
			message_node.put("message_svr_send_time_long",
					msg_detail.get_message_svr_send_time_long());

			message_node.put("message_type", msg_detail.getMessage_type());

			// 服务器使用的图片地址。
			String list_pic = "";
			// Either branch puts a comma after every entry: {"a.jpg", "b.jpg"} gives
			// "a.jpg,b.jpg,", a null or empty array gives "", and a null entry adds "null,".
			if (b_post_file) {
				if (msg_detail.mlist_message_pic_svr != null) {
					String[] pic_list = msg_detail.mlist_message_pic_svr;
					for (String f_t : pic_list) {
						list_pic = list_pic + f_t + ",";
					}
				}
			}
			// 本地手机使用的文件地址
			else {
				if (msg_detail.getMlist_message_pic() != null) {
					String[] pic_list = msg_detail.getMlist_message_pic();
					for (String f_t : pic_list) {
						list_pic = list_pic + f_t + ",";
					}
				}
			}
			message_node.put("mlist_message_pic", String.valueOf(list_pic));

			message_node.put("message_text",
					String.valueOf(msg_detail.getMessage_text()));

			// Read through the getter, so a stored "null" is written as "".
			message_node.put("message_emotion_id",
					String.valueOf(msg_detail.getMessage_emotion_id()));

			message_node.put("message_uuid", msg_detail.get_message_uuid());

			message_node.put("m_nums_goo", msg_detail.getZan_nums());

			message_node.put("m_nums_boo", msg_detail.getCai_nums());

			message_node.put("m_nums_reply", msg_detail.getReply_nums());

			message_node.put("b_me_had_goo", msg_detail.getMe_had_zan());

			message_node.put("b_me_had_boo", msg_detail.getMe_had_cai());

			message_node
					.put("b_is_my_message", msg_detail.isSend_by_me());

			message_node.put("b_send_data_ok", msg_detail.getIs_send_ok());

			// The uuid text picks message_svr_sn: "1" copies message_main_sn, "-2" copies
			// message_reply_sn, and any other value leaves the key out. A null uuid throws here
			// and the catch returns null.
			if (msg_detail.get_message_uuid().equals(String.valueOf(1))) {
				message_node.put("message_svr_sn",
						msg_detail.getMessage_main_sn());
			} else if (msg_detail.get_message_uuid().equals(
					String.valueOf(-2))) {
				message_node.put("message_svr_sn",
						msg_detail.getMessage_reply_sn());
			}

			// The receiver id is written twice, under recived_group_id and userid_recived_id, with
			// the same value.
			message_node.put("recived_group_id",
					String.valueOf(msg_detail.getUserid_recived_id()));

			message_node
					.put("message_main_sn", msg_detail.getMessage_main_sn());

			// Added only when non-null, so the key is absent for a null reply sn; message_main_sn
			// above has no such check.
			if (msg_detail.getMessage_reply_sn() != null) {
				message_node.put("message_reply_sn",
						msg_detail.getMessage_reply_sn());
			}

			message_node.put("message_svr_id", msg_detail.getMessage_svr_id());

			message_node.put("userid_recived_id",
					String.valueOf(msg_detail.getUserid_recived_id()));

			jsonMessage = message_node.toString();

			// The returned string is the output of CharHelper.sqliteEscape, not the raw JSONObject
			// text.
			jsonMessage = CharHelper.sqliteEscape(jsonMessage);

		} catch (Exception e) {
			e.printStackTrace();
			return jsonMessage;
		}
		return jsonMessage;
	}

	/**
	 * Builds a new bean from the getters of msg_old, which must not be null. The picture array is
	 * shared rather than copied, and the emotion id passes through its getter, so "null" becomes
	 * "". mlist_message_pic_svr, the topic fields, item_pic_width and upload_file_times are not
	 * carried over and keep their defaults.
	 */
	public static c_bean_message_detail clone(
			c_bean_message_detail msg_old) {
		c_bean_message_detail msg_new_clone = new c_bean_message_detail(
				msg_old.getId(), msg_old.getMessage_svr_id(),
				msg_old.getSend_user_id(), msg_old.getUserid_recived_id(),
				msg_old.getMessage_svr_send_time(),
				msg_old.get_message_svr_send_time_long(),
				msg_old.getMessage_type(), msg_old.getMlist_message_pic(),
				msg_old.getMessage_text(), msg_old.getMessage_emotion_id(),
				msg_old.getZan_nums(), msg_old.getCai_nums(),
				msg_old.getReply_nums(), msg_old.isSend_by_me(),
				msg_old.get_message_uuid(), msg_old.getMe_had_zan(),
				msg_old.getMe_had_cai(), msg_old.getIs_send_ok(),
				msg_old.n_show_three_point_type);
		// The two sn fields are not constructor arguments, so they are copied after construction.
		msg_new_clone.setMessage_main_sn(msg_old.getMessage_main_sn());
		msg_new_clone.setMessage_reply_sn(msg_old.getMessage_reply_sn());
		return msg_new_clone;
	}

	@Override
	public String toString() {
		// Reads fields directly, so a stored "null" emotion id prints as is; Arrays.toString
		// prints a null array as "null". The three topic fields are not printed.
		return "c_bean_message_detail [id=" + id + ", message_svr_id="
				+ message_svr_id + ", message_main_sn=" + message_main_sn
				+ ", message_reply_sn=" + message_reply_sn + ", send_user_id="
				+ send_user_id + ", userid_recived_id=" + userid_recived_id
				+ ", message_svr_send_time=" + message_svr_send_time
				+ ", message_svr_send_time_long="
				+ message_svr_send_time_long + ", message_type="
				+ message_type + ", mlist_message_pic="
				+ Arrays.toString(mlist_message_pic)
				+ ", mlist_message_pic_svr="
				+ Arrays.toString(mlist_message_pic_svr) + ", message_text="
				+ message_text + ", message_emotion_id="
				+ message_emotion_id + ", zan_nums=" + zan_nums
				+ ", cai_nums=" + cai_nums + ", reply_nums=" + reply_nums
				+ ", send_by_me=" + send_by_me + ", message_uuid="
				+ message_uuid + ", me_had_zan=" + me_had_zan
				+ ", me_had_cai=" + me_had_cai + ", is_send_ok=" + is_send_ok
				+ ", n_show_three_point_type=" + n_show_three_point_type
				+ ", upload_file_times=" + upload_file_times
				+ ", item_pic_width=" + item_pic_width + "]";
	}

}
