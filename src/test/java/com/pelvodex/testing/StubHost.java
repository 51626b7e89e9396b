/*
 * Shared test helper. It starts and stops BackendStub, pumps the main looper until a condition
 * holds while the SDK's background threads work, and resets the SDK's static fields and saved
 * account files between tests. resetSdk's first call in a sandbox records each settable static
 * into initial; every later call writes those values back.
 */
package com.pelvodex.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.pelvodex.paymentcenter.dao.util.SdcardPaths;
import com.pelvodex.stub.BackendStub;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The tests' host: starts the stand-in server and waits for the SDK's background work while the
 * main looper runs, as the device would.
 */
public final class StubHost {

	/** Classes whose static fields keep the SDK's state between screens (reset between tests). */
	private static final String[] STATEFUL = {
			"com.pelvodex.paymentcenter.util.PaymentConstants",
			"com.pelvodex.paymentcenter.ui.PaymentCenterInstance",
			"com.pelvodex.paymentcenter.ui.PaymentUsercenterContro",
			"com.pelvodex.paymentcenter.ui.PaymentPayContro",
			"com.pelvodex.paymentcenter.ui.pay.MMYInstance",
			"com.pelvodex.paymentcenter.ui.pay.MMYPayMain",
			"com.pelvodex.paymentcenter.business.account.AccountBiz",
			"com.pelvodex.paymentcenter.business.account.UserDataBiz",
			"com.pelvodex.paymentcenter.dao.impl.UserAccountDao",
			"com.pelvodex.paymentcenter.dao.impl.SdcardUserDao",
			"com.pelvodex.paymentcenter.dao.impl.SqliteUserDao",
			"com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterLogin",
			"com.pelvodex.paymentcenter.util.ActivityStack" };

	/**
	 * Maps each field to the value it held at the first resetSdk call; an empty map is what marks
	 * that first call.
	 */
	private static final Map<Field, Object> initial = new HashMap<Field, Object>();

	private StubHost() {
	}

	/** Starts the stand-in server; the host's sd card is mounted, as on the device. */
	public static int startBackend() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return BackendStub.start();
	}

	public static void stopBackend() {
		BackendStub.stop();
	}

	/** Idles the main looper until the condition holds; fails after timeoutMs. */
	public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling first runs whatever background work posted to the main thread, so the
			// condition sees its effects; a null result counts as false. With 8000 ms and 20 ms
			// pauses the condition is tried at most about 400 times.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within " + timeoutMs + " ms");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Puts the SDK's static state back to what a fresh process starts with: the first call in a
	 * sandbox notes the values right after class initialisation, later calls restore them.
	 */
	public static void resetSdk() throws Exception {
		boolean first = initial.isEmpty();
		for (String name : STATEFUL) {
			Class<?> cls;
			try {
				cls = Class.forName(name);
			} catch (ClassNotFoundException e) {
				// A class not on the test classpath is skipped.
				continue;
			}
			for (Field field : cls.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Static final fields are left alone, since Field.set refuses them.
				if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					continue;
				}
				field.setAccessible(true);
				if (first) {
					initial.put(field, field.get(null));
				} else if (initial.containsKey(field)) {
					Object value = initial.get(field);
					// The recorded value is the same object the field held then, so a collection
					// filled since is emptied before it goes back. Other objects, maps included,
					// return as the same instance with their current contents.
					if (value instanceof Collection) {
						((Collection<?>) value).clear();
					}
					field.set(null, value);
				}
			}
		}
		// listFiles gives null for a missing directory, which counts as empty. Only files inside
		// each entry one level down are deleted; the entries themselves stay.
		File[] saved = new File(SdcardPaths.ACCOUNT_DIR).listFiles();
		for (File dir : saved == null ? new File[0] : saved) {
			File[] files = dir.listFiles();
			for (File file : files == null ? new File[0] : files) {
				file.delete();
			}
		}
	}
}
