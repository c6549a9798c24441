package org.oblalio.candy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblalio.candy.AppDriver;
import org.oblalio.candy.service.c_service_push_life;
import org.oblalio.candy.util.CppCallJava;
import org.oblalio.candy.util.JavaCallCpp;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServers;

/** The game's own jobs, each entry point called as the game's native code calls it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private c_game_candy game;
	private File shareImage;

	@Before
	public void launch() {
		AppDriver.launch();
		game = c_game_candy.getintance();
		shareImage = new File(CppCallJava.getCandyPicDir(), "shareImage.jpeg");
	}

	/** The game's picture goes to shareImage.jpeg, and the share starts once it is there, however long the copy takes. */
	@Test
	public void shareCopiesThePictureAndStarts() throws Exception {
		File picture = new File(game.getCacheDir(), "score.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		JavaCallCpp.shareFlag(1);
		c_game_candy.setOneKeySocial_ing(0);
		c_game_candy.oneKeySocial(picture.getPath());
		// The share is shown once the main looper runs.
		AppDriver.await(() -> (int) field(c_game_candy.class, "oneKeySocial_ing") == 2);
		assertEquals(1, field(JavaCallCpp.class, "shareFlag"));
		assertEquals(2000, BitmapFactory.decodeFile(shareImage.getPath()).getWidth());
	}

	/** An unreadable picture leaves no share image, and the share's error reaches the game. */
	@Test
	public void unreadablePictureGivesNoShareImageAndAnError() throws Exception {
		JavaCallCpp.shareFlag(1);
		share(new File(game.getCacheDir(), "missing.png").getPath());
		AppDriver.await(() -> (int) field(JavaCallCpp.class, "shareFlag") == 0);
		assertEquals(0, shareImage.length());
	}

	/** No update opens nothing; a newer package not signed as the app is downloaded with the dialog, deleted, not installed. */
	@Test
	public void updateDownloadsAndSignatureCheckStaysInForce() {
		c_app_update.mpDialog = null;
		c_app_update.load_url();
		AtomicBoolean checked = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> checked.set(true)); // after the check's request
		AppDriver.await(checked::get);
		assertNull(c_app_update.mpDialog);

		byte[] apk = new byte[20000];
		StubServers.backend.publishUpdate(apk);
		c_app_update.load_url();
		AppDriver.await(() -> c_app_update.mpDialog != null && c_app_update.mpDialog.getProgress() == apk.length
				&& !c_app_update.mpDialog.isShowing());
		assertEquals(c_app_update.mpDialog, ShadowDialog.getLatestDialog());
		assertEquals(apk.length, c_app_update.mpDialog.getMax());
		assertFalse(new File(CppCallJava.getCandyPicDir(), "candy.apk").exists());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/** The lives poll asks again while the lives are not full, and notifies once they are. */
	@Test
	public void livesReminderPollsUntilRestored() {
		Robolectric.buildService(c_service_push_life.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
		AtomicBoolean polled = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> polled.set(true));
		AppDriver.await(polled::get);
		assertEquals(0, shadowOf(nm).size());

		StubServers.backend.livesRestoredAt.put(com.oblalio.library.helper.c_preference.get(game, "guest_user_id"), 0L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
		AppDriver.await(() -> shadowOf(nm).size() == 1);
		assertEquals("干掉糖果", shadowOf(nm).getNotification(0).tickerText);
	}

	/** Starts a share as the game does, and waits for the threads it starts (the copy among them). */
	private void share(String picture) throws InterruptedException {
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		c_game_candy.oneKeySocial(picture);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(10000);
			}
		}
	}

	private static Object field(Class<?> c, String name) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
