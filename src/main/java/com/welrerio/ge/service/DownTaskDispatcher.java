/*
 * Runs on its own thread and moves beans from the service's waiting queue into idle downloader
 * slots. While the queue holds work it scans every slot, assigns a polled bean to each idle one
 * under the service lock, reports the start to the listener, then sleeps two seconds. When the
 * queue is empty it waits on its own monitor until down() calls notifyAll. down() reads the
 * running flag to decide whether to start a new dispatcher or wake this one.
 */
package com.welrerio.ge.service;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;

final class DownTaskDispatcher implements Runnable {

    final DownService service;
    boolean running;

    DownTaskDispatcher(DownService service) {
        this.service = service;
        running = true; // 创建即计为运行，免得线程启动前 down() 再建一个
    }

    /**
     * 从等待队列中取出一个任务分派给下载器，按下载模式选择下载任务
     *
     * @param downLoader 空闲的下载器
     * @return 分派成功则返回true
     */
    private boolean assignTask(DownLoaderBean downLoader) {
        // Bean, running flag and a cleared cancel flag are set before submission, so scans and
        // getDowningNumber see the slot as busy and an earlier cancel does not carry over. Mode 1
        // submits Md5DownloadTask and mode 2 submits DownloadTask; any other mode submits nothing
        // but still returns true.
        DownBean downBean = (DownBean) service.downTaskQueue.poll(); // 队列中有任务时，取出执行分派
        if (downBean != null) {
            downLoader.setDownBean(downBean);
            downLoader.setRunning(true);
            downLoader.setCancelDown(false);
            switch (service.downloaderMode) {
                case 1: // 自动验证md5模式
                    service.log(downLoader.getId() + " 号下载空间，下载为，AOUT_MD5_VERIFY  自动验证md5模式");
                    Md5DownloadTask md5DownloadTask = new Md5DownloadTask(service, downLoader);
                    service.threadPoolExecutor.execute(md5DownloadTask);
                    break;
                case 2: // 不验证md5模式
                    service.log(downLoader.getId() + " 号下载空间，下载为，NOT_MD5_VERIFY  不验证md5模式");
                    DownloadTask downloadTask = new DownloadTask(service, downLoader);
                    service.threadPoolExecutor.execute(downloadTask);
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    public void run() {
        running = true;
        while (running) {
            // One pass can fill several slots: with three idle slots and five queued beans it
            // assigns three and leaves two for later passes.
            if (!service.downTaskQueue.isEmpty()) {
                for (int i = 0; i < service.downloaderArray.length; i++) {
                    DownLoaderBean downLoader = service.downloaderArray[i];
                    if (!downLoader.isRunning()) { // 如果存在执行器没有工作，且等待队列中有任务的，就进行一次分配
                        boolean res;
                        synchronized (service) { // 与 down() 的查重入队互斥：取出到分派之间不让重复加入
                            res = assignTask(downLoader);
                        }
                        DownBean downBean = downLoader.getDownBean();
                        // 分配成功且任务未在分派后立即取消结束时回调通知
                        if (service.listener != null && res && downBean != null) {
                            service.log(i + " 号下载空间，开始下载，下载元素为："
                                    + downBean.getId() + "  " + downBean.getTitle());

                            // Index i with code 2 tells the listener that the bean moved from the
                            // queue into slot i.
                            service.listener.onDownQueueChange(service.downTaskQueue, i,
                                    downBean, 2);
                            service.listener.onDownStart(service.downTaskQueue, downLoader);
                        }
                    }
                }
                // Slots freed by finished downloads are picked up on the next pass after this
                // two-second pause.
                try {
                    // 休眠两秒后再次检查
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    service.log(ex);
                }
            } else {
                try { // 若队列中没有下载任务，等待新任务唤醒（在锁内再查一次，免得错过刚发出的唤醒）
                    synchronized (this) {
                        if (service.downTaskQueue.isEmpty()) {
                            wait();
                        }
                    }
                } catch (Exception ex) {
                    service.log(ex);
                }
            }
        }
        running = false;
    }
}
