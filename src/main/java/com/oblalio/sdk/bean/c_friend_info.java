/*
 * Holds one friend entry as string fields plus an int relation flag, with a getter and setter for
 * each field and no other logic. Every field starts null, or 0 for relation_flag, until a setter
 * fills it; the no-argument constructor sets nothing.
 */
package com.oblalio.sdk.bean;

public class c_friend_info {
	private String _m_str_userid_for_friend;// 用户好友ID
	private String _m_str_status;// 是否是好友。
	private String friend_remark_name;// 好友备注名。
	private String stem_from_type;// 添加这个好友时的来源。
	private String parameter_a;// 跟这个来源有关系的参数。
	private String same_game_number;// 相同游戏个数;
	private String third_nickname;
	/**
	 * Kept as a String; nothing here parses it into a number.
	 */
	private String idx; // 排序字段
	private int relation_flag;// 关系类型

	public c_friend_info() {
	}

	public String get_m_str_userid_for_friend() {
		return _m_str_userid_for_friend;
	}

	public void set_m_str_userid_for_friend(
			String _m_str_userid_for_friend) {
		this._m_str_userid_for_friend = _m_str_userid_for_friend;
	}

	public String get_m_str_status() {
		return _m_str_status;
	}

	public void set_m_str_status(String _m_str_status) {
		this._m_str_status = _m_str_status;
	}

	public String get_same_game_number() {
		return same_game_number;
	}

	/**
	 * The setter is named set_same_game_numbers while the getter is get_same_game_number; both use
	 * the same field, so callers must use these exact names.
	 */
	public void set_same_game_numbers(String same_game_number) {
		this.same_game_number = same_game_number;
	}

	public String get_friend_remark_name() {
		return friend_remark_name;
	}

	public void set_friend_remark_name(String friend_remark_name) {
		this.friend_remark_name = friend_remark_name;
	}

	public String get_stem_from_type() {
		return stem_from_type;
	}

	public void set_stem_from_type(String stem_from_type) {
		this.stem_from_type = stem_from_type;
	}

	public String get_parameter_a() {
		return parameter_a;
	}

	public void set_parameter_a(String parameter_a) {
		this.parameter_a = parameter_a;
	}

	public String get_third_nickname() {
		return third_nickname;
	}

	public void set_third_nickname(String third_nickname) {
		this.third_nickname = third_nickname;
	}

	public String get_idx() {
		return idx;
	}

	public void set_idx(String idx) {
		this.idx = idx;
	}

	public int getRelation_flag() {
		return relation_flag;
	}

	public void setRelation_flag(int relation_flag) {
		this.relation_flag = relation_flag;
	}
}
