/*
 * Keeps the last delivered result in mData, so that onStartLoading hands it back at once instead
 * of loading again. Subclasses only implement loadDataInBackground, which receives the Bundle
 * given to the constructor.
 */
package com.oblalio.sdk.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 带initLoader参数的AsyncTaskLoader, 后台调用loadDataInBackground(extras), 已有结果时直接返回
 */
public abstract class AsyncTaskLoaderEx<D> extends AsyncTaskLoader<D> {

	private final Bundle mExtras;
	private D mData;

	public AsyncTaskLoaderEx(Context context, Bundle extras) {
		super(context);
		mExtras = extras;
	}

	protected abstract D loadDataInBackground(Bundle extras);

	@Override
	public D loadInBackground() {
		return loadDataInBackground(mExtras);
	}

	@Override
	public void deliverResult(D data) {
		mData = data;
		super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		// A null result is never cached, so a load that returned null runs again on the next
		// start.
		if (mData != null) {
			deliverResult(mData);
		} else {
			forceLoad();
		}
	}
}
