/*
 * Parses a server reply holding "keyword=idx" entries on its own thread. It turns the valid
 * entries into BeanKeyWordFilter objects and hands them to MessageFilterHelper.message_info_insert
 * for storage. It also drives MessageFilterHelper's polling loop through shared static fields: the
 * number of parsed entries is added to number_before. Every path that yields nothing sets b_flag
 * to false, which stops that loop: no JSON, an empty filter_info, no valid entry, or a JSON or
 * encoding error.
 */
package com.oblalio.sdk.helper;

import android.content.Context;
import android.util.Log;

import com.oblalio.sdk.bean.BeanKeyWordFilter;
import com.oblalio.sdk.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的敏感词 ("关键词=编号" 以 | 分隔) 并写入数据库
 */
class FilterInfoThread extends Thread {
	private final Context c;
	private final String str_ok;
	FilterInfoThread(FilterUpdateCallback callback,String str_ok,Context context){
		this.str_ok = str_ok ;
		this.c = context;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			JSONObject json_obj=JSONUtils.getJSONByString(str_ok);
			if(json_obj==null){
				MessageFilterHelper.b_flag = false;
				return;
			}
			// A missing "content" object or "filter_info" string throws JSONException, which is
			// caught below and also stops polling.
			JSONObject content = json_obj.getJSONObject("content");
			String filter_info  = content.getString("filter_info");
			if("".equals(filter_info)){
				Log.e("id","laile ");
				MessageFilterHelper.b_flag = false;
				return;
			}
			// Entries look like "keyword=idx" separated by |, e.g. "foo=12|bar=13" gives
			// (12,"foo") and (13,"bar"). Entries that do not split into exactly two parts on "="
			// are skipped. Entries whose idx is not numeric (after trimming) are skipped as well.
			String[] ar = filter_info.split("\\|");
			Log.e("ar.length",""+ar.length);
			List<BeanKeyWordFilter> weme_list=new ArrayList<BeanKeyWordFilter> ();
			for(int i=0;i<ar.length;i++){
				// Blank entries are skipped, such as the middle one in "a=1||b=2".
				if(!(ar[i].trim().isEmpty())){
					String utf_str = "";
					String ar_u1[] ; 
					utf_str = new String(ar[i].getBytes("UTF-8"), "UTF-8");
					ar_u1 = utf_str.split("=");

					if(ar_u1.length==2){
						try {
							// Only the idx is trimmed and the keyword keeps its spaces, so "foo =
							// 12" yields keyword "foo " with id 12.
							BeanKeyWordFilter weme_keyword = new BeanKeyWordFilter(Integer.valueOf(ar_u1[1].trim()), ar_u1[0]);
							weme_list.add(weme_keyword);
						} catch (NumberFormatException e) {
							Log.e("FilterInfoThread", "bad idx: " + ar_u1[1]);
						}
					}
				}
			}
			// This is counted before the insert; message_info_insert raises number_after by the
			// same amount only when its transaction succeeds.
			MessageFilterHelper.number_before+=weme_list.size();
			if(weme_list.size()>0){
				MessageFilterHelper.message_info_insert(c,weme_list);
			}else{
				MessageFilterHelper.b_flag = false;
			}
		} catch (JSONException e) {
			MessageFilterHelper.b_flag = false;
		} catch (UnsupportedEncodingException e) {
			MessageFilterHelper.b_flag = false;
		}
	}
}
