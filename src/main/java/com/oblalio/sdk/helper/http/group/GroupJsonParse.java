/*
 * Turns group JSON replies into bean lists. The first two parsers share one pattern: a one-element
 * result array is filled by JsonParseHelper.parseHead, and when that reports success the head
 * object in slot 0 is replaced by a bean list. A JSONException replaces slot 0 with
 * JsonParseHelper.getParseJsonError(). GroupHttp then tests slot 0 for BeanHttpError. The report
 * parser differs: it takes raw text, returns a plain list, and only logs its errors.
 */
package com.oblalio.sdk.helper.http.group;

import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.bean.BeanReportInfo;
import com.oblalio.sdk.bean.group.BeanGroupMemberInfo;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.helper.http.JsonParseHelper;
import com.oblalio.sdk.utils.LoggUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJsonParse {
	
	private final static String tag = "GroupJsonParse";
	
	public static Object[] requestGroupListParse500(String jsonStr) {
		
		Log.v(tag, "parse json loginParse500:==>"+jsonStr);
		Object[] result = new Object[1];
		
		try {
			
			// When this returns false, result[0] keeps whatever parseHead put there and is
			// returned untouched.
			boolean isSucceed = JsonParseHelper.parseHead(result, jsonStr);
		
			if( isSucceed ) {

				// On success the response object sits in result[0]; it is cast here and later
				// overwritten by the list.
				JSONObject json = (JSONObject) result[0];
				
				List<c_group_bean> beans = new ArrayList<c_group_bean>();
				
				// A missing group_info key yields an empty list, not an error.
				if (json.has("group_info")) {
					
					JSONArray item = json.getJSONArray("group_info");
					
					for (int i = 0; i < item.length(); i++) {
						
						// A non-object element throws JSONException, which discards every bean
						// built so far and returns the parse error instead.
						JSONObject o = item.getJSONObject(i);
						c_group_bean bean = new c_group_bean();
						
						// optString gives "" for absent keys and optInt gives 0, so missing fields
						// never fail the parse.
						bean.setGroup_id(o.optString("group_id"));
						bean.setGroup_adate_create(o.optString("group_adate"));
						bean.setGroup_current_total_number(o.optString( "group_num"));
						bean.setGroup_name(o.optString( "group_name"));
						bean.setGroup_url_for_icon(o.optString( "group_icon"));
						bean.setGroup_adate(o.optString( "last_timestamp"));
						bean.setGroup_flag(o.optString( "group_flag"));
						bean.setGroup_permission(o.optString( "user_permission"));
						bean.setGroup_description(o.optString( "group_desc"));
						bean.setGroup_join_status(o.optString( "agree_join_status"));
						bean.setGroup_vote_cur_score(o.optInt("group_main_chat"));
						bean.setSubscriptUrl(o.optString("bg_icon_url"));
						// The special flag is the element's position as text; the third group gets
						// "2".
						bean.setGroup_special_flag(i+"");
						bean.setShutupStatus(o.optString("shutup_status"));
						bean.setShutupText(o.optString("shutup_text"));
						bean.setToadyConversations(o.optInt("today_main_chat"));
						
						beans.add(bean);
					}
					
				}
				
				result[0] = beans;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			result[0] = JsonParseHelper.getParseJsonError();
		}
		
		return result;
	}
	
	public static Object[] groupMembersParse(String jsonStr,boolean isRecently) {
		
		Object[] result = new Object[1];
		
		try {
			
			boolean isSucceed = JsonParseHelper.parseHead(result, jsonStr);
			
			if( isSucceed ) {
				
				JSONObject json = (JSONObject) result[0];
				
				List<BeanGroupMemberInfo> infos = new ArrayList<BeanGroupMemberInfo>();
				JSONArray item = null;

				// isRecently picks the array: main_message_at_user_info when true,
				// reply_message_at_user_info when false.
				if ( isRecently ) {

				if( json.has("main_message_at_user_info") )
					item = json.getJSONArray("main_message_at_user_info");
				}
				else {
					if( json.has("reply_message_at_user_info") )
						item = json.getJSONArray("reply_message_at_user_info");
				}
				
				// If the chosen key is absent, item stays null and an empty list is returned.
				if (item != null) {
					
					for (int i = 0; i < item.length(); i++) {
						
						BeanGroupMemberInfo info = new BeanGroupMemberInfo();
						
						JSONObject o = item.getJSONObject(i);
						
						// Absent keys become "" through the has check, matching the optString
						// defaults used for groups.
						info.setUserId(o.has("userid")?o.getString("userid"):"");
						info.setGender(o.has("gender")?o.getString("gender"):"");
						info.setNickname(o.has("nickname")?o.getString("nickname"):"");
						info.setSignature(o.has("signature")?o.getString("signature"):"");
						info.setAvatar(o.has("pic_for_user_avatar")?o.getString("pic_for_user_avatar"):"");
						info.setAvatarBig(o.has("pic_for_user_avatar_big")?o.getString("pic_for_user_avatar_big"):"");
						info.setUserPermission(o.has("user_permission")?o.getString("user_permission"):"");

						infos.add(info);
					}
				}
				
				result[0] = infos;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			result[0] = JsonParseHelper.getParseJsonError();
		}
		return result;
		
	}
	
	/**
	 * 解析举报内容
	 * */
	 public static List<BeanReportInfo> parseReportItemsContent(String Json){
		List<BeanReportInfo> reportList = new ArrayList<BeanReportInfo>();
		// Null or empty input is logged and yields an empty, non-null list.
		if(TextUtils.isEmpty(Json)){
			LoggUtils.e("Parse json to report items error : Json is null");
			return reportList;
		}
		try {
			JSONObject json = new JSONObject(Json);
			// A missing report_info key throws here, and the method ends with an empty list.
			JSONArray array = json.getJSONArray("report_info");
			for(int i = 0 ; i < array.length() ; i++){
				// Failures are caught per item, so a bad entry is logged and skipped while the
				// rest are kept; with three entries and a bad second one, two beans are returned.
				try {
					JSONObject obj = array.getJSONObject(i);
					BeanReportInfo bean = new BeanReportInfo();
					bean.setId(obj.optString("id"));
					bean.setItem(obj.optString("reason"));
					reportList.add(bean);
				} catch (Exception e) {
					e.printStackTrace();
					LoggUtils.e("Parse json to report items error : Json error");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoggUtils.e("Parse json to report items error : Json error");
			return reportList;
		}
	
		return reportList;
	}

}
