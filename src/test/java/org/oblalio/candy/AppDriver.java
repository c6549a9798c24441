/*
 * Launches and steps through the app from tests. launch() starts the backends and the launcher and
 * returns the SDK home screen. next() and service() poll Robolectric's queues of started
 * activities and services inside await(), then build the one they find with Robolectric's
 * controllers. await() is the only place here that runs the main looper, so anything the app posts
 * there runs while a test waits.
 */
package org.oblalio.candy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.oblalio.candy.activity.c_game_candy;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServers;

/**
 * Runs the app as Android would under Robolectric: the manifest's application (Robolectric makes
 * it), the launcher, then each activity that the one in front starts.
 */
public final class AppDriver {
	/**
	 * Holds only static methods and is never instantiated.
	 */
	private AppDriver() {
	}

	/** Starts the stand-ins and the launcher, and waits until the SDK's home screen is in front. */
	public static Activity launch() {
		// The backends start before the launcher, since the launcher logs the player in as it
		// comes up.
		StubServers.start();
		return next(game(), "com.oblalio.sdk.home.HomeNewActivity");
	}

	/** Does the host's part, then starts the launcher, which logs the player in. */
	public static c_game_candy game() {
		// Android names its main thread "main"; Robolectric's has another name.
		Thread.currentThread().setName("main");
		// Must run before the launcher is built, so that the cached size is already set when the
		// SDK first shows a picture.
		deviceGl();
		return Robolectric.buildActivity(c_game_candy.class).setup().get();
	}

	/**
	 * Stands in for the device's GL driver: Robolectric loads javax.microedition.khronos outside its
	 * sandbox, so EGL10 has no native half there. PhoneHelper caches the largest texture it asked the
	 * driver for (read when a picture is shown); this gives it a device's answer.
	 */
	private static void deviceGl() {
		try {
			java.lang.reflect.Field size = com.oblalio.sdk.helper.PhoneHelper.class.getDeclaredField("max_texture_size");
			size.setAccessible(true);
			size.setInt(null, 4096);
		} catch (ReflectiveOperationException e) {
			// A failed reflective write fails the test at once instead of leaving the size unset.
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts one of the given class, then creates and shows it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, String className) {
		Intent[] started = new Intent[1];
		await(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			// The intent is peeked first and consumed only when it names the wanted class. An
			// intent for another class at the head stays there, so the wait succeeds only if the
			// wanted activity comes next.
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(className)) {
				started[0] = shadowOf(from).getNextStartedActivity();
			}
			return started[0] != null;
		});
		// setup() takes the built activity through create, start and resume to visible, with the
		// captured intent as its own.
		return (T) Robolectric.buildActivity(AppDriver.<Activity>classNamed(className), started[0]).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(BooleanSupplier condition) {
		// The deadline is ten seconds from the call; once past it, the loop fails with "timed
		// out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs whatever is posted to the main looper, and the 20 ms sleep lets
			// background threads such as sockets and pulls move on between checks.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// This final idle runs work posted in the pass that made the condition true; await(() ->
		// true) relies on it to deliver pending broadcasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the app starts a service of the given class, then creates and starts it. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(String className) {
		Intent[] started = new Intent[1];
		await(() -> {
			// Unlike next(), starts of other services are taken off the queue and dropped until
			// the wanted one is found. With queued starts [A, B], service(B) consumes A, and a
			// later service(A) would wait until the app starts A again.
			for (Intent i; started[0] == null && (i = app().getNextStartedService()) != null;) {
				started[0] = i.getComponent().getClassName().equals(className) ? i : null;
			}
			return started[0] != null;
		});
		// The service is created, then given one start command with flags 0 and start id 1, as a
		// single startService would do.
		return (T) Robolectric.buildService(AppDriver.<Service>classNamed(className), started[0]).create().startCommand(0, 1).get();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File png) throws IOException {
		View root = activity.getWindow().getDecorView().getRootView();
		// The bitmap takes the root view's laid-out size, so the activity must have been laid out
		// first.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// Creates the output directory, such as target, if it does not exist yet.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<? extends T> classNamed(String name) {
		try {
			return (Class<? extends T>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
