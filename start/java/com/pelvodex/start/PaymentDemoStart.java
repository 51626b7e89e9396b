/*
 * Runs the payment center's MainActivity the same way as the downloader start, but with three
 * seconds of looper time. It prints and saves the screen, then reports the class of any activity
 * the screen launched; the finally block always stops the server.
 */
package com.pelvodex.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvodex.paymentcenter.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start command of the payment demo (see README): runs com.pelvodex.paymentcenter.ui.MainActivity
 * under Robolectric against the stand-in server and prints its first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentDemoStart {

	@Test
	public void start() throws Exception {
		Host.start();
		try {
			MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
			Host.run(3000);
			ScreenPrinter.print(demo, "payment-demo.png");
			// getNextStartedActivity hands back the oldest started intent not yet read and drops
			// it from the queue, or null when none was started.
			Intent next = shadowOf(demo).getNextStartedActivity();
			if (next != null) {
				System.out.println("=== it opened: " + next.getComponent().getClassName());
			}
		} finally {
			Host.stop();
		}
	}
}
