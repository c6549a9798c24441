/*
 * Checks the friends list reached from the drawer against StubServers.backend and lends its
 * helpers to HostApiTest. peer creates users who follow me, follows reads a user's follow list
 * from the backend, frames and menu open the drawer while advancing the main looper and drawing,
 * contacts waits for named rows and request opens the new-friend screen. The tests cover loading
 * friends into FriendDao in pinyin order, keeping other accounts' friends out, accepting a
 * request, clearing the requests and deleting a friend. launch sets home, b and me before each
 * test.
 */
package com.oblalio.sdk.home.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.sdk.db.dao.FriendDao;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.oblalio.candy.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	private Activity home;
	private Backend b;
	private String me;
	/**
	 * Set by request, then read by clearingTheRequestsEmptiesTheList.
	 */
	private Activity requests;

	@Before
	public void launch() {
		home = AppDriver.launch();
		b = StubServers.backend;
		me = UserHelper.getUserid(home);
	}

	/** A new user of the game who follows {@code me}; when mutual, {@code me} follows back (friends). */
	public static int peer(String me, String nick, boolean mutual) {
		Backend b = StubServers.backend;
		// nanoTime makes the game id new on every call, so each peer is a new user; nick is the
		// name the lists show.
		int p = b.login("org.oblalio.candy", "peer" + System.nanoTime(), nick);
		b.call(101, "userid_myself", "" + p, "userid_other", me);
		if (mutual) {
			b.call(101, "userid_myself", me, "userid_other", "" + p);
		}
		return p;
	}

	/** Whether a follows b on the stand-in (b is among a's friends or a is among b's fans). */
	public static boolean follows(int a, String other) {
		// Looks for the substring "userid":"7" when a is 7; the closing quote stops it matching
		// 70. Only the first 99 entries of page 1 are searched, so a follow beyond them reads as
		// false.
		return StubServers.backend.call(104, "userid", other, "page", "1", "limit", "99").contains("\"userid\":\"" + a + "\"");
	}

	/** Lets the drawer slide: time goes on and the window is drawn, frame by frame. */
	public static void frames(Activity a) {
		View root = a.getWindow().getDecorView();
		// The bitmap takes the decor view's size, so the window must already be laid out;
		// createBitmap rejects a width or height of zero.
		Canvas c = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// 30 steps of 20 ms move the looper clock 600 ms, drawing after each step so the drawer's
		// animation moves on.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			root.draw(c);
		}
	}

	/** Opens the drawer and picks the menu item (2 = "好友": the drawer closes and the friends load). */
	public static void menu(Activity home, int item) {
		home.findViewById(R.id.weme_home_top_bar_left_layout).performClick();
		frames(home);
		ListView menu = home.findViewById(R.id.weme_id_left_menu_list);
		// The clicked position serves as child index, position and id alike.
		menu.performItemClick(menu.getChildAt(item), item, item);
		frames(home);
	}

	public static String name(View row) {
		return ((TextView) row.findViewById(R.id.weme_id_search_child_name_tex)).getText().toString();
	}

	/** Opens the friend list and waits until it shows these friends after the header (any, if none named). */
	public static ListView contacts(Activity home, String... names) {
		menu(home, 2);
		ListView list = home.findViewById(R.id.weme_contact_listview);
		AppDriver.await(() -> {
			StringBuilder shown = new StringBuilder();
			// Starts at child 1 to skip the header row; only laid-out children are read.
			for (int i = 1; i < list.getChildCount(); i++) {
				shown.append(name(list.getChildAt(i))).append(",");
			}
			// For names "李四" and "张三" the rows must read "李四,张三," in that order, so pinyin order
			// is checked too; with no names, any visible list passes.
			return list.getVisibility() == View.VISIBLE && (names.length == 0 || shown.toString().equals(String.join(",", names) + ","));
		});
		return list;
	}

	@Test
	public void friendsLoadFromTheServerIntoTheLocalTableOrderedByPinyinInitials() throws Exception {
		int zs = peer(me, "张三", true), ls = peer(me, "李四", true);
		peer(me, "王五", false);
		contacts(home, "李四", "张三");
		// Both mutual friends must be stored with type 3 in FriendDao.
		AppDriver.await(() -> FriendDao.isMyFriendType(home, me, "" + zs) == 3 && FriendDao.isMyFriendType(home, me, "" + ls) == 3);
	}

	/** Friends that another account of this device keeps are not listed, nor listed twice. */
	@Test
	public void onlyThisAccountsFriendsAreListed() {
		int amy = peer(me, "Amy", true);
		contacts(home, "Amy");
		AppDriver.await(() -> FriendDao.isMyFriendType(home, me, "" + amy) == 3);
		// Stores Amy for another owner id; me's count must stay at 1.
		FriendDao.friendAddOrUpdate(home, "424242", "" + amy, 3);
		assertEquals(1, FriendDao.queryAllFriends(home, me).size());
	}

	/** Opens the new-friend requests and waits for the row of the user with this name. */
	private View request(String nick) {
		// The new-friends item sits in the header row, child 0.
		contacts(home).getChildAt(0).findViewById(R.id.weme_id_new_item).performClick();
		requests = AppDriver.next(home, ContactNewFriendActivity.class.getName());
		ListView list = requests.findViewById(R.id.weme_contact_listview);
		// A one-element array lets the lambda keep the row; the last match wins.
		View[] row = new View[1];
		AppDriver.await(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (nick.equals(((TextView) list.getChildAt(i).findViewById(R.id.weme_id_new_friend_name_tex)).getText().toString())) {
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	@Test
	public void acceptingARequestMakesTheTwoFriendsOnBothSides() throws Exception {
		// Not mutual, so Amy shows as a request.
		int amy = peer(me, "Amy" + me, false);
		Button accept = request("Amy" + me).findViewById(R.id.weme_id_new_friend_accept_btn);
		assertEquals("接受", accept.getText().toString());
		accept.performClick();
		AppDriver.await(() -> "已添加".equals(accept.getText().toString()));
		// Accepting makes each of the two follow the other.
		assertTrue(follows(Integer.parseInt(me), "" + amy) && follows(amy, me));
	}

	@Test
	public void clearingTheRequestsEmptiesTheList() {
		peer(me, "Amy" + me, false);
		request("Amy" + me);
		requests.findViewById(ResourceUtils.getResId(requests, "id", "weme_id_new_friend_clear")).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("清空请求记录？", ((TextView) dialog.findViewById(R.id.weme_message)).getText().toString());
		// weme_button1 confirms the clear.
		dialog.findViewById(R.id.weme_button1).performClick();
		AppDriver.await(() -> ShadowToast.showedToast("清除成功"));
		assertEquals(0, ((ListView) requests.findViewById(R.id.weme_contact_listview)).getAdapter().getCount());
	}

	@Test
	public void deletingAFriendRemovesTheRowAndTheFollow() {
		int amy = peer(me, "Amy" + me, true);
		ListView list = contacts(home, "Amy" + me);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.weme_ll_comm_copy_txt_item).performClick();
		AppDriver.await(() -> ShadowToast.showedToast("删除成功"));
		// Only the header row is left.
		assertEquals(1, list.getAdapter().getCount());
		// Only my follow of Amy is checked as gone.
		assertTrue(!follows(Integer.parseInt(me), "" + amy));
	}
}
