/*
 * Downloads the user's avatar on a worker thread through ImageDownloader and hands the bitmap to
 * the PaymentCenter handler, which sets it on the logo image on the main thread.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.graphics.Bitmap;
import android.os.Message;

import com.pelvodex.paymentcenter.util.ImageDownloader;
import com.pelvodex.paymentcenter.util.LogUtil;

/**
 * 头像下载任务
 * 负责向服务器获取图片路径后的下载任务
 * 下载在异步线程中进行，下载完成后发送消息到用户中心主界面
 * 通过handler通知主界面更新状态
 */
class AvatarDownloadTask implements Runnable{
	
	PaymentCenter userCenter = null;	// 用户中心Activity对象
	
	/**
	 * 构造方法
	 * @param userCenter
	 */
	AvatarDownloadTask(PaymentCenter userCenter){
		this.userCenter = userCenter;
	}
	
	@Override
	public void run() {
		LogUtil.getInstance().logDebug("开始下载头像");
		Bitmap bitmap = ImageDownloader.getInstance().downloadBitmap(userCenter,"logo", userCenter.userInfoUtil.getAvator());
        if(bitmap != null){
            // 如果下载成功，通过消息机制发送出去
            Message message = Message.obtain();
            // 131 must match the case in PaymentCenterHandler that casts obj to Bitmap; a null
            // download sends nothing at all.
            message.what = 131;
            message.obj = bitmap;
            userCenter.handler.sendMessage(message);
        }
	}

}
