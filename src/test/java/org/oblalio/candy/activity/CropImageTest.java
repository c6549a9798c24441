/*
 * Checks the game's avatar crop screen. The activity is built directly with the extras the game
 * passes, after GalleryTest.picture has written a 300 by 200 picture to external storage. The OK
 * button must finish with one result code and save a rounded picture under the user id. The back
 * key must finish with the other code.
 */
package org.oblalio.candy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;

import com.oblalio.sdk.activity.photo_gallery.GalleryTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.oblalio.candy.R;
import org.oblalio.candy.util.CppCallJava;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's crop screen for an avatar picture. */
@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

	/** Starts the crop screen as the game does, once the picture is shown. */
	private Activity crop() throws Exception {
		AppDriver.launch();
		// A 300 by 200 source picture, wider than tall.
		String src = GalleryTest.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/head.png"), 300, 200, false);
		Intent in = new Intent();
		in.putExtra("userId", "1003");
		in.putExtra("crop_start_image_path", src);
		in.putExtra("type", c_crop_image_activity.type_crop);
		in.putExtra("img_crop_type", "");
		Activity crop = Robolectric.buildActivity(c_crop_image_activity.class, in).setup().get();
		// crop() returns only once the image view is laid out with a width, so the clicks act on a
		// shown picture.
		AppDriver.await(() -> crop.findViewById(R.id.cropImg).getWidth() > 0);
		return crop;
	}

	@Test
	public void okSavesTheRoundedPicture() throws Exception {
		Activity crop = crop();
		crop.findViewById(R.id.crop_ok_layout).performClick();
		AppDriver.await(crop::isFinishing);
		assertEquals(9002002, shadowOf(crop).getResultCode());
		Bitmap saved = BitmapFactory.decodeFile(CppCallJava.getCandyPicDir() + "/1003temporary.png");
		assertEquals(95, saved.getWidth());
		assertEquals(95, saved.getHeight());
		// The square under the frame, rounded: the corner is clear, then red left and blue right.
		assertEquals(0, saved.getPixel(0, 0) >>> 24);
		// Both checks sit on row 47 of the 95-pixel picture: red near the left edge and blue near
		// the right.
		assertEquals(Color.RED, saved.getPixel(10, 47));
		assertEquals(Color.BLUE, saved.getPixel(85, 47));
	}

	@Test
	public void backCancels() throws Exception {
		Activity crop = crop();
		// The key is given to onKeyDown directly; the activity is finishing straight after, with
		// no await.
		crop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(crop.isFinishing());
		assertEquals(9001001, shadowOf(crop).getResultCode());
	}
}
