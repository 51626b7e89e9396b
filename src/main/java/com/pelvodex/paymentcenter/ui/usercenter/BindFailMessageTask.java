/*
 * Posted by BindPhoneTask when the server replies but completeCode is not success. It closes the
 * registration activity's progress dialog and toasts the bind-failure prefix followed by the
 * server's message field.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.content.Context;

import com.pelvodex.paymentcenter.util.ToastUtil;

class BindFailMessageTask implements Runnable {

    final BindPhoneTask bindTask;
    private final Context context;
    private final String message;

    BindFailMessageTask(BindPhoneTask task, Context context, String message) {
        this.bindTask = task;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        bindTask.registActivity.progressDialog.dismiss();
        ToastUtil.getInstance().show(context, "绑定失败，" + message);
    }
}
