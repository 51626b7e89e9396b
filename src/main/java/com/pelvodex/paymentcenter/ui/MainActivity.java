/*
 * Demo screen that drives the payment SDK. onCreate sets up the shared PaymentCenterInstance,
 * registers this activity as trade listener and binds three views to click handlers. Each onResume
 * reads the stored login type. When the user is logged out or has no type, it shows a progress
 * dialog and starts MainUserLoader on a new thread. Payment results come back through
 * onActivityResult, where a toast reports the outcome and a success also triggers the
 * account-state check; onTradeFinish does nothing.
 */
package com.pelvodex.paymentcenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentcenter.business.dao.onTradeListener;
import com.pelvodex.paymentcenter.ui.pay.MMYInstance;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentUserInfoUtil;

import org.cocos2dx.ntxz49you.pelvodex.R;

public class MainActivity extends Activity implements onTradeListener {

	PaymentCenterInstance paymentCenter = null;
	/**
	 * Set in initPaymentCenter. onActivityResult uses it after a successful payment, so it must be
	 * non-null by then.
	 */
	PaymentUsercenterContro usercenterControl = null;

	private TextView tvTitle = null;

	ImageView ivLogo = null;
	EditText etInput = null;

	Button btnPay, btnCancel;

	ProgressDialog progressDialog = null;

	private MainHandler handler = null;

	int count = 0;

	private Dialog dialog = null;

	/**
	 * Each call makes a new dialog and a new thread, so every onResume that meets the login
	 * condition starts another load.
	 */
	private void startDataSync() {
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage("正在数据共享木块中..");
		this.progressDialog.show();
		Thread localThread = new Thread(new MainUserLoader(this));
		localThread.start();
	}

	/**
	 * handler is created in initPaymentCenter, so calling this before onCreate has run throws a
	 * NullPointerException.
	 */
	final void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * initial() creates the shared registry, so it comes before setTradeListener. getUsercenterApi()
	 * also queues the find-password check and the announcement fetch each time it is called.
	 */
	private void initPaymentCenter() {
		this.handler = new MainHandler(this);

		this.paymentCenter = PaymentCenterInstance.getInstance(this);

		this.paymentCenter.initial("demo_appkey", "示例游戏");

		this.paymentCenter.setTradeListener(this);

		usercenterControl = paymentCenter.getUsercenterApi();
	}

	private void bindViews() {
		this.ivLogo = findViewById(R.id.iv_app_logo);

		this.tvTitle = findViewById(R.id.tv_title);

		this.btnPay = findViewById(R.id.btn_create);

		this.btnCancel = findViewById(R.id.btn_cancel);

		this.etInput = findViewById(R.id.et_input);

		// Each view gets its own MainClickListener bound to this activity.
		this.ivLogo.setOnClickListener(new MainClickListener(this));
		this.btnPay.setOnClickListener(new MainClickListener(this));
		this.btnCancel.setOnClickListener(new MainClickListener(this));
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Results for other request codes, or with no data Intent, are passed to super and
		// otherwise ignored.
		if ((requestCode == MMYInstance.PAY_RESULT_REQUEST) && (data != null)) {
			Bundle bundle = data.getExtras();
			String orderId = "";
			String productName = "";
			String productPrice = "";
			String productDesc = "";
			String type = "";
			// type is set before any lookup that can throw, so it always ends up as MMY_PAY_TYPE.
			// If the Intent has no extras, bundle is null and the product fields stay empty
			// strings.
			try {

				type = PaymentConstants.MMY_PAY_TYPE;
				orderId = bundle.getString("orderId");
				productName = bundle.getString("productName");
				productPrice = bundle.getString("productPrice");
				productDesc = bundle.getString("productDesc");
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			if ((resultCode == MMYInstance.PAY_RESULT_SUCCESS) || (resultCode == 10)) {
				LogUtil.getInstance().log("支付成功");

				// Since type always equals PaymentConstants.MMY_PAY_TYPE here, that constant alone
				// selects which toast is shown.
				if (type.equals("3")) {
					Toast.makeText(this,
							productName + " 支付成功,支付金额：" + productPrice + "元", Toast.LENGTH_SHORT)
							.show();

				}
				else if (type.equals("2")) {
					// For type "2", the paid amount shown is twice the price. For example, a price
					// of "5" displays "10.0", followed by the recharge of 5. Without a price it is empty.
					String actualCash = TextUtils.isEmpty(productPrice) ? "" : Double
							.valueOf(Double.valueOf(productPrice) * 2) + "";
					Toast.makeText(
							this,
							productName + " 支付成功,支付金额：" + actualCash + "元，实际充值为"
									+ productPrice, Toast.LENGTH_SHORT).show();
				} else {
					// Any other type shows the raw price with no currency unit.
					Toast.makeText(this,
							productName + " 支付成功,支付金额：" + productPrice, Toast.LENGTH_SHORT)
							.show();
				}

				// 支付成功后检查账号状态
				usercenterControl.checkUserState(this);

			} else if (resultCode == MMYInstance.PAY_RESULT_FAILED) {
				// Result codes other than success, 10 and failure produce no toast.
				LogUtil.getInstance().log("支付失败");

				Toast.makeText(this, productName + " 支付失败", Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The feature must be requested before setContentView or the
		// call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.demo_welcome);

		initPaymentCenter();

		bindViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		String loginType = PaymentUserInfoUtil.getInstance(this)
				.getUserLoginType();

		if (loginType.equals("loginout")
				|| loginType.equals("")) {
			startDataSync();
		}
	}

	/**
	 * Trade results are not handled here; this screen reacts only through onActivityResult.
	 */
	@Override
	public void onTradeFinish(String orderId, int resultCode, Intent data) {

	}
}
