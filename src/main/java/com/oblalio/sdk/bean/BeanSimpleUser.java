/*
 * Mutable holder for the account's fields, all kept as strings through plain getters and setters.
 * toUserInfoOneItem narrows it to the subset kept in the user_info table, and toString prints
 * every field.
 */
package com.oblalio.sdk.bean;

/**
 * The logged-in account as the server sends it and UserHelper stores it; all fields are text.
 */
public class BeanSimpleUser {
	private String userId;
	private String gender;
	private String nickname;
	private String headUrl;
	private String cpId;
	private String cpName;
	private String gameName;
	private String deviceId;
	private String fiveMao;
	private String regditTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getFiveMao() {
		return fiveMao;
	}

	public void setFiveMao(String fiveMao) {
		this.fiveMao = fiveMao;
	}

	public String getRegditTime() {
		return regditTime;
	}

	public void setRegditTime(String regditTime) {
		this.regditTime = regditTime;
	}

	/**
	 * The fields that the user_info table keeps for this account.
	 */
	public BeanUserInfoOneItem toUserInfoOneItem() {
		// Only the user id, nickname, gender and head URL are copied; the other fields are not
		// carried over. The head URL goes into the avatar picture field.
		BeanUserInfoOneItem item = new BeanUserInfoOneItem();
		item.set_userid(userId);
		item.set_nickname(nickname);
		item.set_gender(gender);
		item.set_pic_for_user_avatar(headUrl);
		return item;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order.
		return "BeanSimpleUser [userId=" + userId + ", gender=" + gender + ", nickname=" + nickname + ", headUrl=" + headUrl
				+ ", cpId=" + cpId + ", cpName=" + cpName + ", gameName=" + gameName + ", deviceId=" + deviceId
				+ ", fiveMao=" + fiveMao + ", regditTime=" + regditTime + "]";
	}
}
