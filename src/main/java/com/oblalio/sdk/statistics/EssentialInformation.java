/*
 * Gathers one snapshot of user, device and network details and posts it as a JSON log. All the
 * work happens in the constructor. It reads the stored user through UserHelper, and the telephony
 * service, Build constants and PhoneHelper lookups, into the fields. Then getStrMessage turns
 * those fields into text and sendLog posts it, so each new instance sends one request. The fields
 * are written only during construction and read only by getStrMessage.
 */
package com.oblalio.sdk.statistics;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.oblalio.sdk.bean.BeanSimpleUser;
import com.oblalio.sdk.helper.ApkHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;

import java.util.HashMap;

/*
 * 必备信息捕获
 */
public class EssentialInformation {

	/**
	 * Fields start as empty strings so that anything the constructor does not fill, such as
	 * province, is sent as an empty value rather than the text null.
	 */
	private String source = "";//统计平台标识
	private String UID = "";//微米用户id
	private String regdit_time = "";//注册时间 2013-07-12 10:36
	private String five_mao = "";//微币时间
	private String DID = "";//设备码 IMEI
	private String equipment_id = "";//设备名称 三星SCH-i759
	private String source_cp = "";//来源CP
	private String source_game = "";//来源游戏
	private String source_channel = "";//渠道id
	
	private String game_UID = "";//游戏昵称
	private String game_level = "";//玩家等级
	private String game_sex = "";//玩家性别
	private String game_version = "";//游戏版本
	
	private String os = "";//操作系统（android）
	private String os_type = "";//操作系统（ios/android）
	private String os_version = "";//操作系统版本
	private String sdk_version = "";//SDK版本
	private String ip = "";//内网IP
	private String gateway = "";//外网IP
	private int net_type = 0;//网络类型
	private String carrier = "";//网络运营商
	private String province = "";//省份
	private String mobile_phone_numbers = "";//用户手机号
	
	private BeanSimpleUser mBeanSimpleUser;
	
	
	public EssentialInformation(Context mContext) {
		
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		this.source = "wemesdk";
		
		mBeanSimpleUser = UserHelper.getUser(mContext);
		// Without a stored user all user-related fields keep their empty defaults; the device
		// fields below are still filled.
		if (mBeanSimpleUser != null) {
			this.source_cp = mBeanSimpleUser.getCpName();
			this.source_game = mBeanSimpleUser.getGameName();
			this.game_sex = mBeanSimpleUser.getGender();
			this.five_mao = mBeanSimpleUser.getFiveMao();
			this.UID = mBeanSimpleUser.getUserId();
			this.game_UID = mBeanSimpleUser.getNickname();
			// Appending the empty string turns whatever getRegditTime returns into text.
			this.regdit_time = mBeanSimpleUser.getRegditTime() + "";
		}
		
		this.DID = tm.getDeviceId();
		this.equipment_id = Build.MODEL;
		this.os_version = Build.VERSION.RELEASE;
		this.mobile_phone_numbers = tm.getLine1Number();
		this.carrier = tm.getSimOperatorName();
		// getNetworkType returns one of the TelephonyManager NETWORK_TYPE_ int constants, so
		// net_type carries that numeric code, not a name.
		this.net_type = tm.getNetworkType();
		
		this.os = "android";
		this.os_type = ApkHelper.getDeiveType(mContext);
		this.sdk_version = "1.0.0";
		
		String[] temp = PhoneHelper.getIPAddress(mContext);
		// The address lookup is used only when it returns exactly two entries, the local address
		// first and the gateway second; any other length leaves both fields empty.
		if (temp.length == 2) {
			this.ip = temp[0];
			this.gateway = temp[1];
		}
		
		this.game_version = PhoneHelper.getPackageVersionCode(mContext);
		
		
		this.game_level = "";
		this.source_channel = "";
		
		
		// Building and sending the report is the last constructor step, after every field is
		// assigned; doing it earlier would send the empty defaults.
		sendLog(getStrMessage());

	}
	
	/**
	 * The JSON is assembled by hand in a fixed key order, and each value is inserted inside quotes,
	 * with quotes, backslashes and control characters escaped. A null field appears as the text null.
	 */
	private String getStrMessage() {

		StringBuffer strBuffer = new StringBuffer();
		// source, source_channel, game_level, os, sdk_version and province hold literals or empty
		// strings set in the constructor and go in without escapeJson; net_type is an int and
		// appears as quoted digits, for example "13".
		strBuffer.append("{\"source\":") ;			strBuffer.append("\"" + this.source + "\",") ;			//统计标示
		strBuffer.append("\"UID\":") ;				strBuffer.append("\"" + escapeJson(this.UID) + "\",") ;				//微米用户id
		strBuffer.append("\"regdit_time\":") ;		strBuffer.append("\"" + escapeJson(this.regdit_time) + "\",") ;		//注册时间
		strBuffer.append("\"five_mao\":") ;			strBuffer.append("\"" + escapeJson(this.five_mao) + "\",") ;		//微币
		strBuffer.append("\"DID\":") ;				strBuffer.append("\"" + escapeJson(this.DID) + "\",") ;				//设备码
		strBuffer.append("\"equipment_id\":") ;		strBuffer.append("\"" + escapeJson(this.equipment_id) + "\",") ;	//设备名称
		strBuffer.append("\"source_cp\":") ;		strBuffer.append("\"" + escapeJson(this.source_cp) + "\",") ;		//来源CP
		strBuffer.append("\"source_channel\":") ;	strBuffer.append("\"" + this.source_channel + "\",") ;	//渠道id
		strBuffer.append("\"game_UID\":") ;			strBuffer.append("\"" + escapeJson(this.game_UID) + "\",") ;		//游戏昵称
		strBuffer.append("\"game_level\":") ;		strBuffer.append("\"" + this.game_level + "\",") ;		//玩家等级
		strBuffer.append("\"game_sex\":") ;			strBuffer.append("\"" + escapeJson(this.game_sex) + "\",") ;		//玩家性别
		strBuffer.append("\"game_version\":") ;		strBuffer.append("\"" + escapeJson(this.game_version) + "\",") ;		//游戏版本
		strBuffer.append("\"source_game\":") ;		strBuffer.append("\"" + escapeJson(this.source_game) + "\",") ;		//来源游戏
		strBuffer.append("\"os\":") ;				strBuffer.append("\"" + this.os + "\",") ;				//操作系统
		strBuffer.append("\"os_type\":") ;			strBuffer.append("\"" + escapeJson(this.os_type) + "\",") ;			//操作系统（ios/android）
		strBuffer.append("\"os_version\":") ;		strBuffer.append("\"" + escapeJson(this.os_version) + "\",") ;		//操作系统版本
		strBuffer.append("\"sdk_version\":") ;		strBuffer.append("\"" + this.sdk_version + "\",") ;		//SDK版本
		strBuffer.append("\"ip\":") ;				strBuffer.append("\"" + escapeJson(this.ip) + "\",") ;				//IP
		strBuffer.append("\"gateway\":") ;			strBuffer.append("\"" + escapeJson(this.gateway) + "\",") ;			//外网IP
		strBuffer.append("\"net_type\":") ;			strBuffer.append("\"" + this.net_type + "\",") ;		//网络类型
		strBuffer.append("\"carrier\":") ;			strBuffer.append("\"" + escapeJson(this.carrier) + "\",") ;			//网络运营商
		strBuffer.append("\"province\":") ;			strBuffer.append("\"" + this.province + "\",") ;		//省份
		// The last pair has no trailing comma, so the closing brace that follows ends a
		// well-formed object.
		strBuffer.append("\"mobile_phone_numbers\":") ;strBuffer.append("\"" + escapeJson(this.mobile_phone_numbers) + "\"") ;//用户手机号
		strBuffer.append("}") ;
	
		return strBuffer.toString() ;
	}
	
	/**
	 * A null input yields the bare word null, which the caller then wraps in quotes, so it arrives
	 * as the string "null" rather than a JSON null; a double quote or backslash gets a leading
	 * backslash, and characters from 0x20 up are copied unchanged.
	 */
	private static String escapeJson(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append("\\u00").append(c < 0x10 ? "0" : "").append(Integer.toHexString(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/*
	 * 发送Log信息
	 */
	private void sendLog(String log) {

		// The whole JSON text travels as a single form value under the key log.
		HashMap<String, Object> o_map = new HashMap<String, Object>();
		o_map.put("log", log);
		
		// Both callbacks are empty, so success and failure are both ignored and this class makes
		// no further attempt.
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(206), o_map, new IHttpClientPost() {

			@Override
			public void hcpoOk(String strOk) {

			}

			@Override
			public void hcpoError(String errorStr) {

			}
		});
	}
}
