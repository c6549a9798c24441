/*
 * Deletes a conversation from the list that ChatScene prepares, through the long-press menu's
 * delete item. Online, the session stays on the backend but lists me in its hidden set, and the
 * local table empties. With no active network the app shows a toast and leaves the server and the
 * list untouched. home, b, sid, me and sessions come from ChatScene.
 */
package com.oblalio.sdk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.oblalio.sdk.activity.ChatScene;
import com.oblalio.sdk.db.dao.SessionDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Deleting a conversation from the list by a long press. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ChatScene {

	void deleteFirst() {
		ListView list = sessions();
		// Long-presses position 0, the one conversation the scene holds, as the count of 1 in
		// offlineKeepsTheConversation shows.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(resId("weme_id_delete_session")).performClick();
	}

	int resId(String id) {
		// Looks the id up by name in the app's package; getIdentifier gives 0 when no such id
		// exists.
		return home.getResources().getIdentifier(id, "id", home.getPackageName());
	}

	@Test
	public void deletesTheConversation() {
		deleteFirst();
		// Deleting hides the session for me on the backend rather than removing it, and clears it
		// from SessionDao.
		AppDriver.await(() -> b.sessions.get(sid).hidden.contains(me) && SessionDao.getSessions(home).isEmpty());
		assertEquals(0, ((ListView) view(home, "weme_id_home_group_list")).getAdapter().getCount());
	}

	@Test
	public void offlineKeepsTheConversation() {
		// A null active network is what the app reads as offline.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		deleteFirst();
		assertEquals("网络连接已断开，无法删除", AppDriver.lastToast());
		assertTrue(b.sessions.get(sid).hidden.isEmpty());
		assertEquals(1, ((ListView) view(home, "weme_id_home_group_list")).getAdapter().getCount());
	}
}
