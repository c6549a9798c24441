/*
 * Checks the chat socket of Weme_MessageService. The fields me, peer, b and sid and the helpers
 * open, say, shown and sessions are inherited from ChatScene. connect() waits until the app has
 * started the socket service and the server side sees the player connected. Tests then have a peer
 * speak and check the open chat, system notifications, the session list and wake locks. Others
 * check reconnection after network broadcasts and the resend of a group reply that failed.
 */
package com.oblalio.sdk.weme_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalio.sdk.activity.ChatScene;
import com.oblalio.sdk.activity.Weme_SessionChatActivity;
import com.oblalio.sdk.activity.group.Weme_GroupChatMainWindowActivity;
import com.oblalio.sdk.adapter.GroupListAdapter;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.db.dao.MessageDao;
import com.oblalio.sdk.service.NewMessageNotificationService;
import com.oblalio.sdk.service.Weme_MessageGetPostService;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.UUID;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import stubs.server.Backend;
import stubs.server.StubServers;

/** The chat socket of Weme_MessageService and what it brings. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest extends ChatScene {

	/** Starts the socket service as Android would after login and waits until it is connected. */
	void connect() {
		// Only waits for a start the app has already requested: AppDriver.service fails after ten
		// seconds if the service is never started.
		AppDriver.service(Weme_MessageService.class.getName());
		AppDriver.await(() -> StubServers.chatConnected("" + me));
	}

	static ShadowNotificationManager notifications() {
		// Notifications are read from the shadow of the application's NotificationManager, the one
		// the SDK's services post to.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void liveMessageReachesTheOpenChat() throws Exception {
		Weme_SessionChatActivity chat = open();
		// The first page is in and its broadcast delivered: under Robolectric, a broadcast still queued for the chat's
		// receiver would take the result of the live message's ordered broadcast, which then fails as finished twice.
		AppDriver.await(() -> shown(chat).equals("你好|"));
		connect();
		say(peer, "来了");
		AppDriver.await(() -> shown(chat).contains("来了|"));
		// The message reached the open chat and no system notification was posted.
		assertTrue(notifications().getAllNotifications().isEmpty());
	}

	@Test
	public void messageOutsideTheChatGivesANotification() throws Exception {
		connect();
		say(peer, "在家吗");
		// The notification appears only after the app has started NewMessageNotificationService
		// and the driver has created and started it.
		AppDriver.service(NewMessageNotificationService.class.getName());
		AppDriver.await(() -> notifications().size() == 1);
		// The content text is the sender's name, a colon, a space and the message.
		assertEquals("小明: 在家吗", shadowOf(notifications().getAllNotifications().get(0)).getContentText().toString());
	}

	@Test
	public void firstMessageOfANewConversationBringsItAndANotification() throws Exception {
		connect();
		// A random account name gives a user with no session with the player yet.
		int other = b.login("org.oblalio.candy", UUID.randomUUID().toString(), "小红");
		// Call 1201 opens a session between the new user and the player; the JSON reply's
		// content.session_id goes into the inherited sid, which say() and the check on the session
		// list use. The reply is trimmed before parsing.
		sid = new JSONObject(b.call(1201, "userid", "" + other, "members", "" + me).trim()).getJSONObject("content").getInt("session_id");
		say(other, "加个好友");
		AppDriver.service(NewMessageNotificationService.class.getName());
		AppDriver.await(() -> notifications().size() == 1);
		assertEquals("小红: 加个好友", shadowOf(notifications().getAllNotifications().get(0)).getContentText().toString());
		// The new session is the first row of the session list.
		assertEquals(sid, ((SessionBean) sessions().getAdapter().getItem(0)).getSession_id());
	}

	@Test
	public void wakesTheSocketWhileTheScreenIsOff() throws Exception {
		connect();
		Context app = RuntimeEnvironment.getApplication();
		// what the 2-minute alarm of InitialWemeSdk sends (set once a process, by the first test's application)
		Intent alarm = new Intent("com.oblalio.sdk.define_app_broadcast_wakeup_cpu");
		app.sendBroadcast(alarm);
		// await always idles the main looper once more, so with a condition that is already true
		// it just delivers the broadcast before the check.
		AppDriver.await(() -> true);
		// With the screen on, the alarm takes no wake lock.
		assertNull(ShadowPowerManager.getLatestWakeLock());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(alarm);
		// After ACTION_SCREEN_OFF the same alarm takes a wake lock, which must be held, while the
		// socket stays connected.
		AppDriver.await(() -> ShadowPowerManager.getLatestWakeLock() != null);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(StubServers.chatConnected("" + me));
	}

	/** Network down then up, as Android tells it. */
	static void network(boolean up) {
		Context app = RuntimeEnvironment.getApplication();
		// Sets Robolectric's connectivity state to match the broadcast: wifi is up or down, mobile
		// is cleared so no other network reads as connected, and the active network is wifi or
		// none.
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setActiveNetworkInfo(up ? wifi : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void socketStopsWhenTheNetworkGoesAndComesBackWithIt() throws Exception {
		connect();
		network(false);
		// A down broadcast must close the server-side connection, and an up one must reopen it.
		AppDriver.await(() -> !StubServers.chatConnected("" + me));
		network(true);
		AppDriver.await(() -> StubServers.chatConnected("" + me));
		Weme_SessionChatActivity chat = open();
		// After reconnecting, the chat's first page must load before the live message is sent, as
		// in the first test.
		AppDriver.await(() -> shown(chat).equals("你好|"));
		say(peer, "网回来了");
		AppDriver.await(() -> shown(chat).contains("网回来了|"));
	}

	@Test
	public void failedReplyIsSentAgainWhenTheNetworkComesBack() {
		// The peer is put into the group's member set on the backend directly, then posts the main
		// topic whose serial number sn the reply will target.
		int group = b.addGroup(me, "糖果群", "");
		b.groups.get(group).members.add(peer);
		String sn = b.post(peer, group, null, "话题");
		Activity again = AppDriver.launch(); // the group tab asks for the groups as the home page opens
		ViewPager pager = view(again, "weme_id_group_viewpage");
		pager.setCurrentItem(1);
		ListView[] groups = new ListView[1];
		// Scans every page the pager holds for a group list with a GroupListAdapter and at least
		// one item. The one-element array lets the lambda keep the last match.
		AppDriver.await(() -> {
			for (int k = 0; k < pager.getChildCount(); k++) {
				ListView l = view(pager.getChildAt(k), "weme_id_home_group_list");
				groups[0] = l != null && l.getAdapter() instanceof GroupListAdapter && l.getAdapter().getCount() > 0 ? l : groups[0];
			}
			return groups[0] != null;
		});
		groups[0].performItemClick(groups[0].getChildAt(0), 0, 0);
		Weme_GroupChatMainWindowActivity wall = AppDriver.next(again, Weme_GroupChatMainWindowActivity.class.getName());
		// The group wall sends replies through Weme_MessageGetPostService, which the app starts
		// once the wall is open.
		AppDriver.service(Weme_MessageGetPostService.class.getName());
		ListView list = view(wall, "weme_id_group_chat_main_window_middle_ll");
		View[] menu = new View[1];
		// Takes the reply-menu button of the first laid-out row that has one; menu[0] is never
		// replaced once set.
		AppDriver.await(() -> {
			for (int k = 0; k < list.getChildCount(); k++) {
				menu[0] = menu[0] != null ? menu[0] : view(list.getChildAt(k), "weme_btn_main_topic_zan_reply_menu");
			}
			return menu[0] != null;
		});
		menu[0].performClick();
		view(AppDriver.app().getLatestPopupWindow().getContentView(), "weme_ll_topic_reply_menu_item").performClick();
		((EditText) view(wall, "weme_et_group_chat_input_lobi_chat")).setText("晚点回");
		// Removing the topic from the backend makes the send fail.
		Backend.Topic main = b.topics.remove(sn); // the stand-in refuses the reply: its post is gone
		view(wall, "weme_rl_group_chat_input_lobi_layout_send").performClick();
		// Waits until MessageDao holds at least one entry under "-2".
		AppDriver.await(() -> MessageDao.queryMsgError(wall, "-2") != null && !MessageDao.queryMsgError(wall, "-2").isEmpty());
		// The topic is put back before the network toggles, so the resend finds its post.
		b.topics.put(sn, main);
		network(false);
		network(true);
		// The resend is seen by the backend as the topic's only reply, with message_text ending in
		// the typed text.
		AppDriver.await(() -> main.replies.size() == 1 && main.replies.get(0).body.optString("message_text").endsWith("晚点回"));
		// EventBus.getDefault() is one bus for the whole process; unregistering the wall and its
		// fragments keeps them from getting events in later tests.
		EventBus.getDefault().unregister(wall);
		for (Fragment f : wall.getSupportFragmentManager().getFragments()) {
			EventBus.getDefault().unregister(f);
		}
	}

	static <T extends View> T view(View v, String id) {
		return v.findViewById(ResourceUtils.getResId(v.getContext(), "id", id));
	}
}
