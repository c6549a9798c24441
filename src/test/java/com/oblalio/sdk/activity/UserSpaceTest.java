/*
 * Exercises user search and user spaces from the home page's friend list against the StubServers
 * backend. launch() registers a returning player under a fresh game id saved in preferences before
 * AppDriver.launch(), and gives them one group to post in. friendSpace() and search() are the two
 * ways into a Weme_UserInfoSpaceActivity. From there the tests check the profile, following and
 * unfollowing, starting a chat, and paging of search results and of a space's topics. Names and
 * ids are suffixed with me, so each test's users and search keywords are its own.
 */
package com.oblalio.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.library.helper.c_preference;
import com.oblalio.sdk.adapter.UsetInfoSpaceGroupListAdapter;
import com.oblalio.sdk.bean.BeanGroupInfoOrMsgInfo;
import com.oblalio.sdk.home.contact.ContactTest;

import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.oblalio.candy.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.Backend;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class UserSpaceTest {
	/**
	 * Set in launch() before each test: home is the launched home screen, b the backend, me the
	 * logged-in user, group their group.
	 */
	private Activity home;
	private Backend b;
	private int me, group;

	/** A player who has played before: the stand-in knows them (the user id given) before the launch. */
	public static int player() {
		// The servers are started first, so the login below reaches a running backend.
		StubServers.start();
		// nanoTime gives a new game id on every call, so each test logs in as a user the backend
		// has not seen.
		String gameId = "g" + System.nanoTime();
		// Saved under guest_user_id before the app launches, so the app logs in as the same user
		// the backend registers on the next line.
		c_preference.set(RuntimeEnvironment.getApplication(), "guest_user_id", gameId);
		return StubServers.backend.login("org.oblalio.candy", gameId, "me");
	}

	@Before
	public void launch() {
		me = player();
		b = StubServers.backend;
		// Created before launch so the home page loads it; posts made in this group are the topics
		// a space shows.
		group = b.addGroup(me, "糖果群", "");
		home = AppDriver.launch();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The space of the friend Amy, opened from the friend list. */
	private Weme_UserInfoSpaceActivity friendSpace() {
		ListView list = ContactTest.contacts(home, "Amy" + me);
		// Row 1 is taken because row 0 of the contact list holds the add-friend entry that
		// search() uses.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Weme_UserInfoSpaceActivity space = AppDriver.next(home, Weme_UserInfoSpaceActivity.class.getName());
		// The title's right tip turning visible is treated as the sign that the space has loaded;
		// unfollowing taps it afterwards.
		AppDriver.await(() -> space.findViewById(R.id.weme_rl_user_info_space_title_right_tips).getVisibility() == View.VISIBLE);
		return space;
	}

	/** Searches users from the friend list's "add friend" row. */
	private Weme_UserSearchActivity search(String keyword) {
		// Row 0 of the friend list carries the add button that opens the search screen.
		ContactTest.contacts(home).getChildAt(0).findViewById(R.id.weme_id_new_item_add).performClick();
		Weme_UserSearchActivity search = AppDriver.next(home, Weme_UserSearchActivity.class.getName());
		((EditText) search.findViewById(R.id.weme_id_comm_search_edt)).setText(keyword);
		search.findViewById(R.id.weme_id_comm_sure_search_btn).performClick();
		return search;
	}

	@Test
	public void aFriendsSpaceShowsTheProfileAndTheTopics() throws Exception {
		int amy = ContactTest.peer("" + me, "Amy" + me, true);
		b.post(amy, group, null, "糖果真好吃");
		Weme_UserInfoSpaceActivity space = friendSpace();
		assertEquals("Amy" + me, text(space, R.id.weme_tv_user_info_space_titile_name));
		ListView topics = space.findViewById(R.id.weme_lv_user_info_space_list);
		// Two children are expected: the profile row, then the single topic posted above.
		AppDriver.await(() -> topics.getChildCount() == 2);
		assertEquals("Amy" + me, ((TextView) topics.getChildAt(0).findViewById(R.id.weme_tv_user_info_space_user_name)).getText().toString());
		assertEquals("糖果真好吃", ((TextView) topics.getChildAt(1).findViewById(R.id.weme_tv_user_info_space_item_msg_content)).getText().toString());
		assertEquals("糖果群", ((TextView) topics.getChildAt(1).findViewById(R.id.weme_tv_user_info_space_item_group_name)).getText().toString());
	}

	@Test
	public void searchingByNameOrIdFindsTheUserAndFollowingFromTheirSpace() throws Exception {
		int bob = b.login("org.other.game", "bob" + me, "Bob" + me);
		Weme_UserSearchActivity search = search("bob" + me);
		ListView found = search.findViewById(R.id.weme_id_seach_result_listview);
		// The first search is by name; the second, by the numeric id, must also give exactly one
		// result.
		AppDriver.await(() -> found.getChildCount() == 1);
		assertEquals("Bob" + me, ContactTest.name(found.getChildAt(0)));
		((EditText) search.findViewById(R.id.weme_id_comm_search_edt)).setText("" + bob);
		search.findViewById(R.id.weme_id_comm_sure_search_btn).performClick();
		// The adapter count is checked too, so the old row from the name search is not accepted
		// before the id search's results replace it.
		AppDriver.await(() -> found.getChildCount() == 1 && found.getAdapter().getCount() == 1);

		found.performItemClick(found.getChildAt(0), 0, 0);
		Weme_UserInfoSpaceActivity space = AppDriver.next(search, Weme_UserInfoSpaceActivity.class.getName());
		AppDriver.await(() -> ("Bob" + me).equals(text(space, R.id.weme_tv_user_info_space_titile_name)));
		space.findViewById(R.id.weme_rl_user_info_space_add_friend).performClick();
		// Following shows a toast; the backend is then checked to hold the follow.
		AppDriver.await(() -> ShadowToast.showedToast("已关注"));
		assertTrue(ContactTest.follows(me, "" + bob));
	}

	/** A full page after a short one gets the footer; an empty next page leaves the rows and frees the search. */
	@Test
	public void moreSearchResultsLoadFromTheFooter() throws Exception {
		// All 24 users share the "Zed" + me prefix. The "-23" search gives a short page of one
		// row; the broad search then fills the list.
		for (int i = 0; i < 24; i++) {
			b.login("org.other.game", "zed" + i + "-" + me, "Zed" + me + "-" + i);
		}
		Weme_UserSearchActivity search = search("Zed" + me + "-23");
		ListView found = search.findViewById(R.id.weme_id_seach_result_listview);
		AppDriver.await(() -> found.getChildCount() == 1);
		((EditText) search.findViewById(R.id.weme_id_comm_search_edt)).setText("Zed" + me);
		search.findViewById(R.id.weme_id_comm_sure_search_btn).performClick();
		// The 25 entries are the 24 users plus the footer, which sits at position 24.
		AppDriver.await(() -> found.getAdapter().getCount() == 25);
		// Clicking the footer asks for the next page. The empty answer must keep all 25 entries,
		// keep the list visible and re-enable the search button.
		found.getAdapter().getView(24, null, found).performClick();
		AppDriver.await(() -> search.findViewById(R.id.weme_id_comm_sure_search_btn).isEnabled());
		assertEquals(25, found.getAdapter().getCount());
		assertEquals(View.VISIBLE, found.getVisibility());
	}

	/** Scrolling to the end of a space adds the next topics after the ones shown, in their order. */
	@Test
	public void scrollingASpaceToTheEndAddsTheNextTopicsAfterTheShownOnes() throws Exception {
		int bob = b.login("org.other.game", "bob" + me, "Bob" + me);
		// Twelve topics are posted; a space's first page shows 10 of them.
		for (int i = 0; i < 12; i++) {
			b.post(bob, group, null, "话题" + i);
		}
		Weme_UserSearchActivity search = search("" + bob);
		ListView found = search.findViewById(R.id.weme_id_seach_result_listview);
		AppDriver.await(() -> found.getChildCount() == 1);
		found.performItemClick(found.getChildAt(0), 0, 0);
		Weme_UserInfoSpaceActivity space = AppDriver.next(search, Weme_UserInfoSpaceActivity.class.getName());
		ListView topics = space.findViewById(R.id.weme_lv_user_info_space_list);
		AppDriver.await(() -> topics(topics).size() == 10);
		// Robolectric does not scroll, so the list's private scroll listener is read and called
		// directly. Reporting every item as visible, then an idle state, is what asks for the next
		// page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(topics, "mOnScrollListener");
		scroll.onScroll(topics, 0, topics.getCount(), topics.getCount());
		scroll.onScrollStateChanged(topics, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppDriver.await(() -> topics(topics).size() == 12);
		// Newest first: the first page holds 11 down to 2, and the second page appends 1 and 0
		// after them.
		assertEquals("[话题11, 话题10, 话题9, 话题8, 话题7, 话题6, 话题5, 话题4, 话题3, 话题2, 话题1, 话题0]", topics(topics).toString());
	}

	private static List<String> topics(ListView list) {
		List<String> l = new ArrayList<>();
		// The adapter is null until the first results arrive; returning an empty list then lets
		// awaits keep polling.
		if (list.getAdapter() != null) {
			// The list wraps its adapter in a HeaderViewListAdapter because of the header row, so
			// the topic adapter is unwrapped to read its data list.
			for (BeanGroupInfoOrMsgInfo t : ((UsetInfoSpaceGroupListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).groupOrMsgList) {
				l.add(t.getMsgBean().getmMessageContent().getMessage_text());
			}
		}
		return l;
	}

	@Test
	public void aBlankKeywordGivesTheTipAndSendsNothing() throws Exception {
		Weme_UserSearchActivity search = search("  ");
		assertEquals("请输入要搜索的昵称或ID", AppDriver.lastToast());
		// The pause and the trivial await leave time for any request a search had sent to come
		// back; the adapter stays null only if none was made.
		Thread.sleep(300);
		AppDriver.await(() -> true);
		assertNull(((ListView) search.findViewById(R.id.weme_id_seach_result_listview)).getAdapter());
	}

	@Test
	public void unfollowingAFriendFromTheirSpace() {
		int amy = ContactTest.peer("" + me, "Amy" + me, true);
		Weme_UserInfoSpaceActivity space = friendSpace();
		space.findViewById(R.id.weme_rl_user_info_space_title_right_tips).performClick();
		// The menu lives in a popup window taken from the application's shadow; its delete item
		// opens a confirm dialog, and button1 confirms.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weme_tv_user_info_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weme_button1).performClick();
		AppDriver.await(() -> ShadowToast.showedToast("已取消关注"));
		assertTrue(!ContactTest.follows(me, "" + amy));
		// After unfollowing, the space offers the add-friend control again.
		assertEquals(View.VISIBLE, space.findViewById(R.id.weme_rl_user_info_space_add_friend).getVisibility());
	}

	@Test
	public void sendingAMessageOpensTheConversationWithThatUser() {
		int amy = ContactTest.peer("" + me, "Amy" + me, true);
		Weme_UserInfoSpaceActivity space = friendSpace();
		space.findViewById(R.id.weme_rl_user_info_space_send_msg).performClick();
		// The chat is started only after the session exists, so the test waits with peek, which
		// leaves the intent to be taken on the next line.
		AppDriver.await(() -> shadowOf(space).peekNextStartedActivity() != null);
		Intent chat = shadowOf(space).getNextStartedActivity();
		assertEquals(Weme_SessionChatActivity.class.getName(), chat.getComponent().getClassName());
		// The session id arrives as a string extra and is parsed to look up the backend's session.
		Backend.Session s = b.sessions.get(Integer.valueOf(chat.getStringExtra("session_chat_id")));
		assertTrue(s.members.contains(me) && s.members.contains(amy));
	}
}
