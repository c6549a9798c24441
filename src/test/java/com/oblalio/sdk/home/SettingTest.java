/*
 * Tests the drawer's settings page on the ChatScene setup. openSettings clicks the left menu's
 * item 3 and waits for the fragment tagged SettingFragment, and the settings views are then found
 * on the home activity. notificationOfAMessage starts the message service, waits for the chat
 * connection, has the peer send a message, runs the notification service and returns the single
 * notification. A switch must therefore be changed before that call to affect it. The feedback
 * tests read the last request the backend received.
 */
package com.oblalio.sdk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.sdk.activity.ChatScene;
import com.oblalio.sdk.service.NewMessageNotificationService;
import com.oblalio.sdk.weme_message.Weme_MessageService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.server.StubServers;

/** The settings page of the drawer, with the conversation scene for the prompt switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends ChatScene {

	private void openSettings() {
		ListView menu = view(home, "weme_id_left_menu_list");
		// Item 3 of the left menu list is the settings entry.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		AppDriver.await(() -> ((HomeNewActivity) home).getSupportFragmentManager().findFragmentByTag("SettingFragment") != null);
	}

	/** The notification of a message the peer sends while the player is outside the chat. */
	private Notification notificationOfAMessage() throws Exception {
		AppDriver.service(Weme_MessageService.class.getName());
		// The peer's message is sent only after the chat connection for this user is up, so that
		// the message reaches the device.
		AppDriver.await(() -> StubServers.chatConnected("" + me));
		say(peer, "在吗");
		AppDriver.service(NewMessageNotificationService.class.getName());
		ShadowNotificationManager shade = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
		// Exactly one notification is expected, the one for this message.
		AppDriver.await(() -> shade.size() == 1);
		return shade.getAllNotifications().get(0);
	}

	@Test
	public void aMutedSoundPromptTakesTheSoundOffTheMessageNotification() throws Exception {
		openSettings();
		CheckBox sound = view(home, "weme_setting_session_sound_check");
		// Sound starts on. Clicking the row, not the box, toggles it off.
		assertTrue(sound.isChecked());
		view(home, "weme_setting_session_sound").performClick();
		assertFalse(sound.isChecked());
		Notification n = notificationOfAMessage();
		// With sound muted, the notification's defaults lose DEFAULT_SOUND but keep
		// DEFAULT_VIBRATE.
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
	}

	@Test
	public void feedbackIsSentOnlyWithText() {
		openSettings();
		view(home, "weme_setting_feedback").performClick();
		Activity feedback = AppDriver.next(home, FeedbackActivity.class.getName());
		assertEquals("意见反馈", ((TextView) view(feedback, "weme_id_home_top_bar_tv_title")).getText().toString());
		EditText text = view(feedback, "weme_id_feedback_edit");
		text.setText("   ");
		// Text of spaces only leaves the OK button disabled.
		assertFalse(view(feedback, "weme_id_feedback_ok").isEnabled());

		text.setText("请加个夜间模式");
		view(feedback, "weme_id_feedback_ok").performClick();
		AppDriver.await(() -> feedback.isFinishing());
		assertEquals("已收入，谢谢你的支持", AppDriver.lastToast());
		// The last received request must carry the text as bug_info and the user's id.
		Map<String, String> sent = b.received.get(b.received.size() - 1);
		assertEquals("请加个夜间模式", sent.get("bug_info"));
		assertEquals("" + me, sent.get("userid"));
	}

	@Test
	public void feedbackThatFailsKeepsTheText() {
		openSettings();
		view(home, "weme_setting_feedback").performClick();
		Activity feedback = AppDriver.next(home, FeedbackActivity.class.getName());
		EditText text = view(feedback, "weme_id_feedback_edit");
		text.setText("请加个夜间模式");
		// Stopping the stub servers makes the send fail, after which the text must stay in the box
		// and the screen stay open.
		StubServers.stop();
		view(feedback, "weme_id_feedback_ok").performClick();
		AppDriver.await(() -> "反馈失败".equals(AppDriver.lastToast()));
		assertEquals("请加个夜间模式", text.getText().toString());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheSdkAndGoesBack() {
		openSettings();
		view(home, "weme_setting_about").performClick();
		Activity about = AppDriver.next(home, AboutActivity.class.getName());
		assertEquals("关于我们", ((TextView) view(about, "weme_id_home_top_bar_tv_title")).getText().toString());
		// The about screen's fragment is found by the weme_about_fragment id and must be visible.
		assertTrue(((AboutFragment) ((AboutActivity) about).getSupportFragmentManager().findFragmentById(
				com.oblalio.sdk.utils.ResourceUtils.getResId(about, "id", "weme_about_fragment"))).isVisible());
		view(about, "weme_home_top_bar_left_layout").performClick();
		assertTrue(about.isFinishing());
	}
}
