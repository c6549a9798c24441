/*
 * Drives the conversation screen on the setup inherited from ChatScene. Each test opens the chat
 * with open(), acts on views it finds by resource id name, and uses AppDriver.await to wait until
 * the screen or the peer's side matches. The string checks expect each message's text followed by
 * "|", so "你好|好|" is exactly two messages. The picture test fills the static selectedPictures list
 * before it delivers the gallery result. The avatar test stores the avatar before it relaunches
 * home.
 */
package com.oblalio.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.activity.photo_gallery.Weme_MainTopicPhotoGalleryListActivity;
import com.oblalio.sdk.utils.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.RobolectricTestRunner;

/** Opening a conversation from the list, sending text, emoji and pictures to the peer, keeping a draft. */
@RunWith(RobolectricTestRunner.class)
public class SessionChatTest extends ChatScene {

	@Test
	public void opensTheConversationFromTheList() {
		Weme_SessionChatActivity chat = open();
		TextView title = view(chat, "weme_id_session_chat_activity_title_name_tv");
		assertEquals("小明", title.getText().toString());
		// The title is checked at once, but the earlier message is waited for, since the list may
		// fill after the screen opens.
		AppDriver.await(() -> shown(chat).contains("你好|"));
	}

	@Test
	public void sendsTextAndEmojiToThePeer() throws Exception {
		Weme_SessionChatActivity chat = open();
		type(chat, "在吗");
		AppDriver.await(() -> {
			// peerSees() declares a checked exception, which the lambda cannot throw, so it is
			// wrapped in an AssertionError and fails the test.
			try {
				return peerSees().contains("在吗|");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		view(chat, "weme_id_img_session_chat_activity_emotion_ll").performClick();
		// Moves the main looper's clock on by 300 ms, so work the emotion button posted with a
		// delay runs before the panel's visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		AppDriver.await(() -> ((View) view(chat, "weme_ll_emotion_item_layout")).getVisibility() == View.VISIBLE);
		// The emotion pager's first child is taken as the first page's grid, and its item 0 is
		// clicked to put that emoji in the box.
		GridView page = (GridView) ((ViewGroup) view(chat, "weme_vp_emotion_area_item")).getChildAt(0);
		page.performItemClick(null, 0, 0);
		// With the emoji in the box this sends it as a second message, shown by its bracketed
		// code. The picture test shows that the same button opens the gallery when the box is
		// empty.
		view(chat, "weme_id_session_chat_activity_layout_send").performClick();
		AppDriver.await(() -> {
			try {
				return peerSees().contains("在吗|[憨笑]|") && shown(chat).contains("在吗|[憨笑]|");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void textOfSpacesOnlyIsNotSent() throws Exception {
		Weme_SessionChatActivity chat = open();
		type(chat, "   ");
		type(chat, "好");
		// Two messages means the one already in the conversation plus "好". The spaces-only text
		// added nothing, so the peer sees exactly those two.
		AppDriver.await(() -> b.sessions.get(sid).messages.size() == 2);
		assertEquals("你好|好|", peerSees());
	}

	@Test
	public void draftIsKeptOnLeavingAndShownInTheList() {
		Weme_SessionChatActivity chat = open();
		EditText box = view(chat, "weme_id_session_chat_activity_chat_box");
		box.setText("写了一半");
		// Leaving through the back area, with text still in the box, is what keeps it as a draft.
		view(chat, "weme_id_session_chat_activity_back_rl").performClick();
		AppDriver.await(chat::isFinishing);
		ListView list = sessions();
		AppDriver.await(() -> {
			// Row 0 is built fresh from the adapter instead of read from a laid-out child, so it
			// reflects the current data. Spaces are removed before the compare, so spacing between
			// the draft label and the text does not matter.
			TextView row = list.getAdapter().getView(0, null, list).findViewById(ResourceUtils.getResId(home, "id", "weme_id_session_item_tv_content"));
			return row.getText().toString().replace(" ", "").equals("[草稿]写了一半");
		});
		// Opening the same conversation again must put the draft back into the box.
		Weme_SessionChatActivity again = open();
		AppDriver.await(() -> ((EditText) view(again, "weme_id_session_chat_activity_chat_box")).getText().toString().equals("写了一半"));
	}

	@Test
	public void sendsAPictureFromTheGallery() throws Exception {
		Weme_SessionChatActivity chat = open();
		view(chat, "weme_id_session_chat_activity_layout_send").performClick();
		Intent gallery = shadowOf(chat).getNextStartedActivity();
		assertEquals(Weme_MainTopicPhotoGalleryListActivity.class.getName(), gallery.getComponent().getClassName());
		// what the gallery hands back: the picked file in the chat's list, RESULT_OK
		File picture = new File(chat.getCacheDir(), "picked.jpg");
		// Writes a real 40x30 JPEG, so the file holds image data and is not an empty file.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result below carries a null Intent, so the pick reaches the screen only through this
		// static list, which must be filled before the result is delivered.
		Weme_SessionChatActivity.selectedPictures.add(picture.getPath());
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, null);
		AppDriver.await(() -> b.sessions.get(sid).messages.size() == 2);
		// The second message is the picture. The last path segment of its URL is the name under
		// which the upload was stored.
		String url = b.sessions.get(sid).messages.get(1).getString("picture_url");
		assertTrue(b.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
		// Once sent, the picture row shows its image and hides its sending status.
		assertEquals(View.VISIBLE, row(chat, "", "weme_id_session_img_content").getVisibility());
		assertEquals(View.GONE, row(chat, "", "weme_id_session_chat_status").getVisibility());
	}

	@Test
	public void ownAvatarShowsBesideOwnMessagesWhenThePeerHasNone() throws Exception {
		// The avatar is stored before the relaunch, so the app can read the user's avatar as it
		// starts.
		b.users.get(me).avatar = b.store("png", new byte[] { 1 });
		home = AppDriver.launch();
		Weme_SessionChatActivity chat = open();
		type(chat, "看头像");
		AppDriver.await(() -> shown(chat).contains("看头像|"));
		ImageView avatar = (ImageView) row(chat, "看头像", "weme_id_session_chat_user_head");
		// Asks the image loader which URI it is loading into the view. The test checks that this
		// starts with the stored avatar, so anything appended to the URI does not fail the test.
		String loading = ImageLoader.getInstance().getLoadingUriForView(avatar);
		assertTrue(loading, loading != null && loading.startsWith(b.users.get(me).avatar));
	}
}
