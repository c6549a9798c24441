/*
 * Base of the conversation tests. Before each test it resets the SDK's database helper and starts
 * StubServers. It then logs in the player, under a fresh guest id stored where c_game_candy reads
 * it, and a peer, creates a session with cmd 1201, has the peer say 你好, and launches the app. The
 * helpers read the chat through its adapter rather than the drawn rows, find views by resource
 * name through ResourceUtils, and ask the backend directly what the peer would see. A subclass
 * overrides discussion to add a third member.
 */
package com.oblalio.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalio.library.helper.c_preference;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.bean.SessionMessageBean;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.oblalio.candy.AppDriver;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Backend;
import stubs.server.StubServers;

/** The scene of the conversation tests: the app's player and a second user of the stand-in in a one-to-one conversation. */
public abstract class ChatScene {
	protected Backend b;
	/**
	 * User ids the backend hands out for the player and the peer, and the id of the session
	 * between them.
	 */
	protected int me, peer, sid;
	protected Activity home;

	@Before
	public void setUp() throws Exception {
		// each test is a new install: the helper that an earlier test's application opened (a
		// static of the sandbox) would keep that test's database
		Field db = WemeDbHelper.class.getDeclaredField("m_o_db");
		db.setAccessible(true);
		// A static field, so null is set on the class; the next application opens a new helper for
		// the new database.
		db.set(null, null);
		StubServers.start();
		b = StubServers.backend;
		String gameId = UUID.randomUUID().toString();
		// The same preference key c_game_candy reads, so the launched app logs in as the user that
		// me was created for.
		c_preference.set(RuntimeEnvironment.getApplication(), "guest_user_id", gameId);
		me = b.login("org.oblalio.candy", gameId, "我");
		peer = b.login("org.oblalio.candy", UUID.randomUUID().toString(), "小明");
		// Just the player's id, or the player's id and a third user's joined by a comma, e.g. "5"
		// or "5,7".
		String members = discussion() ? me + "," + b.login("org.oblalio.candy", UUID.randomUUID().toString(), "小红") : "" + me;
		// The reply is trimmed before parsing; the session id comes from its "content" object.
		sid = new JSONObject(b.call(1201, "userid", "" + peer, "members", members).trim()).getJSONObject("content").getInt("session_id");
		say(peer, "你好");
		// Launched last, so the app starts with the session and its first message already on the
		// server.
		home = AppDriver.launch();
	}

	/** Whether the conversation is a discussion of three (the peer, the player and a third user) instead of one-to-one. */
	protected boolean discussion() {
		return false;
	}

	/** The peer (or anyone) sends a text message to the session as the app would (cmd 1204). */
	protected void say(int who, String text) throws Exception {
		JSONObject m = new JSONObject().put("message_sn", UUID.randomUUID().toString()).put("sender", "" + who).put("receiver", "" + sid)
				.put("receiver_type", 1).put("message_main", 1).put("message_type", 0).put("picture_url", "").put("message_content", text);
		b.call(1204, "message", m.toString());
	}

	protected static <T extends View> T view(Activity a, String id) {
		return a.findViewById(ResourceUtils.getResId(a, "id", id));
	}

	/** The list of conversations on the home screen, once it shows this scene's conversation first. */
	protected ListView sessions() {
		ListView list = view(home, "weme_id_home_group_list");
		// Waits until the adapter exists and its first item is this scene's session, since
		// ordering may lag behind the load.
		AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& ((SessionBean) list.getAdapter().getItem(0)).getSession_id() == sid);
		return list;
	}

	/** Taps the conversation in the list of the home screen. */
	protected Weme_SessionChatActivity open() {
		ListView list = sessions();
		// Position 0 is this scene's session, which sessions() has just ensured.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return AppDriver.next(home, Weme_SessionChatActivity.class.getName());
	}

	protected static ListView messages(Activity chat) {
		return view(chat, "weme_id_session_chat_activity_list");
	}

	/** The texts of the messages the conversation shows. */
	protected static String shown(Activity chat) {
		StringBuilder s = new StringBuilder();
		ListView l = messages(chat);
		// Walks the adapter rather than the visible children, so off-screen messages count too;
		// items that are not messages are skipped.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof SessionMessageBean) {
				// Each text is followed by "|", so 你好 followed by a picture with empty text gives
				// "你好||".
				s.append(CharHelper.stringSpace(((SessionMessageBean) o).getMessage_content())).append('|');
			}
		}
		return s.toString();
	}

	/** The row of the first message with this text, as the list draws it, and one of its views. */
	protected static View row(Weme_SessionChatActivity chat, String text, String id) {
		ListView list = messages(chat);
		// The -1 limit keeps trailing empty strings: "你好||" splits into "你好", "" and "", so ""
		// finds index 1.
		int at = Arrays.asList(shown(chat).split("\\|", -1)).indexOf(text);
		// getView with a null convertView builds a fresh row, whatever the list currently has on
		// screen.
		return list.getAdapter().getView(at + list.getHeaderViewsCount(), null, list).findViewById(ResourceUtils.getResId(chat, "id", id));
	}

	/** What the peer gets when it asks for the session's latest messages (cmd 1205). */
	protected String peerSees() throws Exception {
		// Asks for up to 20 of the latest messages as the peer, and returns their texts joined the
		// same way as shown().
		JSONArray a = new JSONObject(b.call(1205, "userid", "" + peer, "group_id", "" + sid, "first_msg_sn", "-1", "offset", "0", "totalnum", "20").trim())
				.getJSONArray("content");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			s.append(CharHelper.stringSpace(a.getJSONObject(i).getString("message_content"))).append('|');
		}
		return s.toString();
	}

	/** Clicks a button of the dialog in front. */
	protected static void dialogButton(String id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(ResourceUtils.getResId(d.getContext(), "id", id)).performClick();
	}

	protected void type(Activity chat, String text) {
		EditText box = view(chat, "weme_id_session_chat_activity_chat_box");
		box.setText(text);
		view(chat, "weme_id_session_chat_activity_layout_send").performClick();
	}
}
