/*
 * Shows a spinner dialog as soon as the callback is built, when asked to, and dismisses it when
 * either onSuccess or onFailure runs. Two static helpers report request-level failures to a
 * callback as a BeanHttpError with a fixed negative id and message, and do nothing when the
 * callback is null.
 */
package com.oblalio.sdk.helper.http;

import android.content.Context;

import com.oblalio.sdk.bean.BeanHttpError;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.interfaces.IAsyncCallback;

/** 一个基本的 异步回调函数 如果要显示加载动画就显示
 * 
 * */
public class HttpSimpleAsyncCallback implements IAsyncCallback {
	private boolean          isShowDialog;
	private c_my_dialog      dialog;
	public HttpSimpleAsyncCallback(Context ct,boolean isShowDialog){
		this.isShowDialog = isShowDialog;
		if(this.isShowDialog){
			// The dialog is created and shown in the constructor, so the spinner appears before
			// the request is even sent.
			dialog = c_my_dialog.getWeakSpinnerDialog(ct);
			dialog.show();
		}
	}
	@Override
    public void onSuccess(Object... objects) {
	    // The null check covers construction with isShowDialog false, where no dialog exists.
	    if(isShowDialog && null != dialog) dialog.dismiss();
    }

	@Override
    public void onFailure(Object... objects) {
		if(isShowDialog && null != dialog) dialog.dismiss();
    }
	public static void callbackRequestHttpError(IAsyncCallback callback){
		if(callback != null){
			BeanHttpError error = new BeanHttpError();
			// Id -1.0 marks a transport failure, -2.0 a bad parameter, and JsonParseHelper uses
			// 0.0 for unparsable JSON.
			error.id = -1.0;
			error.description = "request http error!";
			callback.onFailure(error);
		}
	}
	public static void callbackRequestParamError(IAsyncCallback callback){
		if(callback != null){
			BeanHttpError error = new BeanHttpError();
			error.id = -2.0;
			error.description = "request param error!";
			callback.onFailure(error);
		}
	}
}
