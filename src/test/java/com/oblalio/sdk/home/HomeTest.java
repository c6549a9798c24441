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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Backend;
import stubs.server.StubServers;

/** B1, H1, H2, N1, N2, N3 and C1: the start from the game's launcher to the SDK's home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static <T extends View> T view(Activity a, String id) {
		return a.findViewById(ResourceUtils.getResId(a, "id", id));
	}

	@Test
	public void launcherLogsThePlayerInAndOpensTheHomeScreenWithTheDrawer() {
		Activity home = AppDriver.launch();

		String gameId = c_preference.get(home, "guest_user_id");
		Backend.User user = null;
		for (Backend.User u : StubServers.backend.users.values()) {
			if (u.gameId.equals(gameId)) {
				user = u;
			}
		}
		assertEquals(String.valueOf(user.id), UserHelper.getUserid(home));
		assertTrue(home instanceof HomeNewActivity);
		assertEquals(user.nickname, ((TextView) view(home, "weme_id_left_menu_tv_username")).getText().toString());
		assertEquals(4, ((ListView) view(home, "weme_id_left_menu_list")).getAdapter().getCount());
		HomeFragment page = (HomeFragment) ((HomeNewActivity) home).getSupportFragmentManager()
				.findFragmentByTag(HomeFragment.class.getSimpleName());
		assertTrue(page.isVisible());
		assertEquals(UserHelper.getGameName(home), ((TextView) view(home, "weme_id_home_top_bar_tv_title")).getText().toString());
	}

	@Test
	public void openingTheSdkBeforeLoginShowsTheTipAndOpensNothing() {
		Activity game = Robolectric.setupActivity(Activity.class);
		// openSDK shows the tip only on the thread that Android names "main".
		String name = Thread.currentThread().getName();
		Thread.currentThread().setName("main");
		Weme_Interface.openSDK(game);
		Thread.currentThread().setName(name);
		assertEquals("没有登录", AppDriver.lastToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void menuPagesSwitchBackGoesHomeThenBackToTheGame() {
		HomeNewActivity home = (HomeNewActivity) AppDriver.launch();
		ListView menu = view(home, "weme_id_left_menu_list");
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		AppDriver.await(() -> home.getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getSimpleName()) != null);
		assertEquals("设置", ((TextView) view(home, "weme_id_home_top_bar_tv_title")).getText().toString());

		home.onBackPressed();
		AppDriver.await(() -> home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName()).isVisible());
		assertTrue(!home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void conversationListShowsTheSessionsTheStandInHoldsForTheUser() {
		StubServers.start();
		String run = String.valueOf(System.nanoTime());
		c_preference.set(RuntimeEnvironment.getApplication(), "guest_user_id", "player-" + run);
		int me = StubServers.backend.login("org.oblalio.candy", "player-" + run, "Ann");
		int peer = StubServers.backend.login("org.oblalio.candy", "friend-" + run, "Bob" + run);
		StubServers.backend.call(1201, "userid", "" + peer, "members", "" + me);

		HomeNewActivity home = (HomeNewActivity) AppDriver.launch();
		// The conversation list is the first page of the home page's pager.
		ListView list = home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName())
				.getChildFragmentManager().getFragments().get(0).getView().findViewById(ResourceUtils.getResId(home, "id", "weme_id_home_group_list"));
		int name = ResourceUtils.getResId(home, "id", "weme_id_session_item_tv_name");
		AppDriver.await(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (("Bob" + run).equals(((TextView) row.findViewById(name)).getText().toString())) {
					return true;
				}
			}
			return false;
		});
	}
}
