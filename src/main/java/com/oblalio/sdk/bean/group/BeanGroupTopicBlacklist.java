/*
 * Plain data holder for one blacklisted user of a group, which BeanGroupTopicBlocker reuses
 * unchanged for blocked users. The field names differ from the column names noted beside them, so
 * mapping code must pair id with user_id, name with nickname, avatarUrl with avatar and
 * bigAvatarUrl with big_avatar.
 */
package com.oblalio.sdk.bean.group;

/**
 * A user on a group's blacklist (table weme_group_blacklist).
 */
public class BeanGroupTopicBlacklist {
	private String groupId;
	private String id;// user_id
	private String gender;
	private String name;// nickname
	private String signature;
	private String avatarUrl;// avatar
	private String bigAvatarUrl;// big_avatar

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Returns the user's id, not an id of the blacklist entry.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getBigAvatarUrl() {
		return bigAvatarUrl;
	}

	public void setBigAvatarUrl(String bigAvatarUrl) {
		this.bigAvatarUrl = bigAvatarUrl;
	}
}
