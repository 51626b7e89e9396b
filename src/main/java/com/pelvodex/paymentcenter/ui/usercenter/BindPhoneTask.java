/*
 * Binds a phone number to a newly registered account and sends every UI update back through the
 * registration activity's handler. It reads the phone field and rejects any value that is not 11
 * characters long. It then shows the shared progress dialog and calls the account DAO's
 * completeInfo with only the phone set. When the JSON reply's completeCode is success, it
 * dispatches a login-success bundle built from the registration data, queues the success task and
 * finishes all activities. Each failure after the request posts a task that closes the progress
 * dialog.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneTask implements Runnable {

    final PaymentCenterRegist registActivity;
    private final EditText phoneText;
    private final Bundle bundle;
    private final Context context;
    private final Dialog dialog;

    BindPhoneTask(PaymentCenterRegist registActivity, EditText phoneText,
                  Bundle bundle, Context context, Dialog dialog) {
        this.registActivity = registActivity;
        this.phoneText = phoneText;
        this.bundle = bundle;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        String phone = phoneText.getText().toString();

        try {
            // The length check counts characters, not digits: a value such as 12345abcdef has 11
            // characters, passes, and is left to the server to judge.
            if (phone == null || phone.length() != 11) {
                registActivity.handler.post(new ShowPhoneLengthToastTask(this,
                        context));
                // Returning here comes before the progress dialog is shown, so the length toast
                // has no dialog to close.
                return;
            }

            // This is posted, not called, so the dialog is shown on the handler's thread; the
            // request below does not wait for it to appear.
            registActivity.handler.post(new ShowBindDialogTask(this));

            // Only the fifth argument, the phone, carries a value; the other four are passed as
            // null.
            String result = registActivity.accountDao.completeInfo(null, null,
                    null, null, phone);
            // A null or empty reply is never parsed; it gets the fixed network-retry toast
            // instead.
            if (result != null && !result.equals("")) {
                JSONObject object = new JSONObject(result);
                // If completeCode is missing, getString throws JSONException, which ends in the
                // JSONException branch with its message in the toast.
                if (object.getString("completeCode").equals("success")) {
                    // The success bundle reuses the credentials handed over from registration and
                    // renames username to uname; any key missing from the bundle becomes a null
                    // value.
                    String uid = bundle.getString("uid");
                    String username = bundle.getString("username");
                    String token = bundle.getString("token");
                    String session = bundle.getString("session");
                    Bundle data = new Bundle();
                    data.putString("login_state", "success");
                    data.putString("uname", username);
                    data.putString("uid", uid);
                    data.putString("token", token);
                    data.putString("session", session);
                    // Listeners hear about the login before the success task is queued.
                    PaymentCenterInstance.listeners.dispatch(data);
                    registActivity.handler.post(new BindSuccessTask(this,
                            context, dialog));
                    // finishAll runs right away on this thread, while the success toast and the
                    // dialog dismissals run later, when the handler processes the posted task.
                    ActivityStack.getInstance().finishAll();
                } else {
                    // A missing message field also throws JSONException here.
                    String message = object.getString("message");
                    registActivity.handler.post(new BindFailMessageTask(this,
                            context, message));
                    return;
                }
            } else {
                registActivity.handler.post(new BindFailToastTask(this, context));
                return;
            }

        } catch (NullPointerException e) {
            // The message can be null; the posted task then shows the text null after the prefix.
            String message = e.getMessage();
            registActivity.handler.post(new BindExceptionTask(this, context,
                    message));
            LogUtil.getInstance().error("PaymentCenterRegist", e);
        } catch (JSONException e1) {
            String message = e1.getMessage();
            registActivity.handler.post(new BindErrorMessageTask(this, context,
                    message));
            LogUtil.getInstance().error("PaymentCenterRegist", e1);
        }

    }
}
