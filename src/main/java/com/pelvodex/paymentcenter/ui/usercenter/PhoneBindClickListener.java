/*
 * Click handler for the bind-phone dialog's button. It holds the dialog, its phone field and the
 * registration data bundle, and passes all of them to the registration activity's startBinding.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

class PhoneBindClickListener implements View.OnClickListener {

    final PaymentCenterRegist registActivity;
    private final Dialog dialog;

    private final Bundle bundle;

    private final Context context;

    private final EditText phoneText;

    PhoneBindClickListener(PaymentCenterRegist registActivity, Context context,
                           Bundle bundle, Dialog dialog, EditText phoneText) {
        this.registActivity = registActivity;
        this.context = context;
        this.bundle = bundle;
        this.dialog = dialog;
        this.phoneText = phoneText;
    }

    @Override
    public void onClick(View v) {

        // The clicked view is ignored, so every click starts a binding attempt with the values
        // captured at construction.
        registActivity.startBinding(context, bundle, dialog, phoneText);
    }
}
