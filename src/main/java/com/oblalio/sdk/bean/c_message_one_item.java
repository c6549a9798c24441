/*
 * Mutable holder for one message. It is built either empty and filled through setters, or through
 * the six-argument constructor, which leaves the md5, idx, flags and _ex fields at their defaults.
 * The getters and setters are plain, with no checks or conversion.
 */
package com.oblalio.sdk.bean;

/**
 * A message in the form of table message and of the "____"-joined text that the server sends:
 * sender, receiver, message, session uuid, type, sn. The _ex fields hold the topic sn and idx.
 */
public class c_message_one_item {
	/**
	 * Null until set_m_n_id is called; unboxing it into an int before then throws
	 * NullPointerException.
	 */
	private Integer m_n_id;// 本地数据库ID
	private String m_str_user_send_id;
	private String m_str_user_receive_id;
	private String m_str_message;
	private String m_str_message_session_uuid;
	/**
	 * Also null when the object is built empty, with the same unboxing risk as m_n_id.
	 */
	private Integer m_n_message_type;
	private String m_str_message_sn;
	/**
	 * Starts non-null, unlike the other strings.
	 */
	private String m_message_md5 = "";
	/**
	 * Starts at 0 rather than null, so it can be unboxed before set_idx is called.
	 */
	private Integer idx = 0;
	/**
	 * Both flags start false until their setters run.
	 */
	private boolean is_message_data_ok;
	private boolean is_read;
	private String m_str_message_md5_ex;
	private String m_str_message_sn_ex;
	/**
	 * A primitive long, so it reads 0 until setM_l_idx_ex is called.
	 */
	private long m_l_idx_ex;

	public c_message_one_item() {
	}

	public c_message_one_item(String user_send_id, String user_receive_id, String message,
			String message_session_uuid, Integer message_type, String message_sn) {
		this.m_str_user_send_id = user_send_id;
		this.m_str_user_receive_id = user_receive_id;
		this.m_str_message = message;
		this.m_str_message_session_uuid = message_session_uuid;
		this.m_n_message_type = message_type;
		this.m_str_message_sn = message_sn;
	}

	public Integer get_m_n_id() {
		return m_n_id;
	}

	public void set_m_n_id(Integer m_n_id) {
		this.m_n_id = m_n_id;
	}

	public String get_m_str_user_send_id() {
		return m_str_user_send_id;
	}

	public void set_m_str_user_send_id(String m_str_user_send_id) {
		this.m_str_user_send_id = m_str_user_send_id;
	}

	public String get_m_str_user_receive_id() {
		return m_str_user_receive_id;
	}

	public void set_m_str_user_receive_id(String m_str_user_receive_id) {
		this.m_str_user_receive_id = m_str_user_receive_id;
	}

	public String get_m_str_message() {
		return m_str_message;
	}

	public void set_m_str_message(String m_str_message) {
		this.m_str_message = m_str_message;
	}

	public String get_m_str_message_session_uuid() {
		return m_str_message_session_uuid;
	}

	public void set_m_str_message_session_uuid(String m_str_message_session_uuid) {
		this.m_str_message_session_uuid = m_str_message_session_uuid;
	}

	public Integer get_m_n_message_type() {
		return m_n_message_type;
	}

	public void set_m_n_message_type(Integer m_n_message_type) {
		this.m_n_message_type = m_n_message_type;
	}

	public String get_m_str_message_sn() {
		return m_str_message_sn;
	}

	public void set_m_str_message_sn(String m_str_message_sn) {
		this.m_str_message_sn = m_str_message_sn;
	}

	public String get_m_message_md5() {
		return m_message_md5;
	}

	public void set_m_message_md5(String m_message_md5) {
		this.m_message_md5 = m_message_md5;
	}

	public Integer get_idx() {
		return idx;
	}

	public void set_idx(Integer idx) {
		this.idx = idx;
	}

	public boolean get_is_message_data_ok() {
		return is_message_data_ok;
	}

	public void set_is_message_data_ok(boolean is_message_data_ok) {
		this.is_message_data_ok = is_message_data_ok;
	}

	public void set_is_read(boolean is_read) {
		this.is_read = is_read;
	}

	public String getM_str_message_md5_ex() {
		return m_str_message_md5_ex;
	}

	public void setM_str_message_md5_ex(String m_str_message_md5_ex) {
		this.m_str_message_md5_ex = m_str_message_md5_ex;
	}

	public String getM_str_message_sn_ex() {
		return m_str_message_sn_ex;
	}

	public void setM_str_message_sn_ex(String m_str_message_sn_ex) {
		this.m_str_message_sn_ex = m_str_message_sn_ex;
	}

	public long getM_l_idx_ex() {
		return m_l_idx_ex;
	}

	public void setM_l_idx_ex(long m_l_idx_ex) {
		this.m_l_idx_ex = m_l_idx_ex;
	}
}
