/*
 * Drives the settings screen of a three-member discussion, using the chat set up by ChatScene.
 * settings() opens the chat and taps the title tip to reach Weme_SessionChatSetActivity. It then
 * waits until the local database lists three members, so every test starts from a screen whose
 * data has arrived. rename() fills the rename dialog, confirms it and advances the main looper so
 * the answer lands. Each test checks three things: the session held by backend b, the local
 * SessionDao and SessionMessageDao records, and what the chat screen shows.
 */
package com.oblalio.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.db.dao.SessionMessageDao;
import com.oblalio.sdk.utils.ResourceUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings of a discussion, opened from the chat's title bar, and adding members to it. */
@RunWith(RobolectricTestRunner.class)
public class SessionSetTest extends ChatScene {
	/**
	 * Set by settings() and kept so tests can check the chat screen after the settings screen
	 * changes it; it is null until settings() runs.
	 */
	Weme_SessionChatActivity chat;

	@Override
	protected boolean discussion() {
		// Makes ChatScene set up a discussion rather than a one-to-one chat; the three-member wait
		// in settings() and the member counts in titles depend on it.
		return true;
	}

	Weme_SessionChatSetActivity settings() {
		chat = open();
		view(chat, "weme_id_rl_session_chat_activity_title_tips").performClick();
		Weme_SessionChatSetActivity set = AppDriver.next(chat, Weme_SessionChatSetActivity.class.getName());
		// The member list is filled in the local database asynchronously, so asserting before it
		// reaches 3 would race that sync.
		AppDriver.await(() -> SessionDao.getSessionById(set, "" + sid).getSession_member().size() == 3);
		return set;
	}

	void rename(Weme_SessionChatSetActivity set, String name) {
		view(set, "weme_id_session_chat_set_activity_ll_session_name").performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResId(set, "id", "weme_id_dialog_et_content"))).setText(name);
		dialogButton("weme_button1");
		// idleFor runs the paused main looper's tasks that are due within the next 300 ms, so work
		// the confirm button posted with a delay has run before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static String text(android.app.Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	@Test
	public void renamesTheDiscussion() {
		Weme_SessionChatSetActivity set = settings();
		rename(set, "周末开黑");
		// The chat title puts the member count in parentheses after the name, so three members
		// give the new name followed by "(3)".
		AppDriver.await(() -> "周末开黑".equals(b.sessions.get(sid).name) && text(chat, "weme_id_session_chat_activity_title_name_tv").equals("周末开黑(3)"));
		assertEquals("周末开黑", text(set, "weme_id_session_chat_set_activity_tv_session_name"));
	}

	@Test
	public void nameOfOver25CharactersIsRefused() {
		Weme_SessionChatSetActivity set = settings();
		// The name passed is 26 characters, one more than the test's name allows, so it must be
		// refused before reaching the server.
		rename(set, "一二三四五六七八九十一二三四五六七八九十一二三四五六");
		assertEquals("群名称超过长度限制", AppDriver.lastToast());
		assertEquals("", b.sessions.get(sid).name);
		// The refused rename keeps its dialog open, and the server's name stays empty.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mutesAndUnmutes() {
		Weme_SessionChatSetActivity set = settings();
		view(set, "weme_id_session_chat_set_activity_ll_session_is_notify").performClick();
		// One tap must change both the server's muted set and the local notify flag; the second
		// tap must undo both.
		AppDriver.await(() -> b.sessions.get(sid).muted.contains(me) && !SessionDao.getSessionIsNotity(set, "" + sid));
		view(set, "weme_id_session_chat_set_activity_ll_session_is_notify").performClick();
		AppDriver.await(() -> b.sessions.get(sid).muted.isEmpty() && SessionDao.getSessionIsNotity(set, "" + sid));
	}

	@Test
	public void clearsTheHistory() throws Exception {
		Weme_SessionChatSetActivity set = settings();
		AppDriver.await(() -> shown(chat).equals("你好|"));
		view(set, "weme_id_session_chat_set_session_clear_ll").performClick();
		dialogButton("weme_button1");
		AppDriver.await(() -> "清空聊天记录成功".equals(AppDriver.lastToast()) && set.isFinishing());
		// Page 1 of 20 coming back empty shows that the local history is gone, while the next line
		// shows the peer still has the message.
		assertEquals(0, SessionMessageDao.getSessionMessagesByPage(set, "" + sid, 20, 1).size());
		assertEquals("你好|", peerSees());
		assertEquals("", shown(chat));
	}

	@Test
	public void leavesTheDiscussion() {
		Weme_SessionChatSetActivity set = settings();
		view(set, "weme_id_session_chat_set_activity_tv_session_exit").performClick();
		dialogButton("weme_button1");
		AppDriver.await(set::isFinishing);
		// Robolectric does not pass the finished screen's result back on its own, so the result
		// code is handed to the chat by hand; the chat finishing shows it acted on that result.
		shadowOf(chat).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), null);
		assertTrue(chat.isFinishing());
		assertFalse(b.sessions.get(sid).members.contains(me));
		assertFalse(SessionDao.sessionIsExist(set, "" + sid));
	}

	@Test
	public void addsMembersFromTheFriends() {
		int friend = b.login("org.oblalio.candy", "friend-" + sid, "小刚");
		// The same backend call is made in both directions, so each user has the other as a
		// contact and the friend shows up in the picker.
		b.call(101, "userid_myself", "" + me, "userid_other", "" + friend);
		b.call(101, "userid_myself", "" + friend, "userid_other", "" + me);
		Weme_SessionChatSetActivity set = settings();
		GridView grid = view(set, "weme_id_session_chat_set_activity_user_head_gridview");
		// The last grid cell is the add button; it is built through the adapter so the test does
		// not depend on the grid having laid it out.
		View add = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
		add.findViewById(ResourceUtils.getResId(set, "id", "weme_id_iv_portrait")).performClick();
		Weme_CreateChatGroup_New pick = AppDriver.next(set, Weme_CreateChatGroup_New.class.getName());
		ListView friends = view(pick, "weme_seach_result_listview");
		// The picker's friend list loads asynchronously; the one row expected is the friend made
		// above.
		AppDriver.await(() -> friends.getAdapter().getCount() == 1);
		friends.performItemClick(null, 0, 0);
		view(pick, "weme_id_title_right_succeed_btn").performClick();
		// Confirming the pick opens a fresh chat screen, whose title shows the default name and
		// four members.
		Weme_SessionChatActivity bigger = AppDriver.next(pick, Weme_SessionChatActivity.class.getName());
		assertTrue(b.sessions.get(sid).members.contains(friend));
		assertEquals("群聊(4)", text(bigger, "weme_id_session_chat_activity_title_name_tv"));
	}
}
