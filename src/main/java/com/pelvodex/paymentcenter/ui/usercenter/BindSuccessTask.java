/*
 * Shows the bind-success toast and closes both the bind-phone dialog and the registration
 * activity's progress dialog. BindPhoneTask posts it after it has already dispatched the
 * login-success bundle to the listeners.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Dialog;
import android.content.Context;

import com.pelvodex.paymentcenter.util.ToastUtil;

class BindSuccessTask implements Runnable {

    final BindPhoneTask bindTask;
    private final Context context;

    private final Dialog dialog;

    BindSuccessTask(BindPhoneTask task, Context context, Dialog dialog) {
        this.bindTask = task;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ToastUtil.getInstance().show(context, "绑定手机成功。");
        dialog.dismiss();
        bindTask.registActivity.progressDialog.dismiss();
    }
}
