/*
 * Gives the UI tests one common way to start the SDK and follow its screens. setUp resets the SDK
 * and its back end, and initSdk repeats the demo's initialisation with a DemoFlow instance as the
 * login listener. started, follow and waitToast keep idling the main looper through
 * StubHost.idleUntil until an activity starts or a toast shows. Logins and logouts reported to the
 * listener go into two static lists that setUp clears, so each test calls setUp before initSdk.
 */
package com.pelvodex.paymentcenter.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.pelvodex.paymentcenter.business.dao.onLoginListener;
import com.pelvodex.stub.BackendStub;
import com.pelvodex.testing.StubHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test helper for the user-centre tests: starts the SDK as the demo does and follows its screens. */
public final class DemoFlow implements onLoginListener {

	/**
	 * These lists are static because initSdk creates the listener instance without keeping it, so
	 * tests read the callbacks from here; copy-on-write lists can be read while callbacks are
	 * still being added.
	 */
	public static final List<Bundle> logins = new CopyOnWriteArrayList<Bundle>();
	public static final List<String> logouts = new CopyOnWriteArrayList<String>();

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Fresh SDK state and back end; no update offered, so no update dialog gets in the way. */
	public static void setUp() throws Exception {
		StubHost.resetSdk();
		StubHost.startBackend();
		// With an update version of 0 the back end offers no update.
		BackendStub.setData("update_version_code", "0");
		logins.clear();
		logouts.clear();
	}

	/** What MainActivity.initPaymentCenter does, plus a login listener. */
	public static void initSdk() {
		PaymentCenterInstance center = PaymentCenterInstance.getInstance(app());
		center.initial("demo_appkey", "示例游戏");
		center.setListeners(new DemoFlow());
	}

	/** Waits until an activity of this class was started and returns its intent. */
	public static Intent started(final Class<?> cls) throws Exception {
		// This is a one-element array because the lambda can capture only effectively final
		// locals.
		final Intent[] found = new Intent[1];
		StubHost.idleUntil(() -> {
			Intent i;
			// This loop drains the queue of started activities and discards intents for other
			// classes, so a later call will not find them again.
			while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}, 8000);
		return found[0];
	}

	/** Follows the program to the next screen of this class. */
	public static <T extends Activity> T follow(Class<T> cls) throws Exception {
		// Robolectric does not launch a started activity on its own, so the captured intent is
		// used to build the activity and run it through create, start and resume.
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	public static void waitToast(final String text) throws Exception {
		StubHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	@Override
	public void onLogin(Bundle data) {
		logins.add(data);
	}

	@Override
	public void onLoginOut(String result) {
		logouts.add(result);
	}
}
