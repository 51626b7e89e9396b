/*
 * Posted by BindPhoneTask when completeInfo returns null or an empty string. It shows a fixed
 * check-the-network-and-retry toast, then closes the registration activity's progress dialog.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.content.Context;

import com.pelvodex.paymentcenter.util.ToastUtil;

class BindFailToastTask implements Runnable {

    final BindPhoneTask bindTask;
    private final Context context;

    BindFailToastTask(BindPhoneTask task, Context context) {
        this.bindTask = task;
        this.context = context;
    }

    @Override
    public void run() {
        ToastUtil.getInstance().show(context, "绑定失败，请检查网络稍后重试。");
        bindTask.registActivity.progressDialog.dismiss();
    }
}
