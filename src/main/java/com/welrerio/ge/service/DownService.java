/*
 * Runs a bound Android service that queues download requests and hands them to a fixed set of
 * downloader slots. Callers bind, get the service from the binder, and call down(). down() checks
 * the bean against the slots and the waiting queue, enqueues it, then starts or wakes a
 * DownTaskDispatcher, which moves queued beans into idle slots and submits the work to the shared
 * thread pool. onCreate sets up the queue, slots, pool, mode and suffix list, and init may replace
 * them. Results and refusals go to the DownLoadListener, request errors go to the
 * DownStatisticsListener, and every log line is also kept in an in-memory text log.
 */
package com.welrerio.ge.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.welrerio.ge.adapter.DwonloadAPKThreadDBAdapter;
import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;
import com.welrerio.ge.listener.DownLoadListener;
import com.welrerio.ge.listener.DownStatisticsListener;
import com.welrerio.ge.util.MMYLog;
import com.welrerio.ge.util.NetWorkUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The DOWN_TYPE values only choose which statistics callback reports a failed request.
 * downloaderMode 1 submits Md5DownloadTask and 2 submits DownloadTask. By default there are 3
 * slots and a pool of 10 core and 20 maximum threads.
 */
public class DownService extends Service {
    /*
     * 默认并发下载器个数
     */
    private static final int DOWNLOADER_SIZE = 3;
    /*
     * 线程池维护最大线程数
     */
    private static final int MAX_THREAD_SIZE = 20;

    /*
     * 线程池最小维护线程数
     */
    private static final int MIN_THREAD_SIZE = 10;
    /**
     * 文件下载
     */
    private final int DOWN_TYPE_DOWN = 0;
    /**
     * 文件下载，加入任务队列，等待执行
     */
    private final int DOWN_TYPE_STANDBY = 1;
    /**
     * 文件续传下载
     */
    private final int DOWN_TYPE_CONTINUE = 2;
    /**
     * 客户端资源下载，加入任务队列，等待执行
     */
    private final int DOWN_TYPE_MPK_STANDBY = 3;
    /**
     * 客户端资源续传下载
     */
    private final int DOWN_TYPE_MPK_CONTINUE = 4;
    /**
     * 预留下载类型
     */
    private final int DOWN_TYPE_UNKNOWN = 5;

    /*
     * 网游分区下载地址
     */
    private final int DOWN_URL_TYPE_EGGS = 1;

    /*
     * 单机游戏分区下载地址
     */
    private final int DOWN_URL_TYPE_APKE = 2;

    /*
     * 本地Apk文件下载服务器
     */
    private final int DOWN_URL_TYPE_LOCALL_APK_SERVER = 3;

    /*
     * 预留，未知，不用处理
     */
    private final int DOWN_URL_TYPE_UNKNOWN = 4;

    /*
     * 客户端下载地址
     */
    private final int DOWN_URL_TYPE_MPK = 5;

    /*
     * 下载原始apk文件，自动验证md5模式
     */
    private final int AOUT_MD5_VERIFY = 1;

    /*
     * 下载原始apk文件，不验证md5模式
     */
    private final int NOT_MD5_VERIFY = 2;

    // 本地服务器地址
    String[] locallApkHost = {"http://apka.market.example", "http://apkb.market.example",
            "http://apkc.market.example", "http://apkd.market.example", "http://apk.market.example"};

    // 网游分区地址
    String[] locallEggHost = {"http://apkegg.market.example"};

    // 本地单机主域名，apke
    String[] locallApkeHost = {"http://apke.market.example"};

    // 本地mpk主域名
    String[] locallMpkHost = {"http://mpka.market.example", "http://mpkb.market.example"};
    // 下载服务器地址
    String[] loacallDownHost = {"http://down.files.example", "http://down.market.example"};

    /**
     * 下载任务队列（下载等待队列）
     */
    Queue downTaskQueue = null;
    /*
     * 并发的下载器实体存放数组（映射实际下载开启的线程）
     */
    DownLoaderBean[] downloaderArray = null;
    /**
     * 支持下载的文件后缀
     */
    private String[] downFileSuffix = null;
    /*
     * 线程池
     */
    ThreadPoolExecutor threadPoolExecutor = null;
    /*
     * 下载模式：1 自动验证md5，2 不验证md5
     */
    int downloaderMode = NOT_MD5_VERIFY;

    /**
     * 外部设置的附加对象
     */
    private Object memory = null;
    /**
     * 任务派遣对象
     */
    private DownTaskDispatcher checkRunnbale = null;
    // 结果监听回调对象
    DownLoadListener listener = null;
    // 统计数量使用的回调对象
    DownStatisticsListener ds_listener = null;
    /**
     * 下载位置数据库
     */
    public DwonloadAPKThreadDBAdapter downPositonDB = null; // 添加数据库操作
    /**
     * 下载日志，记录下载相关信息
     */
    private StringBuilder downLog = new StringBuilder(" * * * * * 星河电子市场下载日志  * * * * * \n"
            + "下载过程遇到问题，可查看下载日志, 本功能记录相关下载的信息，主要解决不能成功下载的问题。"
            + "如果您的下载还有问题的话，就截个异常信息图片告诉我们吧(*^__^*) ，"
            + "  世界因你精彩，星河点亮移动生活!\n"
            + "主站: http://www.market.example  \n"
            + "论坛 : http://bbs.market.example  \n"
            + "技术QQ: 100000000 \n" + "(注：下载日志是用来让我们帮助您解决问题的，不提倡经常查看.不然会卡死(*^__^*) 嘻嘻……)\n");

    /**
     * 渠道信息
     */
    String Channel = "";


    /**
     * 验证下载连接是否支持分段下载：检查响应头中是否有值包含"bytes"
     *
     * @param conn     已建立的连接
     * @param downlink 下载元素
     * @return 支持分段下载则返回true
     */
    final boolean checkConnMultiThread(URLConnection conn, DownBean downlink) {
        // Any header whose value list, printed as text, contains bytes marks the link as
        // range-capable, so Accept-Ranges = [bytes] returns true. Header keys are not checked, and
        // each header is logged until the first match.
        boolean multiThread = false;
        Map<String, List<String>> map = conn.getHeaderFields();
        Set<Entry<String, List<String>>> set = map.entrySet();
        for (Iterator<Entry<String, List<String>>> it = set.iterator(); it.hasNext(); ) {
            Entry<String, List<String>> entry = it.next();
            String key = entry.getKey();
            List<String> value = entry.getValue();
            log(downlink.getId() + ": " + key + " = " + value);

            if (value != null && value.toString().contains("bytes")) {
                log(downlink.getId() + ": " + downlink.getLink() + "  支持分断数据包下载");
                multiThread = true;
                break;
            }
        }
        return multiThread;
    }

    /**
     * 添加下载前，检测下载任务是否已存在
     *
     * @param downLink
     * @return 1表示正在下载 2表示在下载等待队列中 3可以下载
     */
    private int checkDownIsExist(DownBean downLink) {
        // Returns 1 if an equal bean (by DownBean.equals) sits in a slot and 2 if it is in the
        // waiting queue, otherwise 3. Slots are checked first, so a bean both running and queued
        // reports 1. Any exception during the scan is logged and also yields 3.
        try {
            // 检测是否存在于下载器中
            for (DownLoaderBean downLoader : downloaderArray) {
                DownBean downBean = downLoader.getDownBean();
                if (downBean != null && downLink.equals(downBean)) {
                    return 1;
                }
            }

            // 检测是否存在于下载等待队列中
            for (Iterator<DownBean> it = downTaskQueue.iterator(); it.hasNext(); ) {
                if (it.next().equals(downLink)) {
                    return 2;
                }
            }
        } catch (Exception ex) {
            log(ex);
        }
        return 3;
    }

    /**
     * 根据下载地址建立一个通讯连接
     *
     * @param downBean
     * @return 连接失败时返回null
     */
    final HttpURLConnection getDownHttpURLConnection(DownBean downBean, int type) {
        // Accepts the connection only on HTTP 200 with a positive Content-Length and a path suffix
        // allowed by downUrlFilter, judged on the path of the connection's URL. The caller gets
        // either a usable connection or null.
        HttpURLConnection downconn = null;
        try {
            log(downBean.getId() + "  请求下载地址：" + downBean.getLink());
            downconn = NetWorkUtil.getNetWorkConnect(downBean.getLink());
            log("666666666666666666666" );
            int resCode = downconn.getResponseCode();
            log(downBean.getId() + "   服务器放回状态码：" + resCode);

            // 状态码非200、数据长度不大于0或文件后缀不支持时视为请求失败
            if (resCode != HttpURLConnection.HTTP_OK || downconn.getContentLength() <= 0
                    || !downUrlFilter(downconn.getURL().getPath())) {
                // A 404 also marks the bean with error type 1 before taking the shared failure
                // path.
                if (resCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    downBean.setErrorType(1);
                }
                // Throwing sends every rejected response through the catch below, so all refusals
                // are cleaned up and reported in one place.
                throw new Exception(downBean.getId() + ": 请求地址：" + downBean.getLink() + "\n" + "返回状态码："
                        + resCode + "数据长度：" + downconn.getContentLength());
            }
        } catch (Exception ex) {
            // The connection is closed and dropped on any failure. type then picks the statistics
            // callback: standby and continue types share callbacks with their mpk variants, and
            // DOWN_TYPE_UNKNOWN or any other value reports nothing.
            if (downconn != null) {
                downconn.disconnect();
            }
            downconn = null;
            log(ex);
            if (ds_listener != null) {
                switch (type) {
                    case DOWN_TYPE_DOWN:
                        ds_listener.onRequestDownError(downBean);
                        break;
                    case DOWN_TYPE_STANDBY:
                    case DOWN_TYPE_MPK_STANDBY:
                        ds_listener.onRequestStandbyDownError(downBean);
                        break;
                    case DOWN_TYPE_CONTINUE:
                    case DOWN_TYPE_MPK_CONTINUE:
                        ds_listener.onRequestContinueDownError(downBean);
                        break;
                }
            }
        }

        return downconn;
    }

    /**
     * 当前文件是否是Apk文件
     *
     * @param apkFile 校验apk文件
     * @return 若是apk文件则返回true
     */
    final boolean isApk(File apkFile) {
        try {
            // A non-null archive info means the package manager could parse the file as a package;
            // a parse failure or an exception gives false.
            return getPackageManager().getPackageArchiveInfo(
                    apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES) != null;
        } catch (Exception e) {
            log(e);
        }
        return false;
    }

    /**
     * 是否存在正在下载的下载器
     *
     * @return 若存在则返回true
     */
    private boolean isDownLoaderDowning() {
        for (DownLoaderBean downLoader : downloaderArray) {
            if (downLoader.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开数据库
     */
    private void openDB() {
        // The database opens asynchronously on a pool thread, so threadPoolExecutor must already
        // exist when this runs.
        DbOpenTask dbOpenTask = new DbOpenTask(this);
        //开始执行
        threadPoolExecutor.execute(dbOpenTask);
    }

    // ///////////////////////////////////////////////////////////////
    // //////////////////下载服务开放出来的一些接口////////////////////
    // ///////////////////////////////////////////////////////////////
    public void log(String logs) {
        // Each line is appended to downLog, which getDownLog hands out, and is echoed to MMYLog
        // under the class name.
        String tag = getClass().toString();
        downLog.append(logs + "\n");
        MMYLog.i(tag, logs);
    }

    public void log(Throwable ex) {
        // Only the exception message enters downLog; the full throwable goes to MMYLog.
        downLog.append(ex.getMessage() + "\n");
        MMYLog.e(getClass().toString(), ex);
    }

    /**
     * Runs under the service lock, so it cannot interleave with down(), cancelDown or the
     * dispatcher's assignment. Each queued bean is removed and reported through a throwaway
     * DownLoaderBean with id -1 and code 7. Slots holding a bean are only flagged with
     * setCancelDown(true); the method does not wait for them to stop.
     */
    public synchronized void cancelAll() {
        // 取消下载等待队列
        try {
            for (Iterator<DownBean> it = downTaskQueue.iterator(); it.hasNext(); ) {
                DownBean downBean = it.next();
                if (downBean == null) {
                    continue;
                }
                it.remove();
                // 通知回调
                if (listener != null) {
                    DownLoaderBean downLoader = new DownLoaderBean(-1);
                    downLoader.setDownBean(downBean);
                    listener.onDownCancel(downLoader, 7);
                }
            }
        } catch (Exception ex) {
            log(ex);
        }

        // 停止所有正在下载的下载器
        for (DownLoaderBean downLoader : downloaderArray) {
            if (downLoader.getDownBean() != null) {
                downLoader.setCancelDown(true);
            }
        }
    }

    /**
     * Works like cancelAll but only on beans equal to downBean, reported with code 6. Every
     * matching queue entry is removed, then every slot holding an equal bean is flagged.
     */
    public synchronized void cancelDown(DownBean downBean) {
        // 取消下载等待队列
        try {
            for (Iterator<DownBean> it = downTaskQueue.iterator(); it.hasNext(); ) {
                DownBean queued = it.next();
                if (queued != null && queued.equals(downBean)) {
                    it.remove();
                    // 通知回调
                    if (listener != null) {
                        DownLoaderBean downLoader = new DownLoaderBean(-1);
                        downLoader.setDownBean(downBean);
                        listener.onDownCancel(downLoader, 6);
                    }
                }
            }
        } catch (Exception ex) {
            log(ex);
        }

        // 停止正在下载该元素的下载器
        for (DownLoaderBean downLoader : downloaderArray) {
            DownBean downItem = downLoader.getDownBean();
            if (downItem != null && downItem.equals(downBean)) {
                downLoader.setCancelDown(true);
            }
        }
    }

    public synchronized int down(DownBean downBean) {
        // The duplicate check and the enqueue run under the service lock, which the dispatcher
        // also takes while polling. One bean therefore cannot be queued twice, or queued while it
        // is being assigned.
        int downType = checkDownIsExist(downBean);
        switch (downType) {
            case 1:
                log(downBean.getId() + "  " + downBean.getTitle() + "因为相同的元素正在下载！！ 加入下载队列失败！！");
                if (listener != null) {
                    listener.onDownRefused(downTaskQueue, downBean, 1);
                }
                break;
            case 2:
                log(downBean.getId() + "  " + downBean.getTitle() + "因为相同的元素已存在队列中！！ 加入下载队列失败！！");
                if (listener != null) {
                    listener.onDownRefused(downTaskQueue, downBean, 2);
                }
                break;
            case 3:
                boolean res = downTaskQueue.offer(downBean);
                // Return codes: 1 and 2 are duplicate refusals, 4 means queued, and 5 means offer
                // refused the bean; 3 never leaves this method. For example, a new bean gets check
                // result 3, offer returns true, and down() returns 4.
                downType = res ? 4 : 5;
                log(downBean.getId() + "  " + downBean.getTitle() + "加入下载队列，结果为：" + res);

                if (res && listener != null) {
                    // Index -1 with code 1 tells the listener that a bean joined the queue rather
                    // than a slot.
                    listener.onDownQueueChange(downTaskQueue, -1, downBean, 1);
                }
                // 回调返回添加队列成功与否
                if (!res) {
                    listener.onDownRefused(downTaskQueue, downBean, 5);
                }

                // 若调度线程未运行则新建并启动，否则唤醒等待中的调度线程
                if (checkRunnbale == null || !checkRunnbale.running) {
                    checkRunnbale = new DownTaskDispatcher(this);
                    new Thread(checkRunnbale).start();
                } else {
                    synchronized (checkRunnbale) {
                        checkRunnbale.notifyAll();
                    }
                }
                break;

            default:
                break;
        }
        return downType;
    }

    /**
     * Takes the text after the last dot, lowercased, and compares it exactly with each entry of
     * downFileSuffix. For example, /files/game.APK yields apk and passes with the default list,
     * while a path with no dot is compared whole. downFileSuffix must already be set by onCreate
     * or init.
     */
    public boolean downUrlFilter(String url) {
        /**
         * 获取下载文件的后缀
         */
        String fileEx = url.substring(url.lastIndexOf(".") + 1, url.length())
                .toLowerCase();
        /**
         * 按照当前配置的文件后缀过滤
         */
        for (int i = 0; i < this.downFileSuffix.length; i++) {
            if (fileEx.equals(this.downFileSuffix[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the slot whose current bean has this id, or -1 when no slot holds it.
     */
    public int getDownLoaderIndexById(String id) {
        for (int i = 0; i < downloaderArray.length; i++) {
            DownBean downBean = downloaderArray[i].getDownBean();
            if (downBean != null && downBean.getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public StringBuilder getDownLog() {
        return downLog;
    }

    /**
     * Counts slots flagged running; assignTask sets that flag before submitting, so a
     * just-assigned slot counts before its download begins.
     */
    public int getDowningNumber() {
        int count = 0;
        for (DownLoaderBean downloaderBean : downloaderArray) {
            if (downloaderBean.isRunning()) {
                count++;
            }
        }
        return count;
    }

    public DownLoaderBean[] getDownloaderArray() {
        return downloaderArray;
    }

    public Object getMemory() {
        return memory;
    }

    /**
     * Replaces the queue and every slot with fresh objects, so beans queued or tracked before are
     * no longer seen here, while tasks already submitted keep their old DownLoaderBean. The old
     * pool is shut down without waiting. The new pool must be non-null because its sizes are
     * logged at once. The database is not reopened.
     */
    public void init(int downLoaderSize, int downloaderMode, String[] downFileSuffix,
                     ThreadPoolExecutor threadPool) {
        log("资源开始初始化...");
        downTaskQueue = new LinkedBlockingQueue<DownBean>();
        downloaderArray = new DownLoaderBean[downLoaderSize];
        for (int i = 0; i < downLoaderSize; i++) {
            downloaderArray[i] = new DownLoaderBean(i);
        }
        this.downloaderMode = downloaderMode;
        this.downFileSuffix = downFileSuffix;
        if (threadPoolExecutor != null) { // PS:线程池中已经提交的任务将继续执行
            threadPoolExecutor.shutdown();
            threadPoolExecutor = null;
        }
        threadPoolExecutor = threadPool;
        log("资源开始初始化成功，并发下载任务数为：" + downLoaderSize + "   线程池维护最小线程数："
                + threadPoolExecutor.getCorePoolSize() + "   最大线程数: "
                + threadPoolExecutor.getMaximumPoolSize());
    }

    public boolean isDownServiceDowning() {
        // True while work is queued or any slot runs; isEmpty below is its exact negation.
        return !downTaskQueue.isEmpty() || isDownLoaderDowning();
    }

    public boolean isEmpty() {
        return downTaskQueue.isEmpty() && !isDownLoaderDowning();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns a new binder wrapping this same service instance, so clients call its
        // methods directly.
        return new DownServiceBinder(this);
    }

    @Override
    public void onCreate() {
        log("创建下载服务，资源开始初始化...");
        // Defaults: 3 slots, no md5 check, and only the apk and mpk suffixes accepted.
        downTaskQueue = new LinkedBlockingQueue<DownBean>();
        downloaderArray = new DownLoaderBean[DOWNLOADER_SIZE];
        for (int i = 0; i < DOWNLOADER_SIZE; i++) {
            downloaderArray[i] = new DownLoaderBean(i);
        }
        downloaderMode = NOT_MD5_VERIFY;
        downFileSuffix = new String[]{"apk", "mpk"};
        // With an unbounded work queue, ThreadPoolExecutor never grows past its 10 core threads,
        // and further tasks wait in that queue.
        threadPoolExecutor = new ThreadPoolExecutor(MIN_THREAD_SIZE, MAX_THREAD_SIZE, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        // 打开数据库
        openDB();
        super.onCreate();
        log("资源开始初始化成功，并发下载任务数为：" + DOWNLOADER_SIZE + "   线程池维护最小线程数："
                + threadPoolExecutor.getCorePoolSize() + "   最大线程数: "
                + threadPoolExecutor.getMaximumPoolSize());
    }

    @Override
    public void onDestroy() {
        // shutdown lets already submitted tasks run on; the database is closed right after,
        // without waiting for them.
        if (threadPoolExecutor != null) { // PS:线程池中已经执行的任务和线程将继续执行
            threadPoolExecutor.shutdown();
            threadPoolExecutor = null;
        }
        if (downPositonDB != null) {
            downPositonDB.close();
        }
        super.onDestroy();
    }

    // 设置渠道
    public void setChannel(String channel) {
        Channel = channel;
    }

    public void setDownStatisticsListener(DownStatisticsListener listener) {
        ds_listener = listener;
    }

    /**
     * Stores an arbitrary object that getMemory hands back unchanged.
     */
    public void setMemory(Object memory) {
        this.memory = memory;
    }

    public void setOnDownListener(DownLoadListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定服务时返回的Binder，用于取得下载服务
     */
    public static class DownServiceBinder extends Binder {
        /**
         * Holds the running service so that bound clients reach the same instance that owns the
         * queue and slots.
         */
        private final DownService service;

        public DownServiceBinder(DownService service) {
            this.service = service;
        }

        public DownService getDownService() {
            return service;
        }
    }
}
