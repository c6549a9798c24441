/*
 * Reads the common response envelope: a JSON object whose integer "status" decides success, with a
 * "content" object on success or "id" and "description" describing the error otherwise. parseHead
 * writes the outcome into slot 0 of the caller's array and lets JSON errors escape, while parse
 * wraps it so a malformed body also ends up as a BeanHttpError in slot 0.
 */
package com.oblalio.sdk.helper.http;

import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.bean.BeanHttpError;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseHelper {
	private static final String tag = "JsonParseHelper";
	
	/**
	 * 仅仅解析状态码，并不对状态码对应的值进行解析
	 * 
	 * @param obj
	 *            返回数据集 成功时 object[0]=content 对象，失败时 object[0]=BeanHttpError
	 * @param jsonStr
	 *            待解析的体
	 * @return 返回 true 表示 状态码为 0（成功）。
	 * @throws JSONException
	 */
	public static boolean parseHead(Object[] obj,String jsonStr) throws JSONException{
		boolean isSuccess = false;
		if(TextUtils.isEmpty(jsonStr))
			throw new JSONException("jsonStr is null!");
		JSONObject json = new JSONObject(jsonStr);
		// getInt throws if "status" is missing or not numeric, so such a body counts as a parse
		// error, not a server error.
		int status = json.getInt("status");
		if(status==0){
			
			isSuccess= true;
		// optJSONObject yields null when "content" is absent, so slot 0 can be null even though
		// true is returned.
		obj[0] = json.optJSONObject("content");
			Log.i(tag, "obj:"+obj);
		}else{
			BeanHttpError error = new BeanHttpError();
			// A missing "id" becomes NaN and a missing "description" becomes an empty string.
			error.id = json.optDouble("id");
			error.description = json.optString("description");
			obj[0]= error;
		}
		return isSuccess;
	}
	
	
	
	public static Object[] parse(String jsonStr){
		Log.v(tag, "parse"+jsonStr);
		Object[] obj= new Object[1];
		try {
	      // The boolean result is ignored; callers tell success from failure by whether slot 0
	      // holds a BeanHttpError.
	      parseHead(obj, jsonStr);
      } catch (JSONException e) {
	      e.printStackTrace();
	      obj[0] = getParseJsonError();
      }
		return obj;
	}
	
	public static BeanHttpError getParseJsonError(){
		BeanHttpError hErr = new BeanHttpError();
		hErr.id = 0.0;
		hErr.description = "parse json error";
		return hErr;
	}
}
