/*
 * Launches the app once and records the result: the class of the activity in front is printed, and
 * its window is drawn to a PNG file.
 */
package org.oblalio.candy;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-ins, launches the app from its launcher, and
 * once the SDK's home screen is up prints which activity is in front and saves a screenshot of
 * it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity home = AppDriver.launch();
		System.out.println("In front: " + home.getClass().getName());
		AppDriver.screenshot(home, new File("target/start.png"));
		System.out.println("Screenshot: target/start.png");
	}
}
