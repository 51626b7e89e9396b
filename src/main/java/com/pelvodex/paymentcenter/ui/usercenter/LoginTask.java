/*
 * Background login request. It sends the user name and password already copied onto the login
 * activity, parses the JSON reply and reports the result through showToast. When loginCode is
 * success, the reply becomes a success bundle for the registered listeners, a code 102 toast is
 * queued, and every activity in the stack is finished. A failure reply dispatches login_state
 * failed and appends the server message to a code 103 toast.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.os.Bundle;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.LogUtil;

import org.json.JSONObject;

class LoginTask implements Runnable {

    final PaymentCenterLogin loginActivity;

    LoginTask(PaymentCenterLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void run() {
        try {
            String json = AccountFactory.createFactory(loginActivity).login(
                    loginActivity.userName, loginActivity.password);
            // A null reply notifies no listener, unlike a failure reply; only the failure toast is
            // shown.
            if (json == null) {
                loginActivity.showToast(103, "登录失败");
                return;
            }
            JSONObject object = new JSONObject(json);
            String result = object.getString("loginCode");
            // The value is trimmed before the comparison, so surrounding whitespace still matches
            // success.
            if (result.trim().equals("success")) {
                String userName = object.getString("uname");
                String userid = object.getString("uid");
                String token = object.getString("token");
                String session = object.getString("session");
                Bundle data = new Bundle();
                data.putString("login_state", "success");
                data.putString("uname", userName);
                data.putString("uid", userid);
                data.putString("token", token);
                data.putString("session", session);
                PaymentCenterInstance.listeners.dispatch(data);
                // The toast is queued before finishAll; LoginHandler's code 102 case closes the
                // progress dialog when it runs.
                loginActivity.showToast(102, "登陆成功，帐号：" + userName);
                ActivityStack.getInstance().finishAll();
            } else {
                // On failure, listeners get only login_state failed, with no user fields.
                Bundle data = new Bundle();
                data.putString("login_state", "failed");
                PaymentCenterInstance.listeners.dispatch(data);
                String message = object.getString("message");
                loginActivity.showToast(103, "登录失败>>" + message);
            }
        } catch (Exception e1) {
            // Parse errors, missing keys and request exceptions all end here with the plain
            // failure toast; the cause is only logged.
            LogUtil.getInstance().error("PaymentCenterLogin", e1);
            loginActivity.showToast(103, "登录失败");
        }
    }
}
