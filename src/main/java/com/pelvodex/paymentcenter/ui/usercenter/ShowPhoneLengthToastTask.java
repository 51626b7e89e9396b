/*
 * Posted by BindPhoneTask when the phone entry is not 11 characters long. It only shows a toast
 * about that rule, because the progress dialog has not been shown yet at that point.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.content.Context;

import com.pelvodex.paymentcenter.util.ToastUtil;

class ShowPhoneLengthToastTask implements Runnable {

    final BindPhoneTask bindTask;
    private final Context context;

    ShowPhoneLengthToastTask(BindPhoneTask task, Context context) {
        this.bindTask = task;
        this.context = context;

    }

    @Override
    public void run() {
        ToastUtil.getInstance().show(context, "手机号必须是11位。");

    }
}
