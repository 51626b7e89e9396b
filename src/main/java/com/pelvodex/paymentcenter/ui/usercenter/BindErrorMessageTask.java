/*
 * Posted by BindPhoneTask when the bind reply cannot be parsed as JSON. On the handler's thread it
 * closes the registration activity's shared progress dialog and toasts the bind-failure prefix
 * followed by the parser's message.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.content.Context;

import com.pelvodex.paymentcenter.util.ToastUtil;

class BindErrorMessageTask implements Runnable {

    final BindPhoneTask bindTask;
    private final Context context;
    private final String message;

    BindErrorMessageTask(BindPhoneTask task, Context context, String message) {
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
