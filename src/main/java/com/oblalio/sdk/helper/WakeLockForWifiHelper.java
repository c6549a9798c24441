/*
 * Keeps the device awake. screenOn lights the screen for about three seconds from a background
 * thread. open and close manage a partial CPU wake lock and a full-mode Wi-Fi lock kept in static
 * fields. open calls close first, so a repeated open releases the old locks before taking new
 * ones. close nulls both fields, so a second close does nothing.
 */
package com.oblalio.sdk.helper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

public class WakeLockForWifiHelper {

	private static PowerManager.WakeLock powerManagerWakeLock;

	private static WifiManager.WifiLock wifiLock;
	
	/**
	 * 点亮屏幕
	 * 
	 * @param context
	 */
	public static void screenOn(final Context context) {

		// Runs on its own thread so the three-second hold does not block the caller.
		new Thread() {

			@Override
			public void run() {
				super.run();

				PowerManager pm;

				// Spins until getSystemService returns a PowerManager.
				do {

					pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);

				} while (null == pm);

				// ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen on as soon as the
				// lock is acquired.
				PowerManager.WakeLock wl = pm.newWakeLock(
						PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.FULL_WAKE_LOCK,
						"SCREEN_DIM_WAKE_LOCK");

				if (wl != null) {

					wl.acquire();

					try {

						// An interrupt only shortens the hold; the lock is still released after
						// the catch.
						Thread.sleep(3000);

					} catch (InterruptedException e) {
						
					}

					wl.release();

				}

			}

		}.start();

	}
	
	public static void open(Context context) {

		// Releases locks from any earlier open before the static fields are replaced.
		close();

		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		if (null != powerManager) {

			powerManagerWakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "PARTIAL_WAKE_LOCK");

			if (null != powerManagerWakeLock) {

				powerManagerWakeLock.acquire();

			}

		}

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		if (null != wifiManager) {

			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
					"wake_lock_for_wifi");

			if (null != wifiLock) {

				wifiLock.acquire();

			}

		}

	}

	public static void close() {

		if (null != wifiLock) {

			wifiLock.release();
			wifiLock = null;

		}

		if (null != powerManagerWakeLock) {

			powerManagerWakeLock.release();
			powerManagerWakeLock = null;

		}

	}
}
