/*
 * Calls Weme_Interface on the running c_game_candy against StubServers.backend and records the
 * game's callback in events. launch clears CallbackManager's private callback field by reflection
 * before each test, and stored reads SynchDao's rows to see which events wait for a callback or a
 * retry. The tests change the nickname and check the server and the drawer, queue a delete until a
 * callback is given, add and delete friends by game id, and keep an add made while the servers are
 * stopped until a relaunch.
 */
package com.oblalio.sdk.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.sdk.db.dao.SynchDao;
import com.oblalio.sdk.home.contact.ContactTest;
import com.oblalio.sdk.helper.UserHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.oblalio.candy.R;
import org.oblalio.candy.activity.c_game_candy;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServers;

/** The SDK's API as the game calls it on the running c_game_candy. */
@RunWith(RobolectricTestRunner.class)
public class HostApiTest {
	private Activity home;
	private c_game_candy game;
	/**
	 * The logged-in user id as a string, read from UserHelper.
	 */
	private String me;
	/** The game's callback: each event as "name:game id", the UI variants too. */
	private final List<String> events = new CopyOnWriteArrayList<>();
	/**
	 * Records only the add, addUI and del events; any other callback event is not recorded here.
	 */
	private final Weme_Callback callback = new Weme_SimpleCallback() {
		@Override
		public void onAddFriend(String id) {
			events.add("add:" + id);
		}

		@Override
		public void onAddFriendUI(String id) {
			events.add("addUI:" + id);
		}

		@Override
		public void onDelFriend(String id) {
			events.add("del:" + id);
		}
	};

	@Before
	public void launch() throws Exception {
		home = AppDriver.launch();
		game = c_game_candy.getintance();
		me = UserHelper.getUserid(home);
		// A new process: the game has not given its callback yet.
		java.lang.reflect.Field f = CallbackManager.class.getDeclaredField("callback");
		f.setAccessible(true);
		f.set(CallbackManager.getInstance(), null);
	}

	/** The game's new nickname reaches the stand-in and the drawer. */
	@Test
	public void updateUserInfoChangesTheProfileOnTheServerAndInTheDrawer() {
		// The nickname ends with me, so it belongs to this run's user alone.
		Weme_Interface.updateUserInfo(game, new Weme_LoginBean(null, "糖果王" + me, "1", null));
		TextView name = home.findViewById(R.id.weme_id_left_menu_tv_username);
		AppDriver.await(() -> name.getText().toString().equals("糖果王" + me));
		assertEquals("糖果王" + me, StubServers.backend.users.get(Integer.valueOf(me)).nickname);
	}

	/** An event without a callback is kept and replayed when the game gives one; later ones come at once. */
	@Test
	public void callbackGetsStoredAndNewFriendEvents() {
		int amy = ContactTest.peer(me, "Amy" + me, true);
		// The game id that events and stored rows name, not the backend user id amy.
		String amyGame = StubServers.backend.users.get(amy).gameId;
		ListView list = ContactTest.contacts(home, "Amy" + me);
		// Row 1 is Amy, after the header at row 0; the item weme_ll_comm_copy_txt_item of the
		// long-press menu is the delete, as ContactTest's delete test also shows.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.weme_ll_comm_copy_txt_item).performClick();
		// With no callback given, the delete waits in the table as type 4 and nothing reaches
		// events.
		AppDriver.await(() -> stored(4, amyGame));
		assertTrue(events.isEmpty());

		Weme_Interface.addCallback(game, callback);
		// Giving the callback replays the stored delete and removes its row.
		AppDriver.await(() -> events.contains("del:" + amyGame) && !stored(4, amyGame));
		int bob = ContactTest.peer(me, "Bob" + me, true);
		String bobGame = StubServers.backend.users.get(bob).gameId;
		// The callback is now set, so this add is reported at once, both as add and as addUI.
		CallbackManager.getInstance().addGameFriend(home, "" + bob); // as the friend screens do on a mutual follow
		AppDriver.await(() -> events.contains("addUI:" + bobGame));
		assertTrue(events.contains("add:" + bobGame));
	}

	/** The game adds and deletes a friend by the friend's game id. */
	@Test
	public void addAndDeleteFriendsByGameId() {
		// nanoTime keeps the game id unique on a backend shared across tests.
		String bobGame = "bob" + System.nanoTime();
		int bob = StubServers.backend.login("org.oblalio.candy", bobGame, "Bob");
		Weme_Interface.addFriends(game, bobGame);
		// addFriends must leave follows in both directions.
		AppDriver.await(() -> ContactTest.follows(bob, me) && ContactTest.follows(Integer.parseInt(me), "" + bob));
		Weme_Interface.delFriends(game, bobGame);
		AppDriver.await(() -> !ContactTest.follows(bob, me) && !ContactTest.follows(Integer.parseInt(me), "" + bob));
	}

	/** Offline, the add is kept and sent once the game gives its callback again online. */
	@Test
	public void offlineAddIsKeptAndRetried() {
		StubServers.stop();
		AppDriver.launch(); // a fresh stand-in, where this player is the first user
		// me is read again after the new launch.
		me = UserHelper.getUserid(home);
		// The second stop leaves the app offline when addFriends runs.
		StubServers.stop();
		Weme_Interface.addFriends(game, "bob");
		// The failed add is kept as type 8 under the game id it was given.
		AppDriver.await(() -> stored(8, "bob"));

		AppDriver.launch();
		// The relaunch must keep the same user id, or the stored add would belong to someone else.
		assertEquals(me, UserHelper.getUserid(home));
		// Bob is registered only now, under the game id the queued add names.
		int bob = StubServers.backend.login("org.oblalio.candy", "bob", "Bob");
		Weme_Interface.addCallback(game, callback);
		// Giving the callback sends the stored add; its row goes once the follow exists.
		AppDriver.await(() -> !stored(8, "bob") && ContactTest.follows(bob, me));
		assertFalse(events.contains("add:bob")); // a retried add is sent, not reported
	}

	/** Whether an event of this type for this game id waits in table synch_game. */
	private boolean stored(int type, String gameId) {
		for (SynchBean b : SynchDao.query(home)) {
			if (b.type == type && gameId.equals(b.game_id)) {
				return true;
			}
		}
		return false;
	}
}
