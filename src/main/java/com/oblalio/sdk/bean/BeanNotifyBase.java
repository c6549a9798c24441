/*
 * Mutable holder for one message_notify row, filled field by field through setters. The trailing
 * comments name the table column where it differs from the field name. Flags and ids such as
 * isRead and db_id are text like the rest, so any number or boolean test must parse them first.
 */
package com.oblalio.sdk.bean;

/**
 * Row of table message_notify (c_db_message_notify_helper); every column is kept as text.
 */
public class BeanNotifyBase {
	/**
	 * Holds the row's message_local_id column as text.
	 */
	private String db_id;// message_local_id
	private String date;// adate
	private String type;// message_type
	private String data;// info
	private String send_id;
	private String receive_id;
	private String isRead;// is_read
	private String imgUrl;// img_url
	/**
	 * Sender and group names are kept with the row, so they can be shown without another lookup.
	 */
	private String send_user_name;
	private String group_name;
	private String message_sn;
	private String message_reply_sn;// message_sn_reply

	public void setDb_id(String db_id) {
		this.db_id = db_id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}

	public void setReceive_id(String receive_id) {
		this.receive_id = receive_id;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSend_user_name() {
		return send_user_name;
	}

	public void setSend_user_name(String send_user_name) {
		this.send_user_name = send_user_name;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public void setMessage_sn(String message_sn) {
		this.message_sn = message_sn;
	}

	public void setMessage_reply_sn(String message_reply_sn) {
		this.message_reply_sn = message_reply_sn;
	}
}
