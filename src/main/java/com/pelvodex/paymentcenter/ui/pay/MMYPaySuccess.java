/*
 * Activity shown after a successful payment. onCreate flags the payment as succeeded and copies
 * the order id and price from the launch extras. It then builds the view tree by resource name and
 * shows the order id and amount. Leaving through Back broadcasts the order id with a success state
 * before finishing.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceUtil;

/**
 * 支付成功
 */
public class MMYPaySuccess extends Activity {

	/** 根布局 */
	private RelativeLayout rootLayout = null;

	/** 返回图标 */
	private ImageView returnImage = null;

	/** 订单号 */
	private TextView orderIdText = null;

	/** 支付金额 */
	private TextView payMoneyText = null;

	/** 确定按钮 */
	private Button submitButton = null;

	/** 订单编号 */
	private String orderId = "";

	/** 支付价格 */
	private String productPrice = "";

	/** 商品名 */
	private String productName = "";

	/** 商品描述 */
	private String productDesc = "";

	/** 初始化UI */
	private void initViews() {

		// 获取布局
		View layout = View.inflate(
				this,
				ResourceUtil.getInstance().getId(this, "layout",
						"paycenter_acitivity_pay_success"), null);

		// 主布局
		rootLayout = layout.findViewById(ResourceUtil.getInstance()
				.getId(this, "id", "rl_main_success"));

		// 返回图标
		returnImage = layout.findViewById(ResourceUtil.getInstance().getId(this,
				"id", "iv_ret_success"));

		// 设置返回点击事件
		returnImage.setOnClickListener(new PaySuccessCloseListener(this));

		// 订单号
		orderIdText = layout.findViewById(ResourceUtil.getInstance().getId(this,
				"id", "tv_order_id_success"));

		// The fields are filled in onCreate before initViews, so this shows the extras, not the
		// empty defaults.
		orderIdText.setText(orderId);

		// 支付金额
		payMoneyText = layout.findViewById(ResourceUtil.getInstance().getId(this,
				"id", "tv_pay_money_success"));
		payMoneyText.setText(productPrice);

		// 确定按钮
		submitButton = layout.findViewById(ResourceUtil.getInstance().getId(this,
				"id", "btn_pay_submit_success"));

		// 确定按钮事件
		submitButton.setOnClickListener(new PaySuccessCloseListener(this));

		// The content view is the rl_main_success view found inside the inflated layout, not the
		// inflated root itself.
		setContentView(rootLayout);
	}

	/** 支付成功 */
	final void finishWithSuccess() {

		Intent intent = new Intent();

		// 设置广播action
		intent.setAction("com.pelvodex.payment.pay.prepaid");

		// 设置支付结果
		intent.putExtra("orderId", orderId);

		intent.putExtra("payState", "success");

		// 发送广播
		sendBroadcast(intent);

		// 关闭
		finish();

	}

	/** 创建 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set before the extras are read, so the flag is true even if a read below throws.
		MMYPayMain.paySucceeded = true;

		// getExtras returns null for an intent without extras, which would make the reads below
		// throw; callers must pass at least orderId and productPrice.
		Bundle bundle = getIntent().getExtras();

		productPrice = bundle.getString("productPrice");
		orderId = bundle.getString("orderId");

		productName = bundle.getString("productName");

		productPrice = bundle.getString("productPrice");
		productDesc = bundle.getString("productDesc");

		initViews();

	}

	/** 按键按下 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			// Broadcasts and finishes, and the event still goes on to super.onKeyDown.
			finishWithSuccess();

			break;

		default:
			break;

		}

		return super.onKeyDown(keyCode, event);

	}

}
