/*
 * BindPhoneTask posts this through the registration handler so the activity's existing progress
 * dialog is shown on the handler's thread while the bind request runs.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

class ShowBindDialogTask implements Runnable {

    final BindPhoneTask bindTask;

    ShowBindDialogTask(BindPhoneTask task) {
        this.bindTask = task;

    }

    @Override
    public void run() {
        bindTask.registActivity.progressDialog.show();
    }
}
