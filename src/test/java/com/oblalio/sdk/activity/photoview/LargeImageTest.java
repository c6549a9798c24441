/*
 * Checks the large-image viewer with real files: pictures are written with GalleryTest.picture,
 * and the viewer is opened through EnterActivityHelper.enter_scan_picture from a freshly launched
 * home activity. One test waits for the second page's picture to load, pages to it, checks the
 * position counter and saves it, then verifies the saved file, the popup tip and the media scanner
 * broadcast. The other writes a text file as a PNG and waits for the load-failure toast.
 */
package com.oblalio.sdk.activity.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.oblalio.sdk.activity.photo_gallery.GalleryTest;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.robolectric.RobolectricTestRunner;

/** The large image view: paging through the pictures and saving one. */
@RunWith(RobolectricTestRunner.class)
public class LargeImageTest {
	/**
	 * Same DCIM folder as GalleryTest, so GalleryTest.picture writes where these tests read.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");

	private View view(Activity a, String id) {
		return a.findViewById(ResourceUtils.getResId(a, "id", id));
	}

	/** Opens the viewer on the pictures as a chat or topic picture opens it. */
	private Activity open(String... pathes) {
		// Launches the app anew on every call, then starts the viewer from that home activity.
		Activity home = AppDriver.launch();
		EnterActivityHelper.enter_scan_picture(home, false, "", false, new ArrayList<String>(Arrays.asList(pathes)), 0, "scan_picture");
		return AppDriver.next(home, Weme_LargeImageActivity.class.getName());
	}

	@Test
	public void pagesAndSavesAPicture() throws Exception {
		String a = GalleryTest.picture(new File(folder, "a.png"), 40, 30, false);
		String b = GalleryTest.picture(new File(folder, "b.png"), 30, 40, false);
		Activity viewer = open(a, b);
		ViewPager pager = (ViewPager) view(viewer, "weme_id_topic_large_image_hacky_viewpager");
		// Pages are looked up by their tag, here position 1; waiting for its drawable makes sure
		// the second picture has decoded before the pager moves to it.
		AppDriver.await(() -> ((PhotoView) pager.findViewWithTag(1)).getDrawable() != null);
		pager.setCurrentItem(1);
		// The current position and the total live in two text views, read and joined in that
		// order.
		assertEquals("2/2", ((TextView) view(viewer, "weme_id_topic_large_image_text_count_now")).getText() + ""
				+ ((TextView) view(viewer, "weme_id_topic_large_image_text_count")).getText());
		// The save is expected under wemepic with the picture's own file name.
		File saved = new File(Environment.getExternalStorageDirectory(), "wemepic/b.png");
		view(viewer, "weme_id_topic_large_image_photo_page_relat_sure").performClick();
		// The popup appears when saving ends, so the file is checked only after it shows.
		AppDriver.await(() -> AppDriver.app().getLatestPopupWindow() != null);
		assertTrue(saved.exists());
		TextView tip = (TextView) AppDriver.app().getLatestPopupWindow().getContentView()
				.findViewById(ResourceUtils.getResId(viewer, "id", "photo_popuwidow_tx"));
		assertTrue(tip.getText().toString().startsWith("图片已保存至"));
		// The last broadcast sent is taken as the scan request for the saved file.
		Intent scan = AppDriver.app().getBroadcastIntents().get(AppDriver.app().getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved.getPath(), scan.getData().getPath());
	}

	@Test
	public void aPictureThatFailsToLoadIsReported() throws Exception {
		File bad = new File(folder, "bad.png");
		// This test writes the file itself instead of calling GalleryTest.picture, so it has to
		// create the folder.
		folder.mkdirs();
		try (FileWriter w = new FileWriter(bad)) {
			w.write("not a picture");
		}
		open(bad.getPath());
		// No assertion follows: the test rests on this await seeing the failure toast.
		AppDriver.await(() -> "加载图片失败".equals(AppDriver.lastToast()));
	}
}
