/*
 * Finishes registration without binding a phone. It turns the registration bundle into a
 * login-success bundle for the registered listeners, closes the dialog and finishes every activity
 * in the stack.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.ActivityStack;

class RegistSuccessClickListener implements View.OnClickListener {

    final PaymentCenterRegist registActivity;

    private final Dialog dialog;

    private final Bundle bundle;

    RegistSuccessClickListener(PaymentCenterRegist registActivity,
                               Bundle bundle, Dialog dialog) {
        this.registActivity = registActivity;
        this.bundle = bundle;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The input key username becomes uname in the dispatched bundle, the other keys keep their
        // names, and a missing key gives a null value.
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
        // Listeners are notified before the dialog closes and before the activities are finished.
        PaymentCenterInstance.listeners.dispatch(data);
        dialog.dismiss();
        ActivityStack.getInstance().finishAll();
    }
}
