/*
 * Gives all three TextWatcher callbacks empty bodies, so an anonymous subclass overrides only the
 * one it needs.
 */
package com.oblalio.sdk.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher的空实现, 只需覆盖用到的方法
 */
public class TextWatcherImpl implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
