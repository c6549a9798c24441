/*
 * Robolectric tests of what the player does with messages in the conversation ChatScene sets up,
 * where the peer has already said 你好. Each test opens the chat from the home list, works its
 * views, and waits for what the chat shows or what the peer gets from the server through peerSees.
 */
package com.oblalio.sdk.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblalio.sdk.activity.photoview.Weme_LargeImageActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

/** What the player does with the messages of a conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest extends ChatScene {

	@Test
	public void resendsAFailedMessageOnceTheStandInIsBack() throws Exception {
		Weme_SessionChatActivity chat = open();
		AppDriver.await(() -> shown(chat).equals("你好|"));
		// the network stays up, the server can't be reached
		StubServers.stop();
		type(chat, "重要");
		// The status view appears next to the row of a send that failed.
		AppDriver.await(() -> shown(chat).contains("重要|") && row(chat, "重要", "weme_id_session_chat_status").getVisibility() == View.VISIBLE);
		StubServers.start();
		// Puts the scene's backend object back after the restart, so the session and its users are
		// the ones setUp created.
		StubServers.backend = b;
		row(chat, "重要", "weme_id_session_chat_status").performClick();
		// Confirms the resend in the dialog that the status click opens.
		dialogButton("weme_button1");
		AppDriver.await(() -> {
			try {
				// A GONE status after the resend means the message is no longer marked as failed.
				return peerSees().equals("你好|重要|") && row(chat, "重要", "weme_id_session_chat_status").getVisibility() == View.GONE;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void copiesAMessage() {
		Weme_SessionChatActivity chat = open();
		AppDriver.await(() -> shown(chat).equals("你好|"));
		row(chat, "你好", "weme_id_session_chat_content").performLongClick();
		assertEquals("复制成功", AppDriver.lastToast());
		assertEquals("你好", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void opensTheSendersSpaceAndThePicture() throws Exception {
		String url = b.store("png", new byte[] { 1 });
		// A picture message from the peer with empty text, sent before the chat opens, so it shows
		// as an empty entry after 你好.
		b.call(1204, "message", new JSONObject().put("message_sn", UUID.randomUUID().toString()).put("sender", "" + peer).put("receiver", "" + sid)
				.put("message_main", 1).put("message_type", 1).put("picture_url", url).put("message_content", "").toString());
		Weme_SessionChatActivity chat = open();
		AppDriver.await(() -> shown(chat).equals("你好||"));
		row(chat, "你好", "weme_id_session_chat_user_head").performClick();
		Activity space = AppDriver.next(chat, Weme_UserInfoSpaceActivity.class.getName());
		assertEquals("" + peer, space.getIntent().getStringExtra("show_user_id"));
		// The empty text finds the picture message, since it is the only message without text.
		row(chat, "", "weme_id_session_img_content").performClick();
		Activity picture = AppDriver.next(chat, Weme_LargeImageActivity.class.getName());
		assertEquals(new ArrayList<>(java.util.List.of(url)), picture.getIntent().getStringArrayListExtra("pathes"));
	}

	@Test
	public void loadsOlderHistoryOnScrollingToTheTop() throws Exception {
		// 25 messages plus the 你好 from setUp make 26; the short pause keeps consecutive sends
		// apart in time.
		for (int i = 1; i <= 25; i++) {
			say(peer, "第" + i + "条");
			Thread.sleep(2);
		}
		Weme_SessionChatActivity chat = open();
		// At first only the newest 20 show: 第6条 to 第25条, since 第1条 to 第5条 and 你好 are older.
		AppDriver.await(() -> shown(chat).startsWith("第6条|"));
		ListView list = messages(chat);
		// The scroll listener is read from AbsListView by reflection, so the test can call it
		// directly as if the user had scrolled to the top.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(list);
		// A first visible item of 0 reports the top as reached; the idle state that follows is
		// what triggers loading older history.
		scroll.onScroll(list, 0, 5, list.getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppDriver.await(() -> shown(chat).startsWith("你好|第1条|") && shown(chat).endsWith("|第25条|"));
		// 26 is 你好 plus the 25 numbered messages; header rows are subtracted because the adapter
		// counts them.
		assertEquals(26, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}
}
