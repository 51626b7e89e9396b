/*
 * Click handler for the registration screen. The register button copies both fields onto the
 * activity, validates them and starts RegistTask on a new thread behind a LoadingDialog. The exit
 * button removes this activity through ActivityStack.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.view.View;

import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.ActivityStack;

class RegistClickListener implements View.OnClickListener {

    final PaymentCenterRegist registActivity;

    RegistClickListener(PaymentCenterRegist registActivity) {
        this.registActivity = registActivity;
    }

    @Override
    public void onClick(View v) {
        if (v == registActivity.registButton) {
            // The fields are read only for the register button, so the exit path leaves the stored
            // values unchanged.
            registActivity.password = registActivity.passwordInput.getText().toString();
            registActivity.username = registActivity.usernameInput.getText()
                    .toString();
            try {
                // If validateInput throws, the exception is sent as toast code 103, which
                // RegistHandler handles by closing any progress dialog; no thread is started.
                if (registActivity.validateInput()) {
                    registActivity.progressDialog = new LoadingDialog(
                            registActivity);
                    registActivity.progressDialog.setMessage("正在注册...");
                    registActivity.progressDialog.show();
                    new Thread(new RegistTask(registActivity)).start();
                }
            } catch (Exception e1) {
                registActivity.sendToastMessage(103, "帐号或密码不合法，请重新输入");
            }
        } else if (v == registActivity.exitButton) {
            ActivityStack.getInstance().finishActivity(registActivity);
        }
    }
}
