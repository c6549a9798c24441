/*
 * Runs a once-a-second worker loop that watches the heart-message echo. It either requests a heart
 * message or, after two minutes without an echo, broadcasts an offline notice asking for the HTTP
 * connection to be closed. The worker only decides; the heart itself is sent through a Handler
 * created in onCreate, which delivers on the service's main thread. Destroying the service stops
 * and joins the worker, then starts the service again.
 */
package com.oblalio.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.helper.MessageHeartHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ThreadHelper;
import com.oblalio.sdk.utils.WemeThread;

import java.lang.ref.WeakReference;

public class Weme_SmartCoreNetworkService extends Service {

	public Weme_SmartCoreNetworkService() {
	}

	/**
	 * Holds the service weakly so queued messages do not keep a destroyed instance alive. Messages
	 * that arrive after the service is collected, or that carry any what other than 0, are
	 * dropped.
	 */
	private static class c_smart_core_network_handler extends Handler {
		private WeakReference<Weme_SmartCoreNetworkService> m_p_this;

		public c_smart_core_network_handler(
				WeakReference<Weme_SmartCoreNetworkService> p_this) {
			m_p_this = p_this;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(null == m_p_this.get()){
				return;
			}
			if(msg.what == 0){
				// arg1 carries the worker's check count, passed on as the heart message index.
				int n_t_index = msg.arg1;
				MessageHeartHelper.mh_send_heart_message(m_p_this.get().getApplicationContext(), n_t_index);
			}
		}
	}

	private WemeThread m_thread_for_smart_core_network = null;
	private c_smart_core_network_handler m_o_handler;

	@Override
	public void onCreate() {
		super.onCreate();
		m_o_handler = new c_smart_core_network_handler(new WeakReference<Weme_SmartCoreNetworkService>(this));
		m_thread_for_smart_core_network = new WemeThread() {
			@Override
			public void run() {
				super.run();
                // n_t counts network-up ticks toward the next check. n_t_index counts checks and
                // is sent with each heart.
                int n_t_index = 0;
				int n_t = 0;
				while(this.get_m_b_runing()){
                    ThreadHelper.sleepEx(1000);//tick every second, send 1 heart message every 60 ticks
                    // Ticks with no network leave n_t unchanged, so the count pauses rather than
                    // restarting.
                    if(PhoneHelper.isNetworkOk(getApplicationContext()) == false){
                        continue;
                    }
					// With n_t at 59 the pre-increment gives 60, so the 60th network-up tick runs
					// the check and resets the count.
					if (++n_t < 60) {
						continue;
					}
					n_t = 0;
                    long l_last_echo_time = MessageHeartHelper.get_current_heart_time(getApplicationContext());
                    // 2 * 60 * 1000 is 120,000 ms. An echo older than that sends the offline
                    // broadcast instead of a heart.
                    if(System.currentTimeMillis() - l_last_echo_time >= 2 * 60 * 1000){
                        //if over 2min, that means echo timeout, so restart the http
                        MessageHeartHelper.set_current_heart_time(getApplicationContext());
                        Intent intent = new Intent();
                        intent.setAction(BroadcastDefine.define_app_broadcast_recive_user_offline_message);
                        intent.putExtra("close_http_connection", true);
                        getApplicationContext().sendBroadcast(intent);
                    }else{
                        Message msg = Message.obtain();
                        msg.arg1 = n_t_index;
                        msg.what = 0;
                        m_o_handler.sendMessage(msg);
                    }
					// The index also advances after a timeout, so if the first check times out,
					// the first heart sent carries index 1.
					n_t_index++;
				}
			}
		};
		m_thread_for_smart_core_network.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_thread_for_smart_core_network.set_m_b_runing(false);
		// Clearing the flag ends the loop at its next test; the interrupt is also sent in case the
		// worker is sleeping.
		m_thread_for_smart_core_network.interrupt();
		try {
			// Waiting for the worker to finish before m_o_handler is cleared keeps the loop from
			// reaching sendMessage with a null handler.
			m_thread_for_smart_core_network.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		m_thread_for_smart_core_network = null;
		m_o_handler = null;
		Log.d("c_smart_core_network", "onDestroy");

		// Sends an explicit start for this class, so a new instance is created once this one is
		// gone.
		start();
		Log.d("c_smart_core_network", "onDestroy.restart.myself");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void start() {
		Intent intent = new Intent();//创建Intent对象
		intent.setClass(this, Weme_SmartCoreNetworkService.class);
		startService(intent);
	}
}
