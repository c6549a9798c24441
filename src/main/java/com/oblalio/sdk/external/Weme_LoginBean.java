/*
 * Plain data holder for the user profile passed to login and updateUserInfo; login fills userId
 * from the device id only when no bean is given.
 */
package com.oblalio.sdk.external;

import java.util.List;

public class Weme_LoginBean {
	/**
	 * Values for the gender field.
	 */
	public final static String GENDER_M = "0";
	public final static String GENDER_W = "1";
	//用户id 推荐使用imei
	public String userId;
	//用户昵称
	public String nickName;
	//用户性别
	public String gender;
	//头像url
	public String headUrl;
	//额外的参数
	public List<Weme_ExParams> exParams;
	/**
	 * Leaves every field null.
	 */
	public Weme_LoginBean() {
	}

	public Weme_LoginBean(String userId, String nickName, String gender,
			String headUrl) {
		super();
		this.userId = userId;
		this.nickName = nickName;
		this.gender = gender;
		this.headUrl = headUrl;
	}

}
