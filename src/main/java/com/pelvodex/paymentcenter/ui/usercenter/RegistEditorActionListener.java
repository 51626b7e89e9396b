/*
 * Lets the keyboard's Done action submit the registration form the same way the register button
 * does. It reads both inputs onto the activity, validates them, shows a new LoadingDialog and
 * starts RegistTask on a new thread.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;

class RegistEditorActionListener implements TextView.OnEditorActionListener {

    final PaymentCenterRegist registActivity;

    RegistEditorActionListener(PaymentCenterRegist registActivity) {
        this.registActivity = registActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE does anything; other editor actions skip the switch.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                registActivity.password = registActivity.passwordInput.getText().toString();
                registActivity.username = registActivity.usernameInput.getText()
                        .toString();
                try {
                    // An exception from validateInput is sent as code 103, which RegistHandler
                    // shows as a toast; no thread is started.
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
                break;
        }
        // True is returned for every action, so the editor never runs its own default handling.
        return true;
    }

}
