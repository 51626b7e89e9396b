/*
 * Tests DownService directly. The service is created with Robolectric, handed out for bindService
 * and given a Recorder as its listener; the Recorder writes each callback as a string to a
 * thread-safe list that waitFor polls. The tests cover a download split into ranged parts that
 * resumes from a saved position, refusal of repeats, and cancelling one or all. They also cover
 * dispatching after a cancel that lands as a download starts, and md5 checking of the saved file.
 */
package com.welrerio.ge.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.pelvodex.stub.BackendStub;
import com.pelvodex.testing.StubHost;
import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;
import com.welrerio.ge.listener.DownLoadListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {

	private final Recorder recorder = new Recorder();
	private DownService service;
	private File dir;

	/** Creates the service and answers bindService with it, as the device would; waits for its database. */
	public static DownService bindDownService() throws Exception {
		final DownService service = Robolectric.buildService(DownService.class).create().get();
		Application app = RuntimeEnvironment.getApplication();
		// Any bindService for DownService now receives this service's binder, which is how the
		// activity in MainActivityTest reaches the same instance.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DownService.class), service.onBind(null));
		// downPositonDB may still be null right after create, so this waits up to 5 s for it.
		StubHost.idleUntil(() -> service.downPositonDB != null, 5000);
		return service;
	}

	@Before
	public void setUp() throws Exception {
		StubHost.startBackend();
		service = bindDownService();
		service.setOnDownListener(recorder);
		// The recorder calls back into the service from onDownStart and onVerifyMd5.
		recorder.service = service;
		dir = RuntimeEnvironment.getApplication().getCacheDir();
	}

	@After
	public void tearDown() {
		StubHost.stopBackend();
	}

	private DownBean bean(String id, String file) {
		DownBean bean = new DownBean();
		bean.setId(id);
		bean.setDataType("1");
		bean.setTitle("t" + id);
		bean.setLink("http://apk.appstore.example/files/" + file);
		bean.setSavePath(dir.getPath());
		bean.setSaveFileName(id + ".apk");
		return bean;
	}

	private void waitFor(final String event) throws Exception {
		StubHost.idleUntil(() -> recorder.events.contains(event), 15000);
	}

	@Test
	public void downloadsInRangedPartsAndResumesFromSavedPositions() throws Exception {
		byte[] data = new byte[3 * 512 * 1024]; // 1.5 MB: three parts
		for (int i = 0; i < data.length; i++) {
			// Values run 1 to 251 and are never zero, so the only zeros in the result are the kept
			// bytes of the earlier run; for example data[250] is 251 and data[251] is 1.
			data[i] = (byte) (i % 251 + 1);
		}
		BackendStub.serveFile("big.apk", data);
		int block = data.length / 3;
		// With 1572864 bytes, block is 524288 and resumeAt is 525289; part 1 begins at block + 1 =
		// 524289.
		int resumeAt = block + 1 + 1000; // part 1 stopped 1000 bytes in
		try (RandomAccessFile part = new RandomAccessFile(new File(dir, "7.apk"), "rw")) {
			part.setLength(resumeAt); // what was saved before: zeros, kept as they are
		}
		// Records, for id "7" and type "1", the position part 1 had reached.
		service.downPositonDB.saveDownloadPosition("7", "1", 1, resumeAt);

		// 4 is what down returns for a newly accepted bean, as in the other tests; a repeat gets
		// 2.
		assertEquals(4, service.down(bean("7", "big.apk")));
		waitFor("finish 7");

		byte[] expected = data.clone();
		// Bytes 524289 to 525288 were taken as already written and not fetched again, so they stay
		// zero.
		Arrays.fill(expected, block + 1, resumeAt, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(new File(dir, "7.apk").toPath()));
		List<String> ranges = new ArrayList<String>();
		for (Map<String, String> r : BackendStub.requests()) {
			if (r.containsKey("range")) {
				ranges.add(r.get("range"));
			}
		}
		// Part 0 starts at 0, part 1 at the saved position and part 2 at 2 * block + 1. Both lists
		// are sorted because the parts run at the same time and reach the stub in any order.
		List<String> parts = Arrays.asList("bytes=0-" + block, "bytes=" + resumeAt + "-" + 2 * block,
				"bytes=" + (2 * block + 1) + "-" + data.length);
		ranges.sort(null);
		parts.sort(null);
		assertEquals(parts, ranges);
		assertTrue(recorder.events.containsAll(Arrays.asList("queue 7 1", "queue 7 2", "verify 7")));
		// At verify, each of the three parts is saved at its end, 524289, 1048577 and 1572864, and
		// the two unused slots are 0.
		assertArrayEquals(new long[] { block + 1, 2 * block + 1, data.length, 0, 0 }, recorder.saved);
		assertEquals(data.length + "/" + data.length, recorder.lastProgress);
		assertFalse(service.downPositonDB.isExist("7", "1")); // positions cleared when done
	}

	@Test
	public void refusesDuplicatesAndCancelsOneOrAll() throws Exception {
		BackendStub.serveFile("q.apk", new byte[64 * 1024]);
		service.init(1, 2, new String[] { "apk" }, new ThreadPoolExecutor(4, 8, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()));
		service.setOnDownListener(recorder);
		recorder.cancelOnStart = "A"; // on start: offered again (running), then cancelled

		service.down(bean("A", "q.apk"));
		// When A starts, the recorder offers A again, which is refused with type 1, and then
		// cancels it, reported with 7.
		waitFor("refused A 1");
		// the only downloader is taken and the dispatcher waits 2 s: the next ones stay queued
		assertEquals(4, service.down(bean("B", "q.apk")));
		assertEquals(2, service.down(bean("B", "q.apk")));
		service.cancelDown(bean("B", "q.apk"));
		service.down(bean("C", "q.apk"));
		service.down(bean("D", "q.apk"));
		service.cancelAll();

		waitFor("cancel A 7");
		assertTrue(recorder.events.containsAll(Arrays.asList("refused B 2", "cancel B 6",
				"cancel C 7", "cancel D 7")));
		// The service must end up empty, with A never finished and no queue event of type 2 for B.
		StubHost.idleUntil(service::isEmpty, 5000);
		assertFalse(recorder.events.contains("finish A"));
		assertFalse(recorder.events.contains("queue B 2"));
	}

	@Test
	public void keepsDispatchingAfterACancelAsADownloadStarts() throws Exception {
		BackendStub.serveFile("q.apk", new byte[64 * 1024]);
		// the first task handed to the pool is cancelled, then run at once on the dispatcher's thread
		service.init(1, 2, new String[] { "apk" }, new ThreadPoolExecutor(4, 8, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()) {
			boolean first = true;

			@Override
			public void execute(Runnable task) {
				// Later tasks go to the pool as usual, so N below runs normally.
				if (first) {
					first = false;
					service.cancelAll();
					task.run();
				} else {
					super.execute(task);
				}
			}
		});
		service.setOnDownListener(recorder);

		service.down(bean("A", "q.apk"));
		waitFor("cancel A 7");
		// After A is cancelled, a new bean is still accepted and finishes, so dispatching has not
		// stopped.
		assertEquals(4, service.down(bean("N", "q.apk")));
		waitFor("finish N");
	}

	@Test
	public void md5ModeChecksTheSavedFile() throws Exception {
		byte[] data = new byte[4096];
		Arrays.fill(data, (byte) 7);
		BackendStub.serveFile("m.apk", data);
		service.init(3, 1, new String[] { "apk" }, new ThreadPoolExecutor(4, 8, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()));
		service.setOnDownListener(recorder);
		DownBean good = bean("G", "m.apk");
		good.setMd5(String.format("%032x",
				new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))));
		DownBean bad = bean("X", "m.apk");
		// X expects a digest that differs from the one the same data gives.
		bad.setMd5("00000000000000000000000000000000");

		service.down(good);
		service.down(bad);

		waitFor("error X 5");
		waitFor("finish G");
		// The mismatched file is deleted and reported with error 5; the good one stays at full
		// length.
		assertFalse(new File(dir, "X.apk").exists());
		assertTrue(new File(dir, "G.apk").length() == data.length);
		assertFalse(recorder.events.contains("error G 5"));
	}

	/** Notes each callback as "kind id type". */
	static class Recorder implements DownLoadListener {
		/**
		 * Callbacks arrive on download threads while the test thread reads, hence the
		 * copy-on-write list and the volatile fields.
		 */
		final List<String> events = new CopyOnWriteArrayList<String>();
		volatile DownService service;
		volatile String cancelOnStart;
		volatile String lastProgress;
		volatile long[] saved; // positions in the database when the download is complete

		@Override
		public void onDownQueueChange(Queue<DownBean> queue, int index, DownBean downBean, int type) {
			events.add("queue " + downBean.getId() + " " + type);
		}

		@Override
		public void onDownStart(Queue<DownBean> queue, DownLoaderBean downLoader) {
			DownBean running = downLoader.getDownBean();
			// Only the bean named in cancelOnStart is affected. The fresh bean carries its id and
			// type but no link, and is expected to be refused while the original runs.
			if (running != null && running.getId().equals(cancelOnStart)) {
				DownBean again = new DownBean();
				again.setId(running.getId());
				again.setDataType(running.getDataType());
				service.down(again);
				service.cancelDown(running);
			}
		}

		@Override
		public void onDownRefused(Queue<DownBean> queue, DownBean downBean, int type) {
			events.add("refused " + downBean.getId() + " " + type);
		}

		@Override
		public void onDownCancel(DownLoaderBean downLoader, int type) {
			events.add("cancel " + downLoader.getDownBean().getId() + " " + type);
		}

		@Override
		public void onDownProgressChange(DownBean downBean, int speed, int progress, int total) {
			lastProgress = progress + "/" + total;
		}

		@Override
		public void onVerifyMd5(DownBean downBean) {
			events.add("verify " + downBean.getId());
			// Positions are read at verify time, before the service clears them at the end.
			saved = service.downPositonDB.getDownloadPositionById(downBean.getId(), "1");
		}

		@Override
		public void onDownFinish(DownBean downBean) {
			events.add("finish " + downBean.getId());
		}

		@Override
		public void onDownError(DownBean downBean, int errorType) {
			events.add("error " + downBean.getId() + " " + errorType);
		}

		@Override
		public void onDownVerificationEggs(DownLoaderBean downLoader) {
		}
	}
}
