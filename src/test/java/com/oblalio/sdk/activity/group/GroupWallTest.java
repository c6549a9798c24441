/*
 * Exercises a group's topic wall, and the pages opened from it, against the backend held by
 * StubServers. openWallWith launches once to learn the logged-in user, seeds a group with a second
 * member and posts, then relaunches so the group tab loads them, and opens the first group. Tests
 * read the wall through topics() and row(), which work on list rows by resource id name. They
 * check the server through topic(), which finds a post by the ending of its text. Screens opened
 * through open() are recorded so that leave() can unregister them, and their fragments, from the
 * shared EventBus after each test.
 */
package com.oblalio.sdk.activity.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.sdk.activity.photoview.Weme_LargeImageActivity;
import com.oblalio.sdk.activity.tworeply.Weme_TopicTwoReplyActivity;
import com.oblalio.sdk.adapter.GroupListAdapter;
import com.oblalio.sdk.bean.c_bean_event_select_pic;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.comm.AppDefine;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.group.GroupJsonParse;
import com.oblalio.sdk.home.HomeNewActivity;
import com.oblalio.sdk.service.Weme_MessageGetPostService;
import com.oblalio.sdk.utils.ResourceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import stubs.server.Backend;
import stubs.server.StubServers;

/** A group's topic wall, reached from the home page's group tab. */
@RunWith(RobolectricTestRunner.class)
public class GroupWallTest {
	/**
	 * User ids and the group id on the backend, set afresh by each openWallWith call.
	 */
	private Backend backend;
	private int me, amy, group;
	/** Screens the test opened: the bus outlives a test, so they leave it afterwards as they would on closing. */
	private final List<FragmentActivity> opened = new ArrayList<>();

	@After
	public void leave() {
		for (FragmentActivity a : opened) {
			EventBus.getDefault().unregister(a);
			// Fragments are unregistered one by one as well as their activity, since each can be a
			// subscriber of its own.
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				EventBus.getDefault().unregister(f);
			}
		}
	}

	/**
	 * Records the screen for leave() and returns it unchanged, so calls can be wrapped inline.
	 */
	private <T extends FragmentActivity> T open(T a) {
		opened.add(a);
		return a;
	}

	private static <T extends View> T view(Activity a, String id) {
		return a.findViewById(ResourceUtils.getResId(a, "id", id));
	}

	/** Logs in, makes a group of the user's with a second member, and opens its wall from the group tab. */
	private Weme_GroupChatMainWindowActivity openWall(int posts) {
		return openWallWith(() -> {
			// Posts k = 0 up to posts - 1 in order, so "话题" followed by (posts - 1) is the newest.
			// With 12 posts, the newest is 话题11.
			for (int k = 0; k < posts; k++) {
				backend.post(amy, group, null, "话题" + k);
			}
		});
	}

	private Weme_GroupChatMainWindowActivity openWallWith(Runnable posts) {
		Activity home = AppDriver.launch();
		backend = StubServers.backend;
		// The logged-in user's id is read after the first launch, because that launch is what logs
		// the user in.
		me = Integer.parseInt(UserHelper.getUserid(home));
		amy = backend.login("org.oblalio.candy", "amy", "Amy");
		group = backend.addGroup(me, "糖果群", "");
		backend.groups.get(group).members.add(amy);
		posts.run();
		// The group tab asks for the user's groups as the home page opens.
		home = AppDriver.launch();
		ViewPager pager = view(home, "weme_id_group_viewpage");
		// Page 1 of the pager is the group tab.
		pager.setCurrentItem(1);
		// A one-element array, because the lambda below cannot assign a local variable.
		ListView[] groups = new ListView[1];
		AppDriver.await(() -> {
			for (int k = 0; k < pager.getChildCount(); k++) {
				// Every child page is scanned, since more than one page may be attached. Only a
				// list whose adapter is a GroupListAdapter with at least one row counts.
				ListView l = pager.getChildAt(k).findViewById(ResourceUtils.getResId(pager.getContext(), "id", "weme_id_home_group_list"));
				if (l != null && l.getAdapter() instanceof GroupListAdapter && l.getAdapter().getCount() > 0) {
					groups[0] = l;
				}
			}
			return groups[0] != null;
		});
		// Clicks row 0, which is the one group seeded above.
		groups[0].performItemClick(groups[0].getChildAt(0), 0, 0);
		Weme_GroupChatMainWindowActivity wall = open(AppDriver.next(home, Weme_GroupChatMainWindowActivity.class.getName()));
		// Runs the message service by class name once the wall is open.
		AppDriver.service(Weme_MessageGetPostService.class.getName());
		return wall;
	}

	/** The main posts' texts as the wall shows them, top down. */
	static List<String> topics(ListView list) {
		List<String> l = new ArrayList<>();
		// getView with a null convertView builds every row fresh, including rows that are off
		// screen. Rows without the topic text view are skipped.
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			View v = list.getAdapter().getView(k, null, list);
			TextView t = v.findViewById(ResourceUtils.getResId(list.getContext(), "id", "weme_id_group_main_listview_middle_nomal_top_text"));
			if (t != null) {
				l.add(t.getText().toString());
			}
		}
		return l;
	}

	@Test
	public void wallShowsTheNewestTopicsThenNewOnesOnPullAndOlderOnMore() {
		Weme_GroupChatMainWindowActivity wall = openWall(12);
		ListView list = view(wall, "weme_id_group_chat_main_window_middle_ll");
		// The first page holds the 10 newest of the 12 posts, so it runs from 话题11 at the top down
		// to 话题2.
		AppDriver.await(() -> topics(list).size() == 10);
		assertEquals("话题11", topics(list).get(0));
		assertEquals("话题2", topics(list).get(9));

		backend.post(amy, group, null, "新话题");
		long t = SystemClock.uptimeMillis();
		// A synthetic drag at x = 100 from y = 10 down to y = 900 (down, move, move, up, all with
		// one timestamp) pulls the list to refresh. That refresh brings the post just added to the
		// top.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 10 }, { MotionEvent.ACTION_MOVE, 900 },
				{ MotionEvent.ACTION_UP, 900 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
		AppDriver.await(() -> topics(list).get(0).equals("新话题"));
		assertEquals("刷新成功", AppDriver.lastToast());

		// The footer loads the older posts. 13 is the new post plus the 12 seeded ones, with 话题0
		// last.
		view(wall, "weme_ll_list_footer_more_tips_area").performClick();
		AppDriver.await(() -> topics(list).size() == 13);
		assertEquals("话题0", topics(list).get(12));
	}

	/** The wall's row of the main post with this text, once shown. */
	private static View row(ListView list, String text) {
		View[] row = new View[1];
		AppDriver.await(() -> {
			// Only laid-out children are scanned, and the last match wins. The wait ends once a
			// row with exactly this text is on screen.
			for (int k = 0; k < list.getChildCount(); k++) {
				TextView t = list.getChildAt(k).findViewById(ResourceUtils.getResId(list.getContext(), "id", "weme_id_group_main_listview_middle_nomal_top_text"));
				row[0] = t != null && t.getText().toString().equals(text) ? list.getChildAt(k) : row[0];
			}
			return row[0] != null;
		});
		return row[0];
	}

	private Backend.Topic topic(String text) {
		for (Backend.Topic t : backend.topics.values()) {
			// The match uses endsWith because a reply's stored text starts with a mention prefix,
			// as the reply test below checks.
			if (t.group == group && t.body.optString("message_text").endsWith(text)) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void replyFromTheWallsMenuReachesTheServerAndShows() {
		Weme_GroupChatMainWindowActivity wall = openWall(1);
		ListView list = view(wall, "weme_id_group_chat_main_window_middle_ll");
		row(list, "话题0").findViewById(ResourceUtils.getResId(wall, "id", "weme_btn_main_topic_zan_reply_menu")).performClick();
		// The reply item sits in the popup window opened by the row's menu button, so it is found
		// in that window's content view, not in the activity.
		AppDriver.app().getLatestPopupWindow().getContentView().findViewById(ResourceUtils.getResId(wall, "id", "weme_ll_topic_reply_menu_item")).performClick();
		AppDriver.await(() -> view(wall, "weme_fl_group_chat_main_window_bottom_input").isShown());
		((EditText) view(wall, "weme_et_group_chat_input_lobi_chat")).setText("回得好");
		view(wall, "weme_rl_group_chat_input_lobi_layout_send").performClick();

		AppDriver.await(() -> topic("回得好") != null);
		// The stored reply's main field must point at the topic it answers.
		assertEquals(topic("话题0"), topic("回得好").main);
		TextView first = view(wall, "weme_id_group_main_listview_middle_first_text_tv");
		AppDriver.await(() -> first.getText().toString().contains("回得好"));
	}

	/** Opens the page of the wall's main post with this text. */
	private Weme_TopicTwoReplyActivity openTopic(Weme_GroupChatMainWindowActivity wall, String text) {
		ListView list = view(wall, "weme_id_group_chat_main_window_middle_ll");
		row(list, text).findViewById(ResourceUtils.getResId(wall, "id", "weme_id_group_main_listview_middle_nomal_top_text")).performClick();
		return open(AppDriver.next(wall, Weme_TopicTwoReplyActivity.class.getName()));
	}

	@Test
	public void topicPageShowsTheRepliesAndRepliesToOneOfThem() throws Exception {
		Weme_GroupChatMainWindowActivity wall = openWallWith(() -> {
			int bob = backend.login("org.oblalio.candy", "bob", "Bob");
			backend.groups.get(group).members.add(bob);
			// backend.post returns the new topic's key, which is used here as the main post for
			// Bob's reply to Amy's topic.
			backend.post(bob, group, backend.post(amy, group, null, "话题"), "第一");
		});
		Weme_TopicTwoReplyActivity page = openTopic(wall, "话题");
		assertEquals("话题", ((TextView) view(page, "weme_id_reply_main_topic_nomal_top_text")).getText().toString());
		View reply = view(page, "weme_ll_reply_listview_msg_area");
		AppDriver.await(() -> reply.isShown());
		assertEquals("第一", ((TextView) view(page, "weme_id_reply_listview_msg_nomal_top_text")).getText().toString());
		// Clicking Bob's reply makes it the target, so the text sent next is stored as a reply to
		// him.
		reply.performClick();
		((EditText) view(page, "weme_id_reply_bottom_input_lobi_chat_box")).setText("同意");
		view(page, "weme_id_reply_bottom_input_lobi_layout_send").performClick();

		AppDriver.await(() -> topic("同意") != null);
		Backend.Topic bobs = topic("第一"), mine = topic("同意");
		assertEquals(bobs.main, mine.main);
		// The reply to a reply is stored with a prefix naming Bob's sender id and his name, under
		// the same main post.
		assertTrue(mine.body.getString("message_text").startsWith("{[^" + bobs.sender + "_回复 _Bob ^]}"));
		// Bob is notified, and the first notification queued for him carries type "10002".
		assertEquals("10002", backend.notifications.get(bobs.sender).get(0).getString("message_notify_type"));
	}

	@Test
	public void emotionReplyHidesTheTextOfTheRowItReuses() {
		Weme_GroupChatMainWindowActivity wall = openWallWith(() -> {
			String main = backend.post(amy, group, null, "话题");
			backend.post(amy, group, main, "第一");
			try {
				// The third reply is turned into an emotion message by editing its stored body:
				// message_type 2002 with emotion id "1".
				backend.topics.get(backend.post(amy, group, main, "")).body.put("message_type", 2002).put("message_emotion_id", "1");
			} catch (org.json.JSONException e) {
				throw new AssertionError(e);
			}
		});
		ListView list = view(openTopic(wall, "话题"), "weme_id_topic_two_reply_centre_lv");
		int[] at = { -1, -1 };
		AppDriver.await(() -> {
			for (int k = 0; k < list.getAdapter().getCount(); k++) {
				if (list.getAdapter().getItem(k) instanceof c_bean_message_detail) {
					// at[1] ends as the index of the emotion item, and at[0] as the last other
					// message item. The wait lasts until both exist.
					at[((c_bean_message_detail) list.getAdapter().getItem(k)).getMessage_type() == 2002 ? 1 : 0] = k;
				}
			}
			return at[0] >= 0 && at[1] >= 0;
		});
		// The text row is built first and then passed as the convertView for the emotion item.
		// This checks that a recycled row hides the text view it had shown.
		View reused = list.getAdapter().getView(at[1], list.getAdapter().getView(at[0], null, list), list);
		assertEquals(View.GONE, in(reused, "weme_id_reply_listview_msg_nomal_top_text").getVisibility());
	}

	@Test
	public void topicDeletedMeanwhileGivesTheTipAndItsPageCloses() {
		Weme_GroupChatMainWindowActivity wall = openWall(1);
		View text = in(row(view(wall, "weme_id_group_chat_main_window_middle_ll"), "话题0"), "weme_id_group_main_listview_middle_nomal_top_text");
		// the topic went, with the device's copy, while its row was still on the wall
		WemeDbHelper.db_exec(wall, "delete from message where userid_receive_id=?", new Object[] { group });
		text.performClick();
		// Robolectric only records the start, so the page is built by hand from this Intent just
		// below.
		Intent started = shadowOf(wall).getNextStartedActivity();
		// as Android does for a page that finishes while it is created: no start or resume, then destroy
		ActivityController<Weme_TopicTwoReplyActivity> page = Robolectric.buildActivity(Weme_TopicTwoReplyActivity.class, started).create();
		assertEquals("当前话题已删除", AppDriver.lastToast());
		assertTrue(page.get().isFinishing());
		// The page is destroyed here, following the sequence the comment above describes.
		page.destroy();
	}

	private static View in(View row, String id) {
		return row.findViewById(ResourceUtils.getResId(row.getContext(), "id", id));
	}

	@Test
	public void praiseCountsOnTheServerAndATapTakesItBack() {
		ListView list = view(openWall(1), "weme_id_group_chat_main_window_middle_ll");
		in(row(list, "话题0"), "weme_rl_group_main_listview_zan_area").performClick();
		// The wait lasts until the server records the praise, then the row's count must read "1".
		AppDriver.await(() -> topic("话题0").goo.contains(me));
		assertEquals("1", ((TextView) in(row(list, "话题0"), "weme_id_group_main_listview_middle_nomal_zan_tv")).getText().toString());
		// A tap while the first one is pending is ignored; the answer comes back soon after the server's change.
		long answered = System.currentTimeMillis() + 500;
		// Waits 500 ms of real time, so the second tap is not ignored as coming during a pending
		// first one.
		AppDriver.await(() -> System.currentTimeMillis() > answered);
		in(row(list, "话题0"), "weme_rl_group_main_listview_zan_area").performClick();
		AppDriver.await(() -> topic("话题0").goo.isEmpty());
		assertEquals("0", ((TextView) in(row(list, "话题0"), "weme_id_group_main_listview_middle_nomal_zan_tv")).getText().toString());
	}

	@Test
	public void ownTopicIsDeletedFromItsPage() {
		Weme_GroupChatMainWindowActivity wall = openWallWith(() -> backend.post(me, group, null, "我的"));
		Weme_TopicTwoReplyActivity page = openTopic(wall, "我的");
		view(page, "weme_rl_topic_two_reply_title_tips").performClick();
		View menu = AppDriver.app().getLatestPopupWindow().getContentView();
		// For one's own topic the menu hides Report and offers Delete.
		assertTrue(!in(menu, "weme_tv_msg_report").isShown());
		in(menu, "weme_tv_msg_delete").performClick();
		// weme_button1 in the latest dialog confirms the delete. The wait ends once the topic is
		// gone from the backend.
		ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResId(page, "id", "weme_button1")).performClick();
		AppDriver.await(() -> topic("我的") == null);
	}

	@Test
	public void ownReplyIsDeletedFromTheWallsLongPressMenu() {
		ListView list = view(openWallWith(() -> backend.post(me, group, backend.post(amy, group, null, "话题"), "我回")), "weme_id_group_chat_main_window_middle_ll");
		// A long press on the reply's area opens the menu dialog. For one's own reply it hides
		// Report.
		in(row(list, "话题"), "weme_ll_group_main_listview_middle_one_nonal").performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(!menu.findViewById(ResourceUtils.getResId(list.getContext(), "id", "weme_ll_comm_report_reply_item")).isShown());
		menu.findViewById(ResourceUtils.getResId(list.getContext(), "id", "weme_ll_comm_delete_reply_item")).performClick();
		AppDriver.await(() -> topic("我回") == null);
		// The reply must also be gone from the main topic's replies on the server.
		assertTrue(topic("话题").replies.isEmpty());
	}

	@Test
	public void othersTopicIsReportedWithAReasonFromTheServersList() {
		Weme_TopicTwoReplyActivity page = openTopic(openWall(1), "话题0");
		view(page, "weme_rl_topic_two_reply_title_tips").performClick();
		View menu = AppDriver.app().getLatestPopupWindow().getContentView();
		assertTrue(!in(menu, "weme_tv_msg_delete").isShown());
		in(menu, "weme_tv_msg_report").performClick();
		// Tapping Report first gives this toast while the reason list is fetched. The dialog with
		// cgld_lv_list is waited for afterwards.
		assertEquals("正在更新举报列表，请稍等……", AppDriver.lastToast());
		AppDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResId(page, "id", "cgld_lv_list")) != null);
		ListView reasons = ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResId(page, "id", "cgld_lv_list"));
		// The dialog lists exactly as many reasons as the backend holds.
		assertEquals(backend.reportReasons.size(), reasons.getAdapter().getCount());
		View second = reasons.getAdapter().getView(1, null, reasons);
		assertEquals("色情低俗", ((TextView) second).getText().toString());
		second.performClick();
		AppDriver.await(() -> "举报成功".equals(AppDriver.lastToast()));
		Map<String, String> r = backend.received.get(backend.received.size() - 1);
		// The request the backend received last carries v_cmd "552", reason id "2" for the second
		// entry, the topic's sn and Amy as the reported user.
		assertEquals(List.of("552", "2", topic("话题0").sn, "" + amy),
				List.of(r.get("v_cmd"), r.get("reason_id"), r.get("message_id"), r.get("report_dst_userid")));
	}

	@Test
	public void replyTextIsCopiedFromTheWallsLongPressMenu() {
		ListView list = view(openWallWith(() -> backend.post(amy, group, backend.post(amy, group, null, "话题"), "抄我")), "weme_id_group_chat_main_window_middle_ll");
		in(row(list, "话题"), "weme_ll_group_main_listview_middle_one_nonal").performLongClick();
		ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResId(list.getContext(), "id", "weme_ll_comm_copy_txt_item")).performClick();
		assertEquals("复制成功", AppDriver.lastToast());
		ClipboardManager clip = (ClipboardManager) list.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard gets the reply's text alone.
		assertEquals("抄我", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void longTextFoldsToFiveLinesAndUnfolds() {
		// Seven lines of text, which is more than the five a folded row shows.
		ListView list = view(openWallWith(() -> backend.post(amy, group, null, "长\n2\n3\n4\n5\n6\n7")), "weme_id_group_chat_main_window_middle_ll");
		View row = row(list, "长\n2\n3\n4\n5\n6\n7");
		TextView more = (TextView) in(row, "weme_tv_main_topic_read_full_text"), text = (TextView) in(row, "weme_id_group_main_listview_middle_nomal_top_text");
		AppDriver.await(() -> more.isShown());
		assertEquals("展开全文", more.getText().toString());
		assertEquals(5, text.getMaxLines());
		more.performClick();
		assertEquals("收起全文", more.getText().toString());
		// Unfolding raises the row's max lines to the text's seven lines, and the label switches.
		assertEquals(7, text.getMaxLines());
	}

	/** The publish screen, opened from the wall's title. */
	private Weme_MainTopicPublishInputWindowActivity openPublish(Weme_GroupChatMainWindowActivity wall) {
		view(wall, "weme_id_group_chat_main_title_main_topic_rl").performClick();
		return open(AppDriver.next(wall, Weme_MainTopicPublishInputWindowActivity.class.getName()));
	}

	/** Publishes this text with one picture through the publish screen; gives the picture's bytes. */
	private byte[] publish(Weme_GroupChatMainWindowActivity wall, String text) throws Exception {
		Weme_MainTopicPublishInputWindowActivity publish = openPublish(wall);
		File pic = new File(publish.getFilesDir(), "p.jpg");
		// Three arbitrary bytes are enough, since the tests compare the uploaded bytes and the
		// path, not an image.
		byte[] bytes = { 1, 2, 3 };
		Files.write(pic.toPath(), bytes);
		// The gallery hands the screen its picks as it returns.
		Weme_MainTopicPublishInputWindowActivity.pic_select_path.add(pic.getPath());
		// Posts the pick event with the "c_fragment_activity_input" tag, carrying the static list
		// that was filled above.
		EventBus.getDefault().post(new c_bean_event_select_pic(Weme_MainTopicPublishInputWindowActivity.pic_select_path, "c_fragment_activity_input"));
		((EditText) view(publish, "weme_id_topic_publish_input_ediitext")).setText(text);
		view(publish, "weme_id_topic_publish_trends_botton_send_btn").performClick();
		// The screen finishes as soon as the send is clicked, so the upload is checked later on
		// the backend.
		assertTrue(publish.isFinishing());
		return bytes;
	}

	@Test
	public void publishedTopicWithPicturesReachesTheServerThroughTheQueue() throws Exception {
		Weme_GroupChatMainWindowActivity wall = openWall(0);
		byte[] bytes = publish(wall, "你好");
		AppDriver.await(() -> topic("你好") != null);
		// The stored picture list is stripped of brackets and commas, leaving the single URL. Its
		// last segment is the key in backend.files.
		String url = topic("你好").body.getString("mlist_message_pic").replaceAll("[\\[\\],]", "");
		assertArrayEquals(bytes, backend.files.get(url.substring(url.lastIndexOf('/') + 1)));
		ListView list = view(wall, "weme_id_group_chat_main_window_middle_ll");
		AppDriver.await(() -> topics(list).equals(List.of("你好")));
	}

	@Test
	public void topicsPictureOpensTheLargeImageView() throws Exception {
		Weme_GroupChatMainWindowActivity wall = openWall(0);
		publish(wall, "看图");
		AppDriver.await(() -> topic("看图") != null);
		ListView list = view(wall, "weme_id_group_chat_main_window_middle_ll");
		// The single picture's view takes the picture's index as its id; it is the first in the picture area.
		View picture = ((ViewGroup) in(row(list, "看图"), "weme_fl_group_main_listview_middle_img_area")).getChildAt(0);
		AppDriver.await(() -> picture.isShown());
		picture.performClick();
		Intent large = shadowOf(wall).getNextStartedActivity();
		assertEquals(Weme_LargeImageActivity.class.getName(), large.getComponent().getClassName());
		// One's own topic shows the picture from the device.
		assertEquals(List.of(new File(wall.getFilesDir(), "p.jpg").getPath()), large.getStringArrayListExtra("pathes"));
		// The large image view opens at index 0, the only picture.
		assertEquals(0, large.getIntExtra("selector_index", -1));
	}

	@Test
	public void topicWaitingForItsPictureIsMarkedSentOnlyOnceTheServerHasIt() throws Exception {
		Weme_GroupChatMainWindowActivity wall = openWall(0);
		// Reads the message's is_send_ok column on the device, where "0" means not yet marked sent
		// and "1" means sent.
		String sent = "select is_send_ok from message where message like '%等图%'";
		// Holding the backend's monitor keeps the picture upload from completing, so the stored
		// flag can be seen still at "0" first.
		synchronized (backend) {
			publish(wall, "等图");
			// the queue takes the topic; its upload waits for the stand-in, which this test holds
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("0", WemeDbHelper.db_get_value(wall, sent));
		}
		AppDriver.await(() -> topic("等图") != null);
		// After release, the topic reaches the server and only then does the device's flag turn to
		// "1".
		AppDriver.await(() -> "1".equals(WemeDbHelper.db_get_value(wall, sent)));
	}

	@Test
	public void failedTopicIsSentAgainFromItsResendMenu() throws Exception {
		Weme_GroupChatMainWindowActivity wall = openWall(0);
		// Removing the group makes the publish fail, until the group is put back once the error
		// icon shows.
		Backend.Group g = backend.groups.remove(group);
		publish(wall, "重发");
		ListView list = view(wall, "weme_id_group_chat_main_window_middle_ll");
		AppDriver.await(() -> in(row(list, "重发"), "weme_iv_main_topic_msg_error_icon").isShown());
		backend.groups.put(group, g);
		in(row(list, "重发"), "weme_id_group_main_listview_middle_nomal_top_text").performClick();
		// weme_id_linearLayout_4 is the resend entry in the dialog opened by clicking the failed
		// topic.
		ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResId(wall, "id", "weme_id_linearLayout_4")).performClick();
		AppDriver.await(() -> topic("重发") != null);
		AppDriver.await(() -> !in(row(list, "重发"), "weme_iv_main_topic_msg_error_icon").isShown());
	}

	@Test
	public void publishingNothingGivesATipAndKeepsTheScreen() {
		Weme_MainTopicPublishInputWindowActivity publish = openPublish(openWall(0));
		// Sending with no text and no pictures only gives the tip, and the screen stays open.
		view(publish, "weme_id_topic_publish_trends_botton_send_btn").performClick();
		assertEquals("请输入内容", AppDriver.lastToast());
		assertTrue(!publish.isFinishing());
	}

	@Test
	public void wallOpenedFromALinkWithoutAGroupShowsAndGoesHomeOnBack() {
		Activity home = AppDriver.launch();
		// A link Intent carries black_activity_name set to BROWSER_GOTO_CHAT_WINDOW and no group.
		// Back from such a wall must start HomeNewActivity.
		Intent link = new Intent(home, Weme_GroupChatMainWindowActivity.class).putExtra("black_activity_name", AppDefine.BROWSER_GOTO_CHAT_WINDOW);
		Weme_GroupChatMainWindowActivity wall = open(Robolectric.buildActivity(Weme_GroupChatMainWindowActivity.class, link).setup().get());
		wall.onBackPressed();
		assertTrue(wall.isFinishing());
		assertEquals(HomeNewActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void groupListKeepsEachGroupsFlag() {
		Object[] parsed = GroupJsonParse.requestGroupListParse500("{\"status\":0,\"content\":{\"group_info\":[{\"group_id\":\"7\",\"group_flag\":\"0\"}]}}");
		// The parser must keep group_flag "0" as given, not drop or replace it.
		assertEquals("0", ((List<c_group_bean>) parsed[0]).get(0).getGroup_flag());
	}
}
