/*
 * Lets the keyboard's Done action submit the login form the same way the login button does. It
 * reads both fields onto the activity, validates them, shows a new LoadingDialog and starts
 * LoginTask on a new thread.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final PaymentCenterLogin loginActivity;

    LoginEditorActionListener(PaymentCenterLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE does anything; every other action falls through the switch
        // untouched.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                loginActivity.userName = loginActivity.userNameEdit.getText()
                        .toString();
                loginActivity.password = loginActivity.passwordEdit.getText()
                        .toString();
                try {
                    // An exception from validateLogin is shown as the code 101 toast, and no login
                    // thread is started.
                    if (loginActivity.validateLogin()) {
                        loginActivity.progressDialog = new LoadingDialog(
                                loginActivity);
                        loginActivity.progressDialog.setMessage("正在登录..");
                        loginActivity.progressDialog.show();
                        new Thread(new LoginTask(loginActivity)).start();
                    }
                } catch (Exception e1) {
                    loginActivity.showToast(101, "帐号或密码不合法，请重新输入");
                }
                break;
        }
        // Returning true for every action, including the unhandled ones, marks the event as
        // consumed, so the editor runs no default action of its own.
        return true;
    }

}
