/*
 * Runs the one-click registration request and reports through the login activity's showToast,
 * using code 106 for success and 107 for failure; LoginHandler handles both by closing the
 * progress dialog. On a success reply it stores the new user name on the activity, dispatches a
 * login-success bundle to the registered listeners and finishes every activity in the stack. On a
 * failure reply it first dispatches a failed login state.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.os.Bundle;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.LogUtil;

import org.json.JSONObject;

class LoginAutoRegistTask implements Runnable {

    final PaymentCenterLogin loginActivity;

    LoginAutoRegistTask(PaymentCenterLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void run() {
        try {
            String json = AccountFactory.createFactory(loginActivity)
                    .autoRegist();
            // A null reply notifies no listener, unlike a failure reply, and only shows the
            // network-retry toast.
            if (json == null) {
                loginActivity.showToast(107, "一键注册失败，请检查网络稍后重试");
                return;
            }
            JSONObject object = new JSONObject(json);
            String result = object.getString("autoRegistCode");
            // The value is trimmed, so a padded value such as " success " still counts as success.
            if (result.trim().equals("success")) {
                // selectedUserName is stored on the activity so it can be read again when the
                // success toast text is built below.
                loginActivity.selectedUserName = object.getString("uname");
                String userid = object.getString("uid");
                String token = object.getString("token");
                String session = object.getString("session");
                Bundle data = new Bundle();
                data.putString("login_state", "success");
                data.putString("uname", loginActivity.selectedUserName);
                data.putString("uid", userid);
                data.putString("token", token);
                data.putString("session", session);
                PaymentCenterInstance.listeners.dispatch(data);
                ActivityStack.getInstance().finishAll();
                loginActivity.showToast(106, "一键注册成功，帐号："
                        + loginActivity.selectedUserName);
            } else {
                // On a failure reply, listeners receive only login_state failed, with no user
                // fields.
                Bundle data = new Bundle();
                data.putString("login_state", "failed");
                PaymentCenterInstance.listeners.dispatch(data);
                String message = object.getString("message");
                loginActivity.showToast(107, message);
            }

        } catch (Exception e1) {
            // This catches any exception, including a JSONException for a missing key; the raw
            // message, which may be null, becomes the toast text under code 107.
            String message = e1.getMessage();
            LogUtil.getInstance().error("PaymentCenterLogin", e1);
            loginActivity.showToast(107, message);
        }
    }
}
