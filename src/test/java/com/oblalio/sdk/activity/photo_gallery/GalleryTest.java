/*
 * Drives the photo gallery screens under Robolectric with real PNG files, checking picks for a
 * topic and for a chat, taking a photo and cutting out a rotated picture. setUp registers a
 * MediaProvider for the "media" authority and launches the app, and picture writes the files,
 * adding them to MediaStore when asked. Each test opens Weme_MainTopicPhotoGalleryListActivity,
 * follows it into the image grid or the cut-out screen, and hands the finished child's result back
 * with returnTo. The pick lists are static fields on Weme_MainTopicPublishInputWindowActivity and
 * Weme_SessionChatActivity, so tests set them before opening the gallery. For the group entry the
 * pick arrives as a c_bean_event_select_pic on the default EventBus.
 */
package com.oblalio.sdk.activity.photo_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.oblalio.sdk.activity.Weme_SessionChatActivity;
import com.oblalio.sdk.activity.group.Weme_MainTopicPublishInputWindowActivity;
import com.oblalio.sdk.bean.c_bean_event_select_pic;
import com.oblalio.sdk.utils.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.device.MediaProvider;

/** Picking pictures from the gallery's folders for a topic or a chat, taking a photo, cut-out and rotation. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * The activity AppDriver.launch returns, used as the context of the intents that open the
	 * gallery and the cut-out screen.
	 */
	private Activity home;
	/**
	 * DCIM under the emulated external storage; pictures written here are the ones the tests
	 * register in MediaStore.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");

	@Before
	public void setUp() {
		// Registering the provider before launch gives the inserts picture makes into
		// MediaStore.Images.Media.EXTERNAL_CONTENT_URI a provider the gallery can query.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		home = AppDriver.launch();
	}

	/** Writes a PNG, left half red and right half blue, and with inGallery adds it to MediaStore. */
	public static String picture(File file, int w, int h, boolean inGallery) throws IOException {
		// Creates the parent folders so the FileOutputStream below can open on a fresh storage
		// directory; the result is ignored, so an existing folder is fine.
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// The right edge is w / 2 in integer division: for w = 40, columns 0 to 19 turn red and 20
		// to 39 stay blue, and an odd width leaves the extra column blue.
		new Canvas(b).drawRect(0, 0, w / 2, h, red);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the exact red and blue come back when the file is decoded later.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		if (inGallery) {
			ContentValues v = new ContentValues();
			// Only the DATA column is filled, so the gallery can know this row only by its file
			// path.
			v.put(MediaStore.Images.Media.DATA, file.getPath());
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		return file.getPath();
	}

	private View view(Activity a, String id) {
		// Resolves the id from its resource name at run time through ResourceUtils rather than
		// through R.
		return a.findViewById(ResourceUtils.getResId(a, "id", id));
	}

	/** Opens the gallery as the chat (session entry) or the topic publisher (group entry) does. */
	private Weme_MainTopicPhotoGalleryListActivity gallery(String entry) {
		Intent in = new Intent(home, Weme_MainTopicPhotoGalleryListActivity.class);
		in.putExtra(Weme_MainTopicPhotoGalleryListActivity.KEY_ENTRY, entry);
		// The group entry also carries "activity_name", which picksPicturesForATopic expects back
		// unchanged in the event.
		if (entry.equals(Weme_MainTopicPhotoGalleryListActivity.ENTRY_GROUP)) {
			in.putExtra("activity_name", "c_fragment_activity_input");
		}
		// setup takes the activity through create, start and resume, so its views exist before the
		// tests click them.
		return Robolectric.buildActivity(Weme_MainTopicPhotoGalleryListActivity.class, in).setup().get();
	}

	private Activity firstFolder(Activity gallery) {
		shadowOf((ListView) view(gallery, "weme_id_photo_gallery_list_listview_gallery")).performItemClick(0);
		// AppDriver.next is given the class name of the grid activity the folder click should
		// start.
		return AppDriver.next(gallery, Weme_MainTopicSelectImageActivity.class.getName());
	}

	private void tapCell(Activity grid, int index) {
		// getChildAt reads laid-out children, so index must be a cell on screen; in
		// picksPicturesForATopic index 3 is expected to hold a.png.
		View cell = ((GridView) view(grid, "weme_id_select_img_grid_image")).getChildAt(index);
		// The click goes to the inner frame layout found by name, not to the cell view itself.
		cell.findViewById(ResourceUtils.getResId(grid, "id", "weme_id_select_img_gridview_item_main_frame_layout")).performClick();
	}

	/** Hands a finished activity's result to the one that started it. */
	private static void returnTo(Activity parent, Activity child) {
		// The child must already be finishing, so its result code and intent are final when handed
		// on.
		assertTrue(child.isFinishing());
		// Passes the child's own start intent as the request, which the shadow matches against the
		// parent's recorded start for a result before calling its onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	public static class Receiver {
		/**
		 * The last event received; null until onEvent runs.
		 */
		c_bean_event_select_pic event;

		/**
		 * EventBus finds this handler by the onEvent name and its parameter type.
		 */
		public void onEvent(c_bean_event_select_pic e) {
			event = e;
		}
	}

	@Test
	public void picksPicturesForATopic() throws Exception {
		String a = picture(new File(folder, "a.png"), 40, 30, true);
		picture(new File(folder, "b.png"), 40, 30, true);
		// An empty topic pick list for the group entry to fill.
		Weme_MainTopicPublishInputWindowActivity.pic_select_path = new ArrayList<String>();
		Activity gallery = gallery(Weme_MainTopicPhotoGalleryListActivity.ENTRY_GROUP);
		Activity grid = firstFolder(gallery);
		tapCell(grid, 3);
		view(grid, "weme_id_select_img_trends_botton_send_btn").performClick();
		Receiver receiver = new Receiver();
		// Registered only around returnTo, the step that passes the grid's result to the gallery
		// and so posts the event.
		EventBus.getDefault().register(receiver);
		try {
			returnTo(gallery, grid);
		} finally {
			// Unregistering in finally keeps the receiver off the process-wide default bus even
			// when returnTo fails.
			EventBus.getDefault().unregister(receiver);
		}
		// Only a.png, although b.png is in the same folder: the cell tapped holds a.
		assertEquals(Collections.singletonList(a), receiver.event.lits_pic);
		assertEquals("c_fragment_activity_input", receiver.event.activity_name);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void aTenthPictureForAChatIsRefused() throws Exception {
		picture(new File(folder, "a.png"), 40, 30, true);
		// Nine paths already picked, so the list is full before the tap.
		Weme_SessionChatActivity.selectedPictures = new ArrayList<String>(Collections.nCopies(9, "/sent/x.png"));
		Activity gallery = gallery(Weme_MainTopicPhotoGalleryListActivity.ENTRY_SESSION);
		Activity grid = firstFolder(gallery);
		tapCell(grid, 2);
		assertEquals("最多选择9张图片", AppDriver.lastToast());
		// The refused tap leaves the list at nine entries.
		assertEquals(9, Weme_SessionChatActivity.selectedPictures.size());
		view(grid, "weme_id_select_img_trends_botton_send_btn").performClick();
		// Sending with a full list still finishes the grid, and the gallery then reports
		// RESULT_OK.
		returnTo(gallery, grid);
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
	}

	@Test
	public void takesAPhotoAndAddsItToTheChatsPicks() throws Exception {
		// The topic list is null and the chat list empty, so only the photo taken can end up in a
		// pick list.
		Weme_MainTopicPublishInputWindowActivity.pic_select_path = null;
		Weme_SessionChatActivity.selectedPictures = new ArrayList<String>();
		Activity gallery = gallery(Weme_MainTopicPhotoGalleryListActivity.ENTRY_SESSION);
		view(gallery, "weme_id_photo_gallery_list_message_take_photo_layout").performClick();
		// The take-photo layout starts the camera for a result; the test reads that intent instead
		// of running a camera.
		Intent camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the photo, 60 by 40, to the path the intent's "output" extra asked for, without
		// adding it to MediaStore.
		String photo = picture(new File(((Uri) camera.getParcelableExtra("output")).getPath()), 60, 40, false);
		// The result carries no data intent, so the photo can be found only through the output
		// path the gallery chose.
		shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);
		// After the camera result the gallery starts the cut-out screen, named rotate here.
		Activity rotate = AppDriver.next(gallery, Weme_CutOutPhotoActivity.class.getName());
		view(rotate, "weme_id_cutout_photo_crop_ok_layout").performClick();
		// Confirming the crop does not finish at once, so the test waits before returnTo asserts
		// that rotate is finishing.
		AppDriver.await(rotate::isFinishing);
		returnTo(gallery, rotate);
		assertEquals(Arrays.asList(photo), Weme_SessionChatActivity.selectedPictures);
		// After the cut-out result the gallery goes on to the grid.
		Activity grid = AppDriver.next(gallery, Weme_MainTopicSelectImageActivity.class.getName());
		assertEquals(3, ((GridView) view(grid, "weme_id_select_img_grid_image")).getAdapter().getCount());
	}

	@Test
	public void cutsOutARotatedPhoto() throws Exception {
		// 200 by 100, red on columns 0 to 99 and blue on 100 to 199, kept out of MediaStore since
		// the cut-out screen gets the path directly.
		String src = picture(new File(folder, "wide.png"), 200, 100, false);
		Intent in = new Intent(home, Weme_CutOutPhotoActivity.class);
		in.putExtra("crop_start_image_path", src);
		in.putExtra("img_crop_type", "");
		Activity cut = Robolectric.buildActivity(Weme_CutOutPhotoActivity.class, in).setup().get();
		// One tap on the right rotation, then OK; the result must come back square.
		view(cut, "weme_id_cutout_photo_crop_rotation_layout_right").performClick();
		view(cut, "weme_id_cutout_photo_crop_ok_layout").performClick();
		AppDriver.await(cut::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
		Bitmap out = BitmapFactory.decodeFile(shadowOf(cut).getResultIntent().getStringExtra("crop_finish_image_path"));
		assertEquals(out.getWidth(), out.getHeight());
		// Turned clockwise, the red left half is on top.
		int top = out.getPixel(out.getWidth() / 2, 2);
		int bottom = out.getPixel(out.getWidth() / 2, out.getHeight() - 3);
		// Thresholds of 200 and 60 leave room for blending from scaling rather than demanding pure
		// red and blue.
		assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
		assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);
	}
}
