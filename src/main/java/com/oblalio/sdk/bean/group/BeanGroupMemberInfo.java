/*
 * Plain data holder for one group member that joins the user's profile fields with the fields that
 * belong to this group, such as groupNameCard, userPermission and joinStatus. Every value, flags
 * and permission included, is kept as a String, so callers compare text rather than numbers or
 * booleans. groupId and userId together name the member, but nothing here checks or links them. No
 * constructor sets anything, so each field stays null until its setter is called.
 */
package com.oblalio.sdk.bean.group;

/**
 * A member of a group: the user's profile and the member's card, permission and join status.
 */
public class BeanGroupMemberInfo {
	private String groupId;
	private String userId;
	private String wemeNo;
	private String wemeId;
	private String gender;
	private String nickname;
	private String signature;
	private String avatar;
	/**
	 * Larger variant of avatar; both are stored exactly as given, with no URL conversion in this
	 * class.
	 */
	private String avatarBig;
	/**
	 * Kept as the server's text; no parsing or range check happens here.
	 */
	private String userPermission;
	/**
	 * Group-specific display name, kept apart from nickname; either one may still be null if its
	 * setter was never called.
	 */
	private String groupNameCard;
	private String isFriend;
	private String joinStatus;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getWemeNo() {
		return wemeNo;
	}

	public void setWemeNo(String wemeNo) {
		this.wemeNo = wemeNo;
	}

	public String getWemeId() {
		return wemeId;
	}

	public void setWemeId(String wemeId) {
		this.wemeId = wemeId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatarBig() {
		return avatarBig;
	}

	public void setAvatarBig(String avatarBig) {
		this.avatarBig = avatarBig;
	}

	public String getUserPermission() {
		return userPermission;
	}

	public void setUserPermission(String userPermission) {
		this.userPermission = userPermission;
	}

	public String getGroupNameCard() {
		return groupNameCard;
	}

	public void setGroupNameCard(String groupNameCard) {
		this.groupNameCard = groupNameCard;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getJoinStatus() {
		return joinStatus;
	}

	public void setJoinStatus(String joinStatus) {
		this.joinStatus = joinStatus;
	}
}
