/*
 * Parcelable payload that writeToParcel writes field by field and CREATOR rebuilds. Both sides
 * must keep the same order of fields: type, message_id, user_id, group_id, msgType.
 */
package com.oblalio.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra "content" of the broadcasts to the message service: what to do (type, e.g. 1280 send,
 * 1281 load user info) and on which message, user and group.
 */
public class c_broadcast_message_svr_data implements Parcelable {
	private int type;
	private String message_id;
	private String user_id;
	private String group_id;
	private String msgType;

	public c_broadcast_message_svr_data() {
	}

	/**
	 * Leaves group_id and msgType null; set them separately when the action needs them.
	 */
	public c_broadcast_message_svr_data(int type, String message_id, String user_id) {
		this.type = type;
		this.message_id = message_id;
		this.user_id = user_id;
	}

	public int get_type() {
		return type;
	}

	public void set_type(int type) {
		this.type = type;
	}

	public String get_message_id() {
		return message_id;
	}

	public void set_message_id(String message_id) {
		this.message_id = message_id;
	}

	public String get_user_id() {
		return user_id;
	}

	public void set_user_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(message_id);
		dest.writeString(user_id);
		dest.writeString(group_id);
		dest.writeString(msgType);
	}

	public static final Parcelable.Creator<c_broadcast_message_svr_data> CREATOR = new Parcelable.Creator<c_broadcast_message_svr_data>() {
		@Override
		public c_broadcast_message_svr_data createFromParcel(Parcel source) {
			// Java evaluates arguments from left to right, so these three reads take type,
			// message_id and user_id in the order writeToParcel wrote them; the two reads below
			// must follow.
			c_broadcast_message_svr_data data = new c_broadcast_message_svr_data(source.readInt(), source.readString(),
					source.readString());
			data.group_id = source.readString();
			data.msgType = source.readString();
			return data;
		}

		@Override
		public c_broadcast_message_svr_data[] newArray(int size) {
			return new c_broadcast_message_svr_data[size];
		}
	};
}
