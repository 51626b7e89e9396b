/*
 * Holds the device setup that the demo starts share. start marks external storage mounted and
 * registers a created DownService's binder for binds to that component. It then starts
 * BackendStub, whose proxy properties send the app's plain HTTP there. stop ends that server, and
 * run turns the main looper in real time between the two.
 */
package com.pelvodex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.pelvodex.stub.BackendStub;
import com.welrerio.ge.service.DownService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The device the demos run on: sd card mounted, the download service bindable, the stand-in server up. */
final class Host {

	private Host() {
	}

	static void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		DownService service = Robolectric.buildService(DownService.class).create().get();
		// After this call, any bindService to this component receives the binder taken here once,
		// with a null intent.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DownService.class), service.onBind(null));
		BackendStub.start();
	}

	static void stop() {
		BackendStub.stop();
	}

	/** Runs the main looper for the given time, so background work can post its results. */
	static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// idle runs only the tasks already due. The 20 ms sleep lets worker threads post more,
			// which the next pass picks up, so 1000 ms gives roughly 50 passes.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
