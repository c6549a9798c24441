/*
 * Drives the home screen's search through a full launch. The backend gets a group named after the
 * player, a friend is added to the contacts, and the search activity is opened from the home
 * screen's search button. Each string typed into its field is then checked against the rows of the
 * expandable result list. rows() turns the laid-out children into one comma-separated string, so
 * each check is a single assertEquals.
 */
package com.oblalio.sdk.home.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.oblalio.sdk.activity.UserSpaceTest;
import com.oblalio.sdk.home.contact.ContactTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.oblalio.candy.R;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Reads only the children currently laid out, so each call follows an await that has settled
	 * the count. A child with a group header text gives that text, and any other child gives
	 * ContactTest.name. A comma goes only between entries: four children give "好友,张三N,会话,张家群N".
	 */
	private static String rows(ExpandableListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			TextView t = v.findViewById(R.id.weme_id_search_group_tex);
			s.append(t != null ? t.getText() : ContactTest.name(v)).append(i + 1 < list.getChildCount() ? "," : "");
		}
		return s.toString();
	}

	@Test
	public void typingSearchesTheLocalFriendsAndGroups() throws Exception {
		int me = UserSpaceTest.player();
		StubServers.backend.addGroup(me, "张家群" + me, "");
		Activity home = AppDriver.launch();
		ContactTest.peer("" + me, "张三" + me, true);
		ContactTest.contacts(home, "张三" + me);
		ContactTest.menu(home, 0);
		home.findViewById(R.id.weme_id_home_search).performClick();
		SearchActivity search = AppDriver.next(home, SearchActivity.class.getName());
		EditText input = search.findViewById(R.id.weme_search_layout_edit);
		ExpandableListView list = search.findViewById(R.id.weme_id_home_search_list);

		// The friend's name and the group's name both end in the player id, so typing the id
		// matches both, giving two headers and two rows.
		input.setText("" + me);
		AppDriver.await(() -> list.getChildCount() == 4);
		assertEquals("好友,张三" + me + ",会话,张家群" + me, rows(list));
		// This query matches the friend and not the group, leaving one header and one row.
		input.setText("zs" + me);
		AppDriver.await(() -> list.getChildCount() == 2);
		assertEquals("好友,张三" + me, rows(list));
		// With nothing matching, the list empties and the no-data text is shown.
		input.setText("xyz");
		AppDriver.await(() -> list.getChildCount() == 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.weme_search_no_data_tex).getVisibility());
	}
}
