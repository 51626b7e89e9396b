/*
 * Handles the outcome of an order fetch for a UnionPayLayout, acting on the layout's progress
 * dialog and order fields. Code 200 closes the dialog, adds the pay parameters and a notify URL to
 * the order, then starts the plugin payment. Code 201 closes the dialog, shows a failure toast and
 * logs the code.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.LogUtil;

/**
 * 消息类
 *
 */
class UnionPayHandler extends Handler {

    final UnionPayLayout layout;

    UnionPayHandler(UnionPayLayout unionpaylayout) {
        super();
        layout = unionpaylayout;
    }

    public void handleMessage(Message message) {
        try {
            String msg = (String) message.obj;
            switch (message.what) {
                // Relies on layout.orderInfo having been filled before 200 is sent; the order
                // runnable does this on its success path.
                case 200:
                    // 提示框取消
                    if (layout.progressDialog != null
                            && layout.progressDialog.isShowing()) {
                        layout.progressDialog.dismiss();
                        // Clearing the field makes later checks skip a dialog that is already
                        // closed.
                        layout.progressDialog = null;
                    }
                    layout.orderInfo.setPayInfo(MMYPayMain.payParam);
                    layout.orderInfo.setNotifyUrl("http://pay.vendor.example/payment/payeco/notify_url.php");
                    layout.startPluginPayment();
                    break;
                case 201:
                    Toast.makeText(layout.context, "获取订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    // 提示框取消
                    if (layout.progressDialog != null
                            && layout.progressDialog.isShowing()) {
                        layout.progressDialog.dismiss();
                        layout.progressDialog = null;
                    }
                    LogUtil.getInstance().log(message.what + "获取订单失败");
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        } catch (Exception e) {
            LogUtil.getInstance().log("UnionPayLayout", e);
        }
    }
}
