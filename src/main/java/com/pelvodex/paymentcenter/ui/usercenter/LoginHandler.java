/*
 * Handler for the login screen, bound to the looper of the thread that constructs it. The value of
 * msg.what selects the UI update. Toast codes close and clear the shared progress dialog, then
 * show the text stored under toast. Code 111 fills the form from a picked account and closes the
 * dropdown; 110 rebinds the dropdown to the current account list; 109 copies the activity's
 * password back into the password box.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.ui.util.AccountAdapter;

public class LoginHandler extends Handler {

    final PaymentCenterLogin loginActivity;

    public LoginHandler(PaymentCenterLogin loginActivity) {
        super();
        this.loginActivity = loginActivity;
        loginActivity.getMainLooper();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        String message;
        switch (msg.what) {
            // 关闭进度框并显示提示信息
            case 103:
            case 107:
            case 101:
            case 102:
            case 77:
            case 100:
                // A message without a toast entry yields a null string here.
                message = data.getString("toast");
                // Dismissing and then clearing the field means a second toast message finds no
                // dialog and just shows its text. The same applies to code 101 after a failed
                // validation, when no dialog was ever created.
                if (loginActivity.progressDialog != null) {
                    loginActivity.progressDialog.dismiss();
                    loginActivity.progressDialog = null;
                }
                Toast.makeText(loginActivity, message, Toast.LENGTH_SHORT)
                        .show();
                break;
            // 一键注册成功
            case 106:
                message = data.getString("toast");
                if (loginActivity.progressDialog != null) {
                    loginActivity.progressDialog.dismiss();
                    loginActivity.progressDialog = null;
                }
                Toast.makeText(loginActivity, message, Toast.LENGTH_SHORT)
                        .show();
                break;
            // This flips userListShown back so that the next tap on the icon in LoginClickListener
            // opens the list instead of trying to close it.
            case 111:
                /*
                 * 显示用户列表中选择的用户
                 */
                loginActivity.userListShown = !loginActivity.userListShown;
                // msg.obj has to hold a UserBean; any other object fails this cast.
                UserBean userBean = (UserBean) msg.obj;
                loginActivity.userNameEdit.setText(userBean.getName());
                loginActivity.passwordEdit.setText(userBean.getPassword());
                loginActivity.userPopupWindow.dismiss();
                loginActivity.userListIcon.setImageResource(loginActivity
                                .getResourceId("drawable",
                                        "pay_down_arrow_normal"));
                break;

            // The adapter is rebuilt from the current tempList and the popup is shown again; this
            // uses the list view and popup that LoginClickListener created.
            case 110:
                loginActivity.accountAdapter = new AccountAdapter(
                        loginActivity, PaymentCenterLogin.tempList);
                loginActivity.userListView
                        .setAdapter(loginActivity.accountAdapter);
                loginActivity.accountAdapter.notifyDataSetChanged();
                loginActivity.userPopupWindow
                        .showAsDropDown(loginActivity.userNameEdit);
                break;
            case 109:
                // Code 109 writes the activity's stored password back into the password box.
                loginActivity.passwordEdit.setText(loginActivity.password);
                break;

        }
    }
}
