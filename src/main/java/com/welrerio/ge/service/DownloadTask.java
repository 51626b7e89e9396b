/*
 * Runs one queued download on a pool thread. run checks for cancellation and fires the start
 * callbacks. handleDownloadState then calls downloadFile, turns its integer status into listener
 * callbacks and clears the shared DownLoaderBean, and retries by calling itself. downloadFile
 * resolves the final link, sizes and prepares the local file, splits the byte range across
 * FileDownloadThread workers on the service's thread pool, and polls them once a second to report
 * progress, restart stalled ranges and detect completion. Resume positions live in downPositonDB,
 * keyed by resource id and data type, and are cleared once the file is complete.
 */
package com.welrerio.ge.service;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoadWrokManager;
import com.welrerio.ge.bean.DownLoaderBean;
import com.welrerio.ge.util.ComputationalUtil;
import com.welrerio.ge.util.FileDownloadThread;
import com.welrerio.ge.util.NetWorkUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The retry and sleep counters are fields that are only ever incremented, so one instance serves a
 * single run of one DownLoaderBean, and both counters accumulate across the recursive retries of
 * that run.
 */
class DownloadTask implements Runnable {
	final DownService service; // 所属下载服务

	private DownLoaderBean loaderBean = null; // 需要下载的对象

	/**
	 * Reassigned on every downloadFile attempt; only its final URL and content length are read
	 * here.
	 */
	private HttpURLConnection connection = null; // http连接

	/**
	 * Set from service.checkConnMultiThread on each attempt; when false the whole file goes to a
	 * single worker.
	 */
	private boolean multiThread = false; // 服务器是否支持多线程下载

	/**
	 * Incremented by the default branch of handleDownloadState for each failed attempt while the
	 * network is up, and passed to downloadFile as the index offset for choosing a source URL.
	 */
	private int retryCount = 0; // 重复次数

	/**
	 * Counts the 3-second waits made while no network is available; the third wait ends the task.
	 */
	private int sleepCount = 0;// 无网络休眠次数

	public DownloadTask(DownService service, DownLoaderBean downLoader) {
		this.service = service;
		this.loaderBean = downLoader;
	}

	/*
	 * 方法名称：run 方法说明：由线程池加载进行下载（下载控制方法）
	 */
	@Override
	public void run() {
		// Any exception here, including one thrown from a listener, is only logged, so the loader
		// is left in whatever state it had when the failure happened.
		try {
			DownBean downBean = this.loaderBean.getDownBean();
			// onAppDownFirst fires only when the position store holds no record for this id and
			// data type, meaning nothing of this resource has been saved for resuming.
			if (service.ds_listener != null && downBean != null
					&& (!service.downPositonDB.isExist(downBean.getId(),
							downBean.getDataType()))) {
				service.ds_listener.onAppDownFirst(this.loaderBean);
			}
			if (downBean.getGoldenEggsState() != 0 && service.listener != null) {
				service.listener.onDownVerificationEggs(loaderBean);
			}
			// A cancel requested before the work starts skips downloadFile entirely; 7 is the
			// reason passed to onDownCancel, and clearing the DownBean and request count frees the
			// loader.
			if (loaderBean.isCancelDown()) {
				if (service.listener != null) {
					service.listener.onDownCancel(loaderBean, 7);
				}
				loaderBean.setRunning(false);
				loaderBean.setDownBean(null);
				loaderBean.setRequestDownNum(0);
			} else {
				// Running is cleared afterwards because the progress loop in downloadFile sets it
				// true on every pass.
				handleDownloadState();
				loaderBean.setRunning(false);
			}

		} catch (Exception e) {
			service.log("run 方法层异常:  " + e);
		}
	}

	/*
	 * 方法名称：handleDownloadState 方法说明：对收到的请求进行相应操作，包括下载成功的对象的处理，下载失败时，略过当前任务，并有相应处理机制
	 */
	private void handleDownloadState() {
		service.log(loaderBean.getId() + " 号下载空间，下载开始下载，重复次数为：" + this.retryCount);
		int exeDown = downloadFile(retryCount); // 开始执行下载
		service.log(loaderBean.getId() + " 号下载空间，exeDown = " + exeDown);
		DownBean downBean = loaderBean.getDownBean();
		// The status codes come from downloadFile: 1 means downloaded now, 6 means the local file
		// was already complete, 4 means cancelled, and 2 (error or lost network) lands in default.
		switch (exeDown) {

		// On cancellation the loader is emptied and cancelDown is set, so the same resource is not
		// picked up again through this loader.
		case 4:
			loaderBean.setRunning(false);
			if (service.listener != null) {
				service.listener.onDownCancel(loaderBean, 7);
			}
			if (service.ds_listener != null) {
				service.ds_listener.onDownCancle(loaderBean);
			}
			loaderBean.setDownBean(null);
			loaderBean.setRequestDownNum(0);
			loaderBean.setCancelDown(true);
			break;
		// The file was already whole on disk, so the stored positions are cleared and both finish
		// callbacks fire without a separate md5 announcement.
		case 6:
			service.downPositonDB.resetData(downBean.getId(), downBean.getDataType());
			service.log(loaderBean.getId() + " 号下载空间，下载元素：" + downBean.getId()
					+ " 完成，验证成功");
			loaderBean.setRunning(false);

			if (service.listener != null) {
				service.listener.onDownFinish(downBean);
			}
			if (service.ds_listener != null) {
				service.ds_listener.onDownFinish(loaderBean);
				service.ds_listener.onDownFinishVerifySuccess(loaderBean);
			}
			loaderBean.setDownBean(null);
			loaderBean.setRequestDownNum(0);
			break;
		// onVerifyMd5 is announced before the success callbacks, and the breakpoint records are
		// reset before onDownFinish, so a later request for the same id starts from zero.
		case 1:// 下载完毕
			service.log(loaderBean.getId() + " 号下载空间，下载元素：" + downBean.getId()
					+ " 完成,正在进行md5验证...");
			if (service.listener != null) {
				service.listener.onVerifyMd5(downBean);
			}
			if (service.ds_listener != null) {
				service.ds_listener.onDownFinish(loaderBean);
			}
			service.log(loaderBean.getId() + " 号下载空间，下载元素：" + downBean.getId()
					+ " 完成，验证成功");
			// 清空断点缓存信息
			service.downPositonDB.resetData(downBean.getId(), downBean.getDataType());

			loaderBean.setRunning(false);
			if (service.listener != null) {
				service.listener.onDownFinish(downBean);
			}
			if (service.ds_listener != null) {
				service.ds_listener.onDownFinishVerifySuccess(loaderBean);
			}
			loaderBean.setDownBean(null);
			loaderBean.setRequestDownNum(0);

			break;
		// Only logged: the loader keeps its DownBean and no state is reset.
		case 7:
			service.log(loaderBean.getId()
					+ " 号下载空间，下载元素："
					+ ((downBean == null) ? null : downBean.getId())
					+ " 下载请求down超时");
			break;
		default:
			// 判断网络状态，如果有网络继续下载，如果没网络，休眠后重试
			boolean isNetwork = NetWorkUtil
					.checkDownloadNetWork(service);
			if (isNetwork) { // 有网络
				// 判断重复下载次数
				retryCount++;
				String refuseInfo = "下载错误类为："
						+ loaderBean.getDownBean().getErrorType()
						+ " 重复下载次数为: " + retryCount + "  资源id： "
						+ loaderBean.getDownBean().getId();
				service.log(refuseInfo);
				// With the network up, this allows five downloadFile attempts in total: the first
				// failure makes retryCount 1 and retries, and the fifth makes it 5 and gives up.
				if (retryCount < 5) { // 有网络小于5次重复
					handleDownloadState();
				} else { // 有网络下载达到5次，略过当前资源
					// The local downBean captured before the switch still refers to the resource
					// after setDownBean(null), so onDownError can report its error type.
					loaderBean.setDownBean(null);
					loaderBean.setRequestDownNum(0);
					loaderBean.setRunning(false);
					loaderBean.setCancelDown(true);
					// 记录日志，并放弃该下载
					if (service.listener != null) {
						service.listener.onDownError(downBean,
								downBean.getErrorType());
					}
					service.log(refuseInfo);
				}
			} else {
				// Each no-network pass blocks this pool thread for 3 seconds; an interruption is
				// only logged and the retry goes ahead.
				sleepCount++;
				try {
					service.log("无网络下载异常，休眠,等待一段时间,休眠次数：" + sleepCount);
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					service.log("休眠异常: " + e);
				}
				// Trace: sleepCount 1 and 2 retry, and 3 gives up with the same cleanup and error
				// callback as the network-up limit.
				if (sleepCount < 3) {
					handleDownloadState();
				} else {
					service.log("休眠次数：" + sleepCount + " 停止，结果是下载异常");
					loaderBean.setDownBean(null);
					loaderBean.setRequestDownNum(0);
					loaderBean.setRunning(false);
					loaderBean.setCancelDown(true);
					if (service.listener != null) {
						service.listener.onDownError(downBean, downBean.getErrorType());
					}
				}
			}
			break;

		}
	}

	/**
	 * 方法说明：按文件大小（mb）计算多线程下载数
	 */
	private int calcThreadCount(String url, int realSize) {

		int count = 1; // 返回线程

		// Integer division of the byte count: 5,242,880 bytes is 5 MB and gives 3 threads,
		// anything under 1,048,576 bytes gives 1, and 9 MB or more gives 5.
		int mb = realSize / 1024 / 1024; // 大小mb
		if (mb < 1) {
			count = 1;
		} else if (mb < 9) {
			count = 3;
		} else if (mb > 10) {
			count = 5;
		} else {
			count = 5;
		}
		return count;
	}

	/**
	 * 方法说明：下载文件
	 * 
	 * @param retryCount 重复次数，用于选择数据源
	 * @return 下载结果状态码
	 */
	private int downloadFile(int retryCount) {
		// Every exception inside ends as status 2 after the workers are cancelled, so the caller
		// sees only the codes 1, 2, 4 and 6.
		DownBean downBean = loaderBean.getDownBean(); // 对象解析
		DownLoadWrokManager mThreads[] = null; // 线程任务执行者
		int flag;
		downBean.setDownloadSpeed(0); // 初始化下载速度
		this.connection = null;// 重置连接

		try {
			if (service.ds_listener != null) {
				service.ds_listener.onIntoDownloadMethod(loaderBean);// 下载开始
			}

			if (service.ds_listener != null) {
				service.ds_listener.onRequestContinueDownStart(loaderBean);// 下载请求
			}
			// 首次请求跳转地址
			connection = service.getDownHttpURLConnection(downBean, 2);
			if (service.ds_listener != null) {
				if (connection != null) {// 请求成功
					service.ds_listener.onRequestContinueDownSuccess(loaderBean);
				}
			}
			// 用户取消下载，停止取得实际地址
			if (loaderBean.isCancelDown()) {
				service.log("在请求跳转地址时用户点击取消 ");
				flag = 4;
			} else {
				service.log("请求跳转地址已过：conn = " + connection);
				URL url = connection.getURL(); // 跳转后的下载源地址
				// getContentLength gives -1 when the length is unknown or does not fit in an int,
				// and that value is stored as the size as is.
				int httpLen = connection.getContentLength(); // 远程文件的大小
				downBean.setSize(httpLen); // 网络文件大小
				// 文件存储地址
				File saveFileFolder = new File(downBean.getSavePath());
				// 创建文件夹
				saveFileFolder.mkdirs();
				String afterLink = url.toString(); // 跳转后地址
				String suffix = url.getPath(); // 地址路径，用于检测后缀
				downBean.setLink(afterLink);
				downBean.setAfterJumpLink(afterLink);
				// 服务器是否支持多线程下载
				multiThread = service.checkConnMultiThread(connection, downBean);
				// 检测下载地址后缀是否支持
				if (!service.downUrlFilter(suffix)) {
					// The path text decides the error type, and the thrown exception is caught
					// below and becomes status 2, so the default branch retries it.
					if (suffix != null && suffix.contains("404.html")) {
						downBean.setErrorType(1);
					} else {
						downBean.setErrorType(4);
					}
					throw new Exception(downBean.getId()
							+ "   "
							+ ("错误类型：后缀不匹配\n请求地址：" + downBean.getLink() + "\n返回的长地址为："
									+ afterLink));
				}
				// 确定文件名称
				File saveFile = new File(saveFileFolder,
						downBean.getSaveFileName());
				service.log(downBean.getId() + "   " + "存储文件地址：" + saveFile.getAbsolutePath());
				// createNewFile leaves an existing file alone, so an earlier partial file and its
				// length survive for resuming.
				saveFile.createNewFile();
				downBean.setSaveFile(saveFile);
				long storFileLen = saveFile.length();
				// 本地文件与远程大小不一致或为空时进行下载，否则视为已存在
				if (httpLen != storFileLen || storFileLen <= 0) {
					// 本地文件比远程文件大时，清除记录并重建文件
					if (storFileLen > httpLen) {
						// 清除原来记录
						service.downPositonDB.resetData(downBean.getId(),
								downBean.getDataType());
						// 清空文件
						saveFile.delete();
						// 创建空文件
						saveFile.createNewFile();
						downBean.setSaveFile(saveFile);
					} else if (storFileLen == 0) {// 下载进度为0
						// An empty file with leftover records would otherwise resume from
						// positions whose bytes are not on disk.
						service.downPositonDB.resetData(downBean.getId(),
								downBean.getDataType());
					}

					// 下载地址
					String urls[] = { afterLink };

					// 确定初始下载位置
					int threadCount = 1; // 要求的线程数
					// 看本地数据库是否有断点信息
					long[] nPosition = service.downPositonDB.getDownloadPositionById(
							downBean.getId(), downBean.getDataType());

					// 服务器支持多线程时按文件大小计算线程数
					if (multiThread) {
						threadCount = calcThreadCount(afterLink, httpLen);
					}

					service.log("本次任务为：" + threadCount + " 线程," + urls.length
							+ " 点下载");
					// 分配线程数据
					int block = 0;
					// Ceiling division: a 10-byte file split over 3 threads gives a block of 4.
					if (httpLen % threadCount == 0) {
						block = httpLen / threadCount;
					} else {
						block = httpLen / threadCount + 1;
					}
					// 线程任务数组
					mThreads = new DownLoadWrokManager[threadCount];

					// In that example thread 0 covers 0–4, thread 1 covers 5–8 and thread 2 covers
					// 9–10. Ends past httpLen are clipped, and the last thread's end is forced to
					// httpLen.
					for (int i = 0; i < threadCount; i++) {
						long temStartPosition;
						if (i == 0) { // 记载下载开始位置
							temStartPosition = 0;
						} else {
							temStartPosition = (i * block) + 1;
						}
						long startPosition;
						if (i == 0) { // 记载下载开始位置
							startPosition = 0;
						} else {
							startPosition = (i * block) + 1;
						}
						// 有断点信息时从断点开始
						if (nPosition[i] >= startPosition) {
							startPosition = nPosition[i];
						}

						long endPosition = (i + 1) * block; // 结束的位置
						if (endPosition > httpLen) { // 超过文件大小，则为文件大小，防溢出
							endPosition = httpLen;
						}

						// 最后一条线程下载到文件末尾
						if (i == threadCount - 1) {
							endPosition = httpLen;
						}
						service.log(downBean.getId()
								+ "   "
								+ i
								+ " 号，线程"
								+ "下载到的数据大小为 -> "
								+ (startPosition - temStartPosition)
								+ "  tem_startPosition = " + temStartPosition
								+ "  startPosition =  " + startPosition
								+ "    endPosition = " + endPosition);
						// urls has one entry, so the index is always 0 and retryCount never
						// changes the chosen URL.
						final String sourceUrl = urls[(i + retryCount)
								% (urls.length)]; // 取得下载地址
						// 分配下载线程数据
						FileDownloadThread fth = new FileDownloadThread(
								service,
								downBean,
								multiThread,
								i,
								new URL(sourceUrl),
								saveFile,
								startPosition,
								endPosition,
								startPosition);
						mThreads[i] = new DownLoadWrokManager(i, 0, fth);

						/* 预判断是否已经完成任务 */
						if (endPosition > startPosition) {
							mThreads[i].setOldPosition(startPosition);
							service.threadPoolExecutor.execute(mThreads[i]
									.getDownThread());
						} else {
							mThreads[i].getDownThread()
									.setFinishedWord(true); // 标记为已完成
						}
						service.log(downBean.getId() + "   " + i + "号线程，数据源  " + "\n-> "
								+ sourceUrl + "\n");

					}
					// 确定是否下载完毕或者是否玩家取消
					boolean isFinish = false;
					// Progress starts from httpLen % threadCount, for example 1 for 10 bytes over
					// 3 threads, before each worker's share is added.
					int downloadAllsize = httpLen % threadCount;
					long intervalTime = 0;
					long totalNum = 0;
					long lastTotalNum = 0; // 上一秒的下载总数
					int seconds = 0; // 已轮询的秒数
					boolean hasNetwork = NetWorkUtil.checkDownloadNetWork(// 检查网络是否可用
							service);
					// 无数据的连续次数
					long sleepNum = 0;
					// Polls once per second. The network flag read at the top of each pass decides
					// whether the next pass runs, and the loop also stops on cancel or completion.
					while (!isFinish && !loaderBean.isCancelDown() && hasNetwork) {
						loaderBean.setRunning(true);
						hasNetwork = NetWorkUtil.checkDownloadNetWork(// 检查网络是否可用
								service);
						totalNum = downloadAllsize;
						seconds++;

						for (int fThR = 0; fThR < mThreads.length; fThR++) {
							// 统计各线程已下载的数据
							if (fThR == 0) {
								intervalTime = mThreads[fThR].getDownThread()
										.getCurPosition() - 0;
								totalNum = totalNum
										+ (mThreads[fThR].getDownThread()
												.getCurPosition() - 0);
								mThreads[fThR].setCurPosition(mThreads[fThR]
										.getDownThread().getCurPosition());
							} else {
								intervalTime = mThreads[fThR].getDownThread()
										.getCurPosition()
										- mThreads[fThR - 1].getDownThread()
												.getEndPosition();
								totalNum = totalNum
										+ (mThreads[fThR].getDownThread()
												.getCurPosition() - mThreads[fThR - 1]
												.getDownThread()
												.getEndPosition());
								mThreads[fThR].setCurPosition(mThreads[fThR]
										.getDownThread().getCurPosition());
							}
							// 有网络且线程提前结束但未完成任务时，重新开始下载
							if (!loaderBean.isCancelDown()
									&& NetWorkUtil.checkDownloadNetWork(service)
									&& mThreads[fThR].getDownThread().isFinished()
									&& !mThreads[fThR].getDownThread()
											.isFinishedWord()) {
								long[] nPosition1 = service.downPositonDB
										.getDownloadPositionById(
												downBean.getId(),
												downBean.getDataType());
								int knowThread = mThreads[fThR]
										.getDownThread().getThread_id();
								mThreads[knowThread]
										.setErrorNumber(mThreads[knowThread]
												.getErrorNumber() + 1);// 记录错误次数

								if (mThreads[knowThread].getErrorNumber() > 10) { // 错误超过10次则放弃
									throw new Exception(
											downBean.getId()
													+ "   "
													+ knowThread
													+ " 号线程，错误次数太多了，算了吧，放弃！！等待下轮下载吧!\n"
													+ "引用的下载地址："
													+ mThreads[knowThread]
															.getDownThread()
															.getUrl()
															.toString());
								}

								long htemStartPosition;
								if (knowThread == 0) { // 记载下载开始位置
									htemStartPosition = 0;
								} else {
									htemStartPosition = (knowThread * block) + 1;
								}

								long success_startPosition = 0;
								// 有断点信息时从断点开始
								if (nPosition1[knowThread] >= htemStartPosition) {
									success_startPosition = nPosition1[knowThread];
								} else {
									success_startPosition = htemStartPosition;
								}
								long success_endPosition = (knowThread + 1)
										* block; // 结束的位置
								if (success_endPosition > httpLen) { // 超过文件大小，则为文件大小，防溢出
									success_endPosition = httpLen;
								}

								// A start at or beyond the end means the bytes are already
								// written, so the slot is marked done instead of being restarted.
								if (success_startPosition < success_endPosition) {
									service.log(downBean.getId()
											+ "   "
											+ knowThread
											+ "号线程，错误次数： "
											+ mThreads[knowThread]
													.getErrorNumber()
											+ " 未完成分配的下载任务提前停止，现重新开启，继续下载..\n");
									String sourceUrl = mThreads[knowThread]
											.getDownThread().getUrl()
											.toString();
									service.log(downBean.getId() + "   "
											+ knowThread + "号线程，数据源 "
											+ "\n-> " + sourceUrl + "\n");
									// 分配下载线程数据
									FileDownloadThread fth = new FileDownloadThread(
											service, downBean,
											multiThread, knowThread,
											new URL(sourceUrl), saveFile,

											success_startPosition,
											success_endPosition,
											success_startPosition);

									// The new worker takes over the same slot, so later sums read
									// its position; the half-second pause spaces restarts apart.
									mThreads[knowThread]
											.setOldPosition(success_startPosition);
									mThreads[knowThread]
											.setDownThread(fth);
									mThreads[knowThread].setDownTimes(0);

									service.threadPoolExecutor
											.execute(mThreads[knowThread]
													.getDownThread());
									Thread.sleep(500);
								} else {
									mThreads[fThR].getDownThread()
											.setFinishedWord(true); // 标记为已完成
								}

							}

						}
						// 所有线程下载是否已完成
						boolean threadComplete = true;
						for (int i = 0; i < mThreads.length; i++) {
							if (!mThreads[i].getDownThread()
									.isFinishedWord()) {
								threadComplete = false;
								break;
							}
						}
						/**
						 * 当其中存有1个或以上未下完时，任务继续进行，否则下载成功
						 */
						if (threadComplete) {
							// 任务完成情况
							service.downPositonDB
									.updateThreadState(
											2,
											downBean.getId(),
											downBean.getDataType());
							downBean.setDownState(1);
							isFinish = true;
						} else {
							// Speed is the change in totalNum since the previous pass. The first
							// pass reports 0 because it has no earlier total, and any drop, for
							// example after a restart, is clamped to 0.
							int finalTotalNum = (int) (totalNum - (seconds == 1 ? totalNum
									: lastTotalNum));// 本秒下载的字节数
							if (finalTotalNum < 0) {
								finalTotalNum = 0;
							}
							service.log(downBean.getId() + " 下载速度：  "
									+ (ComputationalUtil
											.getDownloadSpeed(finalTotalNum)));
							// Twenty zero-byte seconds in a row cancel every worker and mark it
							// finished. Later passes then find those workers stopped with their
							// ranges undone and relaunch them from stored positions, counting one
							// error per slot.
							if (finalTotalNum == 0) {
								sleepNum++;
								// 连续20秒没有数据时，停止所有线程以便重新开启
								if (sleepNum >= 20) {
									for (int reTh = 0; reTh < mThreads.length; reTh++) {
										Thread.sleep(100);
										if (mThreads[reTh] != null) {
											mThreads[reTh].getDownThread()
													.setCancle(true);
											mThreads[reTh].getDownThread()
													.setFinished(true);
											mThreads[reTh].setDownTimes(0);
										}
									}
									sleepNum = 0;// 休眠清除
									service.log(downBean.getId()
											+ ": 等了 20秒了，还是没有数据，暂停之前的下载，重新开启");
								}
							} else {
								sleepNum = 0;
							}

							// Progress is cast to int for the listener, matching the int httpLen
							// passed with it.
							downBean.setProgress(totalNum);
							downBean.setDownloadSpeed(finalTotalNum);
							if (service.listener != null) {
								service.listener.onDownProgressChange(
										downBean,
										finalTotalNum,
										(int) totalNum, // 执行总进度
										httpLen);
							}

							Thread.sleep(1000);

							lastTotalNum = totalNum;
						}
					}

					service.log(downBean.getId()
							+ ": 消耗了："
							+ seconds
							+ "秒");

					// The loop exit is classified in order: completion, then cancel, then lost
					// network. Every non-complete exit stops all workers, so no thread keeps
					// writing to saveFile.
					if (downBean.getDownState() == 1) {
						flag = 1;
						// A final event with speed 0 and progress equal to the size lets listeners
						// show full completion.
						if (service.listener != null) {
							service.listener.onDownProgressChange(downBean,
									0, httpLen, httpLen);
						}
					} else if (loaderBean.isCancelDown()) {
						flag = 4;

						// 停止下载线程
						for (int w = 0, wLen = mThreads.length; w < wLen; w++) {
							FileDownloadThread wTh = mThreads[w]
									.getDownThread();
							wTh.setCancle(true);
							wTh.setFinished(true);
						}
					} else if (!hasNetwork) {
						for (int w = 0, wLen = mThreads.length; w < wLen; w++) {
							FileDownloadThread wTh = mThreads[w]
									.getDownThread();
							wTh.setCancle(true);
							wTh.setFinished(true);
						}
						flag = 2;
					} else {
						flag = 4;
						for (int w = 0, wLen = mThreads.length; w < wLen; w++) {
							FileDownloadThread wTh = mThreads[w]
									.getDownThread();
							wTh.setCancle(true);
							wTh.setFinished(true);
						}
					}
				} else {
					// 本地文件已经存在，进行md5验证
					service.log(downBean.getId() + "   " + "本地已经存在，该文件："
							+ saveFile.getAbsolutePath() + "\n,正在进行md5验证");
					// No bytes are fetched in this branch: the sizes match and the file is
					// non-empty, so it counts as complete.
					if (service.listener != null) {
						service.listener.onVerifyMd5(downBean);
					}
					flag = 6;
				}
			}

		} catch (Exception e) {
			// 下载失败时，处理中断多线程
			service.log("下载最外层捕获到的异常: " + e);
			// mThreads is still null when the failure comes before the split, for example at the
			// suffix check; otherwise every worker is stopped before 2 is returned.
			if (mThreads != null) {
				for (int w = 0, wLen = mThreads.length; w < wLen; w++) {
					FileDownloadThread wTh = mThreads[w].getDownThread();
					wTh.setCancle(true);
					wTh.setFinished(true);
				}
			}
			flag = 2;
		}
		return flag;
	}

}
