/*
 * Brings up the shared device setup, then creates, starts and resumes MainActivity through
 * setup(). It turns the main looper for one second so posted results reach the views, then prints
 * and saves the screen. Host.stop sits in finally, so the server and its proxy properties are
 * cleared even when a step throws.
 */
package com.pelvodex.start;

import com.welrerio.ge.down.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start command of the downloader demo (see README): runs com.welrerio.ge.down.MainActivity under
 * Robolectric against the stand-in server and prints its first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloaderDemoStart {

	@Test
	public void start() throws Exception {
		Host.start();
		try {
			MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
			Host.run(1000);
			ScreenPrinter.print(demo, "downloader-demo.png");
		} finally {
			Host.stop();
		}
	}
}
