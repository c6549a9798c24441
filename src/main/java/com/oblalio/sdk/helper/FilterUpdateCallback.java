/*
 * Receives the keyword update reply and parses it on a separate FilterInfoThread.
 */
package com.oblalio.sdk.helper;

import android.content.Context;

import com.oblalio.sdk.helper.http.HttpClientEx;

/**
 * 敏感词更新请求的回调，在新线程中解析返回结果
 */
class FilterUpdateCallback extends HttpClientEx.HttpCallback {
	private final Context context ;
	
	FilterUpdateCallback(Context context){
		this.context = context ;
	}

	@Override
	protected void whOnRequestFinished(final String str_ok) {
		FilterInfoThread thread = new FilterInfoThread(this,str_ok,context);
		thread.start();
		try {
			// Joining makes the callback wait until parsing and the database insert finish; an
			// interrupt ends the wait early and is ignored.
			thread.join();
		} catch (InterruptedException e) {
		}
	}
}
