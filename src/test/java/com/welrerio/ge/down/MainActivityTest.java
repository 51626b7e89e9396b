/*
 * Drives the download demo activity against the stub server, with a DownService bound the way
 * DownServiceTest sets it up. Progress is followed by counting status words in tv_down_mess
 * through one run: a start, a second click while running, completion, then a cancel of a second
 * file.
 */
package com.welrerio.ge.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvodex.stub.BackendStub;
import com.pelvodex.testing.StubHost;
import com.welrerio.ge.service.DownServiceTest;
import com.welrerio.ge.util.Constants;

import java.io.File;

import org.cocos2dx.ntxz49you.pelvodex.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		StubHost.startBackend();
		DownServiceTest.bindDownService();
	}

	@After
	public void tearDown() {
		StubHost.stopBackend();
	}

	private static int count(MainActivity demo, String word) {
		// A limit of -1 keeps trailing empty pieces, so pieces minus one counts every occurrence.
		// For example, "a X b X" split on "X" gives three pieces, count 2.
		return demo.tv_down_mess.getText().toString().split(word, -1).length - 1;
	}

	@Test
	public void startShowsProgressAndCancelStopsTheNextDownload() throws Exception {
		new File(Constants.FILE_DOWNLOAD_PATH, "1000_应用市场.apk").delete(); // from an earlier run
		new File(Constants.FILE_DOWNLOAD_PATH, "1000_应用市场2.apk").delete();
		final MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the activity holds the service before any click.
		StubHost.idleUntil(() -> demo.downService != null, 5000);
		RoboMenu menu = new RoboMenu(demo);
		assertTrue(demo.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());

		BackendStub.serveFile("AppMarket_V2.0.apk", new byte[6 * 1024 * 1024]); // still running at the second click
		demo.findViewById(R.style.paycenter_tab_button_normal_style).performClick();
		StubHost.idleUntil(() -> count(demo, "开始下载") == 1, 15000);
		demo.findViewById(R.style.paycenter_tab_button_normal_style).performClick();
		// A second click while the first download runs is reported as in progress instead of
		// starting again, so the start count stays 1.
		StubHost.idleUntil(() -> count(demo, "正在下载中") == 1, 15000);
		StubHost.idleUntil(() -> count(demo, "下载完成") == 1, 15000);
		assertEquals(1, count(demo, "开始下载"));
		assertEquals(100, demo.pb_downloadbar.getProgress());
		// The speed text is a number followed by B, K or M and "/s".
		assertTrue(demo.tv_downSpeed.getText().toString().matches("[0-9.]+[BKM]/s"));

		BackendStub.serveFile("AppMarket_V2.0.apk", new byte[3 * 1024 * 1024]); // still running when cancelled
		demo.edit.setText("2"); // another file name, so it is downloaded again
		demo.findViewById(R.style.paycenter_tab_button_normal_style).performClick();
		StubHost.idleUntil(() -> count(demo, "开始下载") == 2, 15000);
		// The second button cancels the running download, so only the first completion is ever
		// reported.
		demo.findViewById(R.style.paycenter_tab_button_pressed_style).performClick();
		StubHost.idleUntil(() -> count(demo, "已取消下载") == 1, 15000);
		assertEquals(1, count(demo, "下载完成"));
	}
}
