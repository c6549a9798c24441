/*
 * Robolectric tests of the SDK's background work. Each test launches the app through AppDriver and
 * polls with AppDriver.await until a condition holds. Effects on the server are looked up in the
 * request log of StubServers.backend, matched by the v_cmd parameter and a piece of the request's
 * values. Effects on the device are read from preferences and database queries.
 */
package com.oblalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.oblalio.sdk.crash.CrashHandler;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.MessageFilterHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.service.Weme_MessageGetPostService;
import com.oblalio.sdk.service.Weme_PullNotifyCenterService;
import com.oblalio.sdk.utils.PreferencesUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.oblalio.candy.R;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

/** What runs by itself: restart on unlock, crash reports, statistics, the sensitive words. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	/** Unlocking the phone starts the notify and message services again for the logged-in user. */
	@Test
	public void unlockStartsTheServices() {
		Activity home = AppDriver.launch();
		// Clears the services started during launch, so that only those started by the unlock
		// broadcast are counted.
		AppDriver.app().clearStartedServices();
		home.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		AppDriver.await(() -> true);
		Set<String> started = new HashSet<>();
		// Each getNextStartedService call removes one intent from the queue; the loop drains it
		// until null.
		for (Intent i; (i = AppDriver.app().getNextStartedService()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		assertTrue(started.contains(Weme_PullNotifyCenterService.class.getName()));
		assertTrue(started.contains(Weme_MessageGetPostService.class.getName()));
	}

	/** Offline a crash is kept; at the next start online it goes to the stand-in, as does a crash online. */
	@Test
	public void crashesAreSentOrKeptForLater() throws Exception {
		Activity home = AppDriver.launch();
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline part of the test.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		Thread.setDefaultUncaughtExceptionHandler(null); // as at process start
		CrashHandler.getInstance().init(home);
		// A null active network makes the app see itself as offline, so the crash is kept in
		// preferences.
		shadowOf(cm).setActiveNetworkInfo(null);
		crash("boom-offline");
		assertTrue(PreferencesUtils.getStringValue(home, "crashs", "").contains("boom-offline"));

		shadowOf(cm).setActiveNetworkInfo(online);
		// Calling init again with the network back is what sends the kept crash.
		CrashHandler.getInstance().init(home);
		AppDriver.await(() -> crashSent("boom-offline"));
		// The "crashs" value is emptied once the kept crash has been sent.
		AppDriver.await(() -> "".equals(PreferencesUtils.getStringValue(home, "crashs", "")));
		crash("boom-online");
		AppDriver.await(() -> crashSent("boom-online"));
	}

	/** The device information after login, and a count per tap. */
	@Test
	public void statisticsAfterLoginAndPerTap() {
		Activity home = AppDriver.launch();
		// The cmd 206 request must carry the player's UID as a JSON field.
		AppDriver.await(() -> received(206, "\"UID\":\"" + UserHelper.getUserid(home) + "\""));
		home.findViewById(R.id.weme_id_left_menu_img_avatar).performClick();
		home.findViewById(R.id.weme_id_left_menu_img_avatar).performClick();
		// Two clicks on the avatar must give a count of 2 in the row with code 1101.
		AppDriver.await(() -> "2".equals(WemeDbHelper.db_get_value(home,
				"select operation_count from user_operation where code = 1101")));
	}

	/** The sensitive words come after login and are masked in what is sent. */
	@Test
	public void sensitiveWordsAreFetchedAfterLoginAndMasked() {
		StubServers.start();
		StubServers.backend.keywords.add("坏蛋");
		// Resets the filter's statics so the words are fetched again, as they would be in a new
		// process.
		MessageFilterHelper.b_flag = true; // a new process
		MessageFilterHelper.weme_list_static = null;
		Activity home = AppDriver.launch();
		AppDriver.await(() -> !WemeDbHelper.db_get_value(home, "select keyword from weme_keyword").isEmpty());
		// The two-character word becomes two asterisks, and the rest of the text is left as it
		// was.
		assertEquals("你这个**!", MessageFilterHelper.message_filter(home, "你这个坏蛋!"));
	}

	/**
	 * An exception thrown in a new thread is uncaught there and reaches the default handler; join
	 * waits until the handler has finished.
	 */
	private static void crash(String what) throws InterruptedException {
		Thread t = new Thread(() -> {
			throw new IllegalStateException(what);
		});
		t.start();
		t.join();
	}

	private static boolean crashSent(String what) {
		return received(207, what);
	}

	/**
	 * Locks the backend while its received list is read, so the scan does not overlap with
	 * requests being recorded.
	 */
	private static boolean received(int cmd, String part) {
		synchronized (StubServers.backend) {
			for (Map<String, String> p : StubServers.backend.received) {
				// The values are joined with commas, so part may match inside any parameter.
				if (String.valueOf(cmd).equals(p.get("v_cmd")) && String.join(",", p.values()).contains(part)) {
					return true;
				}
			}
		}
		return false;
	}
}
