/*
 * Posted by BindPhoneTask when its run catches a NullPointerException. It closes the registration
 * activity's progress dialog and toasts the bind-failure prefix plus the exception message; a null
 * message is shown as the text null.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.content.Context;

import com.pelvodex.paymentcenter.util.ToastUtil;

class BindExceptionTask implements Runnable {

    final BindPhoneTask bindTask;
    private final Context context;
    private final String message;

    BindExceptionTask(BindPhoneTask task, Context context, String message) {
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
