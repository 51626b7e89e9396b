/*
 * Covers the SDK's update dialog: the offer made when the demo starts, the download into
 * Constants.FILE_DOWNLOAD_PATH, a download that fails, and the dialog's key handling and cancel
 * button. Unlike DemoFlow.setUp, setUp here leaves the back end's update version as it is, so the
 * default data leads to an update offer. showDialog opens the dialog directly on a plain activity,
 * and updateDialog finds whichever update dialog is showing.
 */
package com.pelvodex.paymentcenter.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.stub.BackendStub;
import com.pelvodex.testing.StubHost;
import com.welrerio.ge.service.DownServiceTest;
import com.welrerio.ge.util.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.cocos2dx.ntxz49you.pelvodex.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

	@Before
	public void setUp() throws Exception {
		StubHost.resetSdk();
		StubHost.startBackend();
		// Downloads run through the download service, so it is bound before any dialog can start
		// one.
		DownServiceTest.bindDownService();
	}

	@After
	public void tearDown() {
		StubHost.stopBackend();
	}

	private static Dialog updateDialog() throws Exception {
		final Dialog[] found = new Dialog[1];
		StubHost.idleUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// The update dialog is recognised by its submit button, since other dialogs may be
				// showing at the same time.
				if (d.isShowing() && d.findViewById(R.id.btn_update_submit) != null) {
					found[0] = d;
					return true;
				}
			}
			return false;
		}, 8000);
		return found[0];
	}

	private static String remond(Dialog d) {
		return ((TextView) d.findViewById(R.id.tv_paycenter_update_dialog_remond)).getText().toString();
	}

	/** A dialog shown directly, for the update url given. */
	private static Dialog showDialog(String updateUrl) throws Exception {
		// showUpdateDialog is called here without initial(), so the key and app name that
		// initial() would set are filled in by hand.
		PaymentConstants.MMY_APPKEY = "k";
		PaymentConstants.MMY_APP_NAME = "n";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PaymentCenterInstance center = PaymentCenterInstance.getInstance(activity);
		center.update_url = updateUrl;
		center.showUpdateDialog();
		return updateDialog();
	}

	@Test
	public void startOffersTheUpdateAndDownloadsIt() throws Exception {
		// The saved file name joins the app key and app name that the demo passes to initial().
		// The file is deleted first so that the byte comparison below sees only this run's
		// download.
		File saved = new File(Constants.FILE_DOWNLOAD_PATH, "demo_appkey_示例游戏.apk");
		saved.delete(); // from an earlier run
		Robolectric.buildActivity(MainActivity.class).setup(); // the demo calls initial()
		final Dialog dialog = updateDialog();
		assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.tv_paycenter_update_dialog_title))
				.getText().toString());
		// the same start reports the activation and reads the cancel-reason switch
		StubHost.idleUntil(() -> PaymentConstants.MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE, 5000);
		boolean activated = false;
		for (Map<String, String> r : BackendStub.requests()) {
			// Any recorded request with action "activate" and the demo key counts as the
			// activation; |= keeps a match once it is found.
			activated |= "activate".equals(r.get("a")) && "demo_appkey".equals(r.get("xappkey"));
		}
		assertTrue(activated);

		dialog.findViewById(R.id.btn_update_submit).performClick();
		// Tapping submit is expected to show the progress bar at once, before any bytes arrive.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pb_update_download).getVisibility());
		StubHost.idleUntil(() -> "下载成功".equals(remond(dialog)), 15000);

		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_update_download))
				.getProgress());
		// The saved file must match byte for byte the file served from stubs/files.
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/AppMarket_V2.0.apk").toPath()),
				Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void missingUpdateFileEndsInFailure() throws Exception {
		final Dialog dialog = showDialog("http://apk.appstore.example/update/missing.apk");
		dialog.findViewById(R.id.btn_update_submit).performClick();
		// Only the "下载失败" prefix is checked, so any detail after it is accepted.
		StubHost.idleUntil(() -> remond(dialog).startsWith("下载失败"), 15000);
	}

	@Test
	public void keysAreBlockedAndExitCloses() throws Exception {
		Dialog dialog = showDialog("http://apk.appstore.example/update/AppMarket_V2.0.apk");
		// Both the down and the up event of the back key are sent so that either handler would be
		// exercised; the dialog must stay open.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_update_cancel).performClick();
		assertFalse(dialog.isShowing());
	}
}
