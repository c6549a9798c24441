/*
 * Follows the app from the game's launcher into HomeNewActivity against StubServers. The player is
 * logged in under the "guest_user_id" preference, and the drawer, home page and title are checked.
 * With the server down, login fails and openSDK starts nothing. Back from a menu page returns home
 * before finishing. Two tests seed the backend before launching, to find a conversation in the
 * list and to create a discussion with two picked friends. Views are looked up by resource name
 * through ResourceUtils.
 */
package com.oblalio.sdk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.library.helper.c_preference;
import com.oblalio.sdk.external.Weme_Interface;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Backend;
import stubs.server.StubServers;

/** The start from the game's launcher to the SDK's home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The generic result spares callers a cast; a wrong T fails with ClassCastException where the
	 * result is assigned.
	 */
	private static <T extends View> T view(Activity a, String id) {
		return a.findViewById(ResourceUtils.getResId(a, "id", id));
	}

	@Test
	public void launcherLogsThePlayerInAndOpensTheHomeScreenWithTheDrawer() {
		Activity home = AppDriver.launch();

		String gameId = c_preference.get(home, "guest_user_id");
		// Keeps the last user whose gameId matches; if none does, user stays null and the next
		// line throws NullPointerException.
		Backend.User user = null;
		for (Backend.User u : StubServers.backend.users.values()) {
			if (u.gameId.equals(gameId)) {
				user = u;
			}
		}
		assertEquals(String.valueOf(user.id), UserHelper.getUserid(home));
		assertTrue(home instanceof HomeNewActivity);
		assertEquals(user.nickname, ((TextView) view(home, "weme_id_left_menu_tv_username")).getText().toString());
		// Four drawer items; menu pages are picked by position, 2 and 3 in these tests.
		assertEquals(4, ((ListView) view(home, "weme_id_left_menu_list")).getAdapter().getCount());
		HomeFragment page = (HomeFragment) ((HomeNewActivity) home).getSupportFragmentManager()
				.findFragmentByTag(HomeFragment.class.getSimpleName());
		assertTrue(page.isVisible());
		assertEquals(UserHelper.getGameName(home), ((TextView) view(home, "weme_id_home_top_bar_tv_title")).getText().toString());
	}

	@Test
	public void withTheStandInDownLoginFailsWithItsTipAndTheSdkDoesNotOpen() {
		// Starting and then stopping leaves the server down before the game logs in.
		StubServers.start();
		StubServers.stop();
		Activity game = AppDriver.game();
		AppDriver.await(() -> "未知错误".equals(AppDriver.lastToast()));
		Weme_Interface.openSDK(game);
		// openSDK refuses with a toast and starts no activity while no one is logged in.
		assertEquals("没有登录", AppDriver.lastToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void menuPagesSwitchBackGoesHomeThenBackToTheGame() {
		HomeNewActivity home = (HomeNewActivity) AppDriver.launch();
		ListView menu = view(home, "weme_id_left_menu_list");
		// Position 3 is used both as the clicked child and as the id; it opens the settings page.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		AppDriver.await(() -> home.getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getSimpleName()) != null);
		assertEquals("设置", ((TextView) view(home, "weme_id_home_top_bar_tv_title")).getText().toString());

		// The first back shows HomeFragment again without finishing; only the second finishes the
		// activity.
		home.onBackPressed();
		AppDriver.await(() -> home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName()).isVisible());
		assertTrue(!home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void conversationListShowsTheSessionsTheStandInHoldsForTheUser() {
		StubServers.start();
		// The nanoTime suffix keeps game ids and names unique on a backend that keeps users from
		// earlier tests.
		String run = String.valueOf(System.nanoTime());
		// The preference is set and the backend user created before launch, so the launch logs in
		// as this player.
		c_preference.set(RuntimeEnvironment.getApplication(), "guest_user_id", "player-" + run);
		int me = StubServers.backend.login("org.oblalio.candy", "player-" + run, "Ann");
		int peer = StubServers.backend.login("org.oblalio.candy", "friend-" + run, "Bob" + run);
		// After backend call 1201 naming peer and me, the list is expected to show a row named
		// after Bob.
		StubServers.backend.call(1201, "userid", "" + peer, "members", "" + me);

		HomeNewActivity home = (HomeNewActivity) AppDriver.launch();
		// The conversation list is the first page of the home page's pager.
		ListView list = home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName())
				.getChildFragmentManager().getFragments().get(0).getView().findViewById(ResourceUtils.getResId(home, "id", "weme_id_home_group_list"));
		int name = ResourceUtils.getResId(home, "id", "weme_id_session_item_tv_name");
		AppDriver.await(() -> {
			// Builds rows through the adapter with no view to recycle, so rows off screen are
			// checked too; a null adapter ends the loop at once.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (("Bob" + run).equals(((TextView) row.findViewById(name)).getText().toString())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void plusCreatesADiscussionWithTheFriendsPicked() {
		StubServers.start();
		Backend b = StubServers.backend;
		String run = String.valueOf(System.nanoTime());
		c_preference.set(RuntimeEnvironment.getApplication(), "guest_user_id", "player-" + run);
		int me = b.login("org.oblalio.candy", "player-" + run, "Ann");
		java.util.List<Integer> friends = new java.util.ArrayList<Integer>();
		for (String name : new String[] { "Bob" + run, "Cid" + run }) {
			int friend = b.login("org.oblalio.candy", name, name);
			// Each friend and me follow each other, as ContactTest.peer does when mutual.
			b.call(101, "userid_myself", "" + me, "userid_other", "" + friend);
			b.call(101, "userid_myself", "" + friend, "userid_other", "" + me);
			friends.add(friend);
		}
		HomeNewActivity home = (HomeNewActivity) AppDriver.launch();
		view(home, "weme_id_session_add").performClick();
		AppDriver.app().getLatestPopupWindow().getContentView()
				.findViewById(ResourceUtils.getResId(home, "id", "weme_create_session_tex")).performClick();
		com.oblalio.sdk.activity.Weme_CreateChatGroup_New pick = AppDriver.next(home, "com.oblalio.sdk.activity.Weme_CreateChatGroup_New");
		ListView list = view(pick, "weme_seach_result_listview");
		int name = ResourceUtils.getResId(pick, "id", "weme_create_chat_tv_username");
		AppDriver.await(() -> {
			int found = 0;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				// Counts rows whose name ends with run; 2 means both friends are listed, and no
				// other user of this run.
				found += ((TextView) list.getAdapter().getView(i, null, list).findViewById(name)).getText().toString().endsWith(run) ? 1 : 0;
			}
			return found == 2;
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((TextView) list.getAdapter().getView(i, null, list).findViewById(name)).getText().toString().endsWith(run)) {
				// Clicks by position with no view and id 0; every row of this run is picked.
				list.performItemClick(null, i, 0);
			}
		}
		view(pick, "weme_id_title_right_succeed_btn").performClick();
		// Confirming the pick is expected to open the chat.
		AppDriver.next(pick, "com.oblalio.sdk.activity.Weme_SessionChatActivity");
		boolean created = false;
		for (Backend.Session s : b.sessions.values()) {
			// True when some session holds exactly three members: me and both friends.
			created |= s.members.size() == 3 && s.members.contains(me) && s.members.containsAll(friends);
		}
		assertTrue(created);
	}
}
