/*
 * One click handler serves all of the login screen's controls and finds the clicked one by
 * comparing it with the activity's view fields. Before branching, it copies both text fields onto
 * the activity. It can start login or one-click registration on a new thread behind a fresh
 * LoadingDialog, open the registration screen, or leave through ActivityStack. It also toggles
 * password visibility and the saved-account dropdown, and shows the password recovery page in the
 * activity's web view. The started tasks report back through showToast codes, which LoginHandler
 * handles by dismissing the progress dialog.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvodex.paymentcenter.ui.util.AccountAdapter;
import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.ActivityStack;

class LoginClickListener implements View.OnClickListener {

    final PaymentCenterLogin loginActivity;

    LoginClickListener(PaymentCenterLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, whichever view was tapped, so LoginTask sees the
        // values typed at the moment of the click.
        loginActivity.userName = loginActivity.userNameEdit.getText().toString();
        loginActivity.password = loginActivity.passwordEdit.getText().toString();

        if (v == loginActivity.loginButton) {
            try {
                // If validateLogin throws, the exception becomes the invalid account-or-password
                // toast with code 101, and no thread is started.
                if (loginActivity.validateLogin()) {
                    // Each attempt creates a new dialog in the shared field; LoginHandler sets the
                    // field back to null after dismissing it.
                    loginActivity.progressDialog = new LoadingDialog(
                            loginActivity);
                    loginActivity.progressDialog.setMessage("正在登录..");
                    loginActivity.progressDialog.show();
                    new Thread(new LoginTask(loginActivity)).start();
                }
            } catch (Exception e) {
                loginActivity.showToast(101, "帐号或密码不合法，请重新输入");
            }
        } else if (v == loginActivity.registerText) {
            Intent intent = new Intent(loginActivity, PaymentCenterRegist.class);
            loginActivity.startActivity(intent);
        } else if (v == loginActivity.autoRegisterText) {
            // One-click registration skips validation because it does not use the typed
            // credentials.
            loginActivity.progressDialog = new LoadingDialog(
                    loginActivity);
            loginActivity.progressDialog.setMessage("正在一键注册..");
            loginActivity.progressDialog.show();
            new Thread(new LoginAutoRegistTask(loginActivity)).start();
        } else if (v == loginActivity.exitButton) {
            ActivityStack.getInstance().finishActivity(loginActivity);
        } else if (v == loginActivity.showPasswordIcon) {
            // passwordShown here records whether the password is currently shown in plain text.
            loginActivity.passwordShown = !loginActivity.passwordShown;
            // Showing the password switches to the visible-password input type and the displayed
            // icon; hiding it restores masked text input and the undisplayed icon.
            if (loginActivity.passwordShown) {
                loginActivity.passwordEdit.setInputType(
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                loginActivity.showPasswordIcon
                        .setImageResource(loginActivity.getResourceId("drawable",
                                "pay_display_password"));
            } else {
                loginActivity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                loginActivity.showPasswordIcon
                        .setImageResource(loginActivity.getResourceId("drawable",
                                "pay_undisplay_password"));
            }
        } else if (v == loginActivity.userListIcon) {
            // userListShown here records whether the account list is open. Handler case 111 flips
            // it back after a pick.
            loginActivity.userListShown = !loginActivity.userListShown;
            // The flag is flipped before this test, so true here means the tap is opening the
            // list.
            if (loginActivity.userListShown) {
                loginActivity.userListIcon.setImageResource(loginActivity
                                .getResourceId("drawable",
                                        "pay_down_arrow_click"));
                // The popup is built only when tempList holds two or more accounts. With one
                // account or none, the icon and flag still change, but no popup appears.
                if (PaymentCenterLogin.tempList.size() > 1) {
                    // The adapter, list view and popup are rebuilt on every open and replace the
                    // previous ones held by the activity.
                    loginActivity.accountAdapter = new AccountAdapter(
                            loginActivity, PaymentCenterLogin.tempList);
                    loginActivity.userListView = new ListView(loginActivity);
                    loginActivity.userListView.setBackgroundResource(loginActivity
                                    .getResourceId("drawable",
                                            "pay_login_user_select"));
                    loginActivity.userListView.setDivider(null);
                    loginActivity.userListView
                            .setAdapter(loginActivity.accountAdapter);
                    // The popup matches the user name field's current width, and its height wraps
                    // the list's content.
                    loginActivity.userPopupWindow = new PopupWindow(
                            loginActivity.userListView,
                            loginActivity.userNameEdit.getWidth(),
                            LayoutParams.WRAP_CONTENT);
                    loginActivity.userPopupWindow
                            .showAsDropDown(loginActivity.userNameEdit);

                }
            } else {
                loginActivity.userListIcon.setImageResource(loginActivity
                                .getResourceId("drawable",
                                        "pay_down_arrow_normal"));

                // This guard is needed because the popup exists only if an earlier open found at
                // least two accounts.
                if (loginActivity.userPopupWindow != null) {
                    loginActivity.userPopupWindow.dismiss();
                }

            }
        } else if (v == loginActivity.findPasswordText) {
            // The recovery page loads into the activity's web view, which is then made visible.
            loginActivity.findPasswordWebView
                    .loadUrl("u.account.example/m/forgetpass.php");
            loginActivity.findPasswordWebView.getSettings()
                    .setJavaScriptEnabled(true);
            loginActivity.findPasswordWebView.setVisibility(View.VISIBLE);
        }
    }
}
