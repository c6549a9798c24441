/*
 * Follows Amy's actions from the backend into the notify center. launch() clears two SDK
 * singletons, launches the app and takes the pull service the app starts. It then has the backend
 * log Amy in and create a group and a main topic owned by the player. The helpers read the fields
 * set there, so they only work after launch(). Tests have Amy reply, then check the drawer badge,
 * the list, the NotifyDao store or the system notification. stopPulling() ends the service's pull
 * thread after every test.
 */
package com.oblalio.sdk.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.sdk.InitialWemeSdk;
import com.oblalio.sdk.activity.tworeply.Weme_TopicTwoReplyActivity;
import com.oblalio.sdk.db.dao.NotifyDao;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.home.EmptyDataPage;
import com.oblalio.sdk.home.HomeNewActivity;
import com.oblalio.sdk.notify.dispatch.NotifyDispatch;
import com.oblalio.sdk.service.Weme_PullNotifyCenterService;
import com.oblalio.sdk.utils.ResourceUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Backend;
import stubs.server.StubServers;

/** What a second user, Amy, does to the player's topic reaches the notify center. */
@RunWith(RobolectricTestRunner.class)
public class NotifyCenterTest {
	/**
	 * home is the SDK home screen; the drawer and the notify fragment are looked up through it.
	 */
	private Activity home;
	private int me, amy, group;
	private String topic;
	private Backend b;
	/**
	 * Kept only so that stopPulling can reach the service's pull thread.
	 */
	private Weme_PullNotifyCenterService service;

	/**
	 * Looks ids up by name through ResourceUtils, not by R constants; the result is cast to
	 * whatever view type the caller assigns it to.
	 */
	private static <T extends View> T view(View v, String id) {
		return v.findViewById(ResourceUtils.getResId(v.getContext(), "id", id));
	}

	/** Launches, starts the notify service as Android would after login, and gives the player a topic and a second user, Amy. */
	@Before
	public void launch() throws ReflectiveOperationException {
		// Each test's application stands for a new process, but the SDK's singletons are still the first
		// test's: drop them, so that the native channel and the dispatch handler belong to this one.
		for (Field f : new Field[] { InitialWemeSdk.class.getDeclaredField("wemeSdk"), NotifyDispatch.class.getDeclaredField("instance") }) {
			// Both fields are static, so set(null, null) clears them; setAccessible lets the write
			// through whatever their access.
			f.setAccessible(true);
			f.set(null, null);
		}
		// Rebuilds the SDK singleton on this test's application before launching, so that launch
		// uses the new one.
		InitialWemeSdk.getinstance(RuntimeEnvironment.getApplication());
		home = AppDriver.launch();
		// Has to follow launch: AppDriver.service waits up to ten seconds for the app to start the
		// pull service, then creates and starts it.
		service = AppDriver.service(Weme_PullNotifyCenterService.class.getName());
		b = StubServers.backend;
		// The player id is read back from the app's stored user and parsed, because the backend
		// calls take an int.
		me = Integer.parseInt(UserHelper.getUserid(home));
		amy = b.login("org.other.game", "amy", "Amy");
		group = b.addGroup(me, "G", "d");
		// A null parent makes a main topic; replied() passes this topic as the parent of Amy's
		// reply.
		topic = b.post(me, group, null, "my topic");
	}

	/**
	 * Ends the service's pull thread once a pull under way is dispatched: the system notification that
	 * it posts would otherwise reach the next test (Robolectric keeps notifications in a static map).
	 */
	@After
	public void stopPulling() throws ReflectiveOperationException, InterruptedException {
		Field f = Weme_PullNotifyCenterService.class.getDeclaredField("pullNotifyMsgThread");
		f.setAccessible(true);
		Thread pull = (Thread) f.get(service);
		pull.interrupt();
		// The wait is bounded to ten seconds; the test ends even if the thread has not stopped by
		// then.
		pull.join(10000);
	}

	/** The notify center from the drawer. */
	private void openNotifyCenter() {
		ListView menu = view(home.getWindow().getDecorView(), "weme_id_left_menu_list");
		// Item 1 of the left menu opens the notify center; the same child holds the unread badge
		// checked in the first test.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		// The fragment is found by its tag and is null until the transaction has run, so the wait
		// idles the main looper until it exists and is visible.
		AppDriver.await(() -> fragment() != null && fragment().isVisible());
	}

	private NotifyCenterFragment fragment() {
		return (NotifyCenterFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("NotifyCenterFragment");
	}

	private ListView list() {
		return view(fragment().getView(), "weme_nc_lv_list");
	}

	/** Rows shown (the list has a footer). */
	private int rows() {
		// The footer is subtracted: one notification gives an adapter count of 2 and a result of
		// 1. A hidden list counts as 0 whatever its adapter holds.
		return list().getVisibility() == View.VISIBLE ? list().getAdapter().getCount() - 1 : 0;
	}

	/** Amy replies to the topic; the notify center shows it. */
	private View replied() {
		b.post(amy, group, topic, "nice topic");
		AppDriver.await(() -> rows() == 1);
		// Returns the first laid-out row, which is the reply once the count reaches one.
		return list().getChildAt(0);
	}

	private boolean stored() {
		// True while any status-2 notification of the player is stored. The query runs up to
		// Long.MAX_VALUE with a limit of 100, and its null result means there are none.
		return NotifyDao.queryNotifysByStatusAndTime(home, "" + me, 2, Long.MAX_VALUE, false, 100) != null;
	}

	@Test
	public void aReplyToMyTopicIsPulledThroughTheNativeChannelIntoTheUnreadCount() {
		// The notify center is never opened here: the reply has to reach the badge on menu item 1
		// through the running pull service alone.
		b.post(amy, group, topic, "nice topic");
		ListView menu = view(home.getWindow().getDecorView(), "weme_id_left_menu_list");
		AppDriver.await(() -> menu.getChildAt(1) != null && view(menu.getChildAt(1), "weme_menu_tips_img").getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) view(menu.getChildAt(1), "weme_menu_tips_img")).getText().toString());
		// The count of "1" is shown while the backend's notifications map holds no entry for the
		// player.
		assertNull(b.notifications.get(me));
	}

	@Test
	public void theNotifyCenterListsWhatAmyDidAndOpensTheTopic() {
		openNotifyCenter();
		// The empty page is a child fragment of the notify fragment, found by its container id.
		EmptyDataPage empty = (EmptyDataPage) fragment().getChildFragmentManager().findFragmentById(ResourceUtils.getResId(home, "id", "weme_empty_data_notify_fragment"));
		assertTrue(empty.isVisible());
		assertEquals("还没有消息通知喔", ((TextView) view(empty.getView(), "weme_empty_data_hint_tex")).getText().toString());

		View row = replied();
		assertEquals("Amy", ((TextView) view(row, "weme_send_name_tex")).getText().toString());
		assertEquals("nice topic", ((TextView) view(row, "weme_notify_msg_content_tex")).getText().toString());
		assertEquals("my topic", ((TextView) view(row, "weme_content_text_tex")).getText().toString());
		// Once a row is shown, the empty page is hidden.
		assertTrue(!empty.isVisible());

		list().performItemClick(row, 0, 0);
		// peekNextStartedActivity does not consume the intent; the wait ends when the next started
		// activity is the reply screen.
		AppDriver.await(() -> {
			Intent i = shadowOf(home).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(Weme_TopicTwoReplyActivity.class.getName());
		});
	}

	@Test
	public void aDeletedTopicIsToldAndItsRowGoes() {
		openNotifyCenter();
		View row = replied();
		// Backend call 603 on the topic's serial number and the player, after which tapping the
		// row must toast, empty the list and leave nothing stored.
		b.call(603, "v_message_sn", topic, "v_user_id", "" + me);
		list().performItemClick(row, 0, 0);
		AppDriver.await(() -> "主贴已被删除".equals(AppDriver.lastToast()));
		// The row is gone as soon as the toast is shown, while removal from the store is awaited
		// separately.
		assertEquals(0, rows());
		AppDriver.await(() -> !stored());
		// No activity is started for a row whose topic call 603 has been made on.
		assertNull(shadowOf(home).peekNextStartedActivity());
	}

	@Test
	public void aLongPressDeletesOneNotification() {
		openNotifyCenter();
		View row = replied();
		// Calls the long-click listener directly, with position and id 0.
		list().getOnItemLongClickListener().onItemLongClick(list(), row, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("删除该条通知", ((TextView) view(d.getWindow().getDecorView(), "weme_dialog_item_tex")).getText().toString());
		view(d.getWindow().getDecorView(), "weme_ll_comm_copy_txt_item").performClick();
		// The row goes at once on the click, while the store is awaited.
		assertEquals(0, rows());
		AppDriver.await(() -> !stored());
	}

	@Test
	public void theBarClearsAllNotifications() {
		openNotifyCenter();
		replied();
		// Call 607 with Amy as the user and status type "1" gives a second notification, so the
		// list holds two rows before it is cleared.
		b.call(607, "v_message_id", topic, "v_user_id", "" + amy, "v_message_status_type", "1");
		AppDriver.await(() -> rows() == 2);
		view(home.getWindow().getDecorView(), "weme_id_notify_del").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("清空通知提醒？", ((TextView) view(d.getWindow().getDecorView(), "weme_message")).getText().toString());
		// weme_button1 is the confirming button of the clear dialog.
		view(d.getWindow().getDecorView(), "weme_button1").performClick();
		assertEquals(0, rows());
		AppDriver.await(() -> !stored());
	}

	@Test
	public void theSystemNotificationOpensTheNotifyCenterWhereAllAreMarkedRead() {
		// No notify center is open, so the pull service posts a system notification instead.
		b.post(amy, group, topic, "nice topic");
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		AppDriver.await(() -> shadowOf(manager).size() == 1);
		Notification n = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Amy:nice topic", shadowOf(n).getContentText().toString());

		// The notification's content intent is replayed as a tap: a HomeNewActivity built with it
		// must start Weme_NotifyCenterActivity.
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		Activity sdk = Robolectric.buildActivity(HomeNewActivity.class, tapped).setup().get();
		Activity center = AppDriver.next(sdk, Weme_NotifyCenterActivity.class.getName());
		assertEquals("通知提醒", ((TextView) view(center.getWindow().getDecorView(), "weme_title_name")).getText().toString());
		ListView list = view(center.getWindow().getDecorView(), "weme_nc_lv_list");
		// 2 is the one notification plus the footer, as rows() counts it.
		AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Amy", ((TextView) view(list.getChildAt(0), "weme_send_name_tex")).getText().toString());

		view(center.getWindow().getDecorView(), "weme_read_all_layout").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("是否确定标记所有通知已读？", ((TextView) view(d.getWindow().getDecorView(), "weme_id_dagc_tv_title")).getText().toString());
		view(d.getWindow().getDecorView(), "weme_id_dagc_btn_comfirm2").performClick();
		// After confirming, no status-1 notification is left but the status-2 ones are still
		// stored, so marking all read changes their status without deleting them.
		AppDriver.await(() -> NotifyDao.queryNotifysByStatusAndTime(home, "" + me, 1, Long.MAX_VALUE, false, 100) == null);
		assertTrue(stored());
	}
}
