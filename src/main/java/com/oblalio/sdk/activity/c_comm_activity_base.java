/*
 * Base activity for the SDK's screens. onCreate registers a receiver for the kick-out broadcast,
 * applies the language switch and records the user as active. onResume applies the language switch
 * again. onDestroy unregisters the receiver and shuts down the shared five-thread pool.
 */
package com.oblalio.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.helper.UserBehaviorMonitorHelper;
import com.oblalio.sdk.helper.c_language;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_comm_activity_base extends FragmentActivity {
	/**
	 * 提供内置线程池
	 */
	public ExecutorService m_o_executorService = Executors.newFixedThreadPool(5);// 固定五个线程来执行任务
	/**
	 * 对话框
	 */
	c_my_dialog c_dialog;

	BroadcastReceiver pund_down_out_broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter a_filter = new IntentFilter(BroadcastDefine.define_app_broadcast_kick_out_system);// 监听其它设备登陆广播
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or
		// unregisterReceiver throws for a receiver that was never registered.
		registerReceiver(pund_down_out_broadcast, a_filter);
		ini_activity();
		// 统计用户行为-活跃用户
		UserBehaviorMonitorHelper.tracker_active_user(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume as well as in onCreate, so the language setting is applied again
		// when the user returns to the screen.
		ini_activity();
	}

	/**
	 * 初始化activity
	 */
	private void ini_activity() {
		// 语言切换
		c_language.language_switch(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		if (pund_down_out_broadcast != null) {
			this.unregisterReceiver(pund_down_out_broadcast);
		}
		// shutdown lets tasks already queued finish but accepts no new ones.
		m_o_executorService.shutdown();
		super.onDestroy();
	}
}
