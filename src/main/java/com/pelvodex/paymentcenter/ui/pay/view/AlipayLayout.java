/*
 * Builds a payment screen: it inflates a named layout, wires its pay button to
 * AlipayClickListener, and on startPay checks the environment, shows a progress dialog and runs
 * AlipayOrderFetcher on a new thread. Order data come from static fields of MMYPayMain and
 * PaymentConstants, so every instance reads the same shared values. Background results come back
 * through notifyHandler, which posts a Message to AlipayResultHandler, and dismissProgress closes
 * the dialog. buildOrderParams, getSignType and signContent supply the quoted order string, the
 * sign-type pair and the RSA signature.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.ChannelUtil;
import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceUtil;
import com.pelvodex.paymentcenter.util.payutil.alipay.AlipayEnvironmentCheck;
import com.pelvodex.paymentcenter.util.payutil.alipay.RsaSigner;

public class AlipayLayout extends FrameLayout {
	Context context = null;
	private RelativeLayout contentLayout = null;
	private Button payButton = null;

	private ProgressDialog progressDialog = null;

	ResourceUtil resourceUtil = null;

	AlipayResultHandler handler = null;

	public AlipayLayout(Context context) {
		super(context);
		this.context = context;
		this.resourceUtil = ResourceUtil.getInstance();
		this.handler = new AlipayResultHandler(this);
		MMYPayMain.alipayShown = false;
		this.initView(context);
	}

	/**
	 * Posts to url with one "mobileinfo" header built from the current static order fields and pay
	 * type, and returns whatever HttpRequest.post returns.
	 */
	String requestPaymentResponse(String url) {
		String mobileinfo = ChannelUtil.getInstance().buildMobileInfo(
				this.context, MMYPayMain.orderId,
				PaymentConstants.MMY_PAY_TYPE, MMYPayMain.productName,
				MMYPayMain.productPrice, MMYPayMain.productDesc, null);
		String[] headerKeys = { "mobileinfo" };
		String[] headerValues = { mobileinfo };
		return HttpRequest.getInstance().post(this.context, url, headerKeys,
				headerValues, 0);
	}

	/**
	 * Each call allocates a new Message carrying only the what code; the handler decides what that
	 * code means.
	 */
	void notifyHandler(int what) {
		Message msg = new Message();
		msg.what = what;
		this.handler.sendMessage(msg);
	}

	/**
	 * Resources are found by name through ResourceUtil at runtime, so renaming
	 * "paycenter_layout_alipay" or "btn_goto_pay_alipay" breaks inflation or leaves payButton null
	 * before bindPayButton uses it.
	 */
	private void initView(Context context) {
		this.contentLayout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(
						this.resourceUtil.getIdentifier(context, "layout",
								"paycenter_layout_alipay"), null);
		this.addView(this.contentLayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		this.payButton = this.contentLayout
				.findViewById(this.resourceUtil.getIdentifier(context, "id",
						"btn_goto_pay_alipay"));
		this.bindPayButton();
	}

	private void bindPayButton() {
		this.payButton.setOnClickListener(new AlipayClickListener(this));
	}

	final void startPay() {
		LogUtil.getInstance().log("showAlix");
		// Must run before the fetch, since requestPaymentResponse reads MMY_PAY_TYPE when building
		// mobileinfo.
		PaymentConstants.MMY_PAY_TYPE = "0";
		AlipayEnvironmentCheck envCheck = new AlipayEnvironmentCheck(this.context);
		// When the check fails, nothing further happens: no dialog and no fetch.
		if (envCheck.check()) {
			this.progressDialog = ProgressDialog.show(this.context, "请稍候",
					"正在请求订单号...");
			AlipayOrderFetcher request = new AlipayOrderFetcher(this);
			// The fetch runs off the calling thread; the dialog stays up until dismissProgress is
			// called.
			new Thread(request).start();
		}
	}

	/**
	 * Both partner and seller must be non-null and non-empty.
	 */
	final boolean isAlipayConfigured() {
		String partner = PaymentConstants.alixPartner;
		String seller = PaymentConstants.alixSeller;
		return partner != null && partner.length() > 0 && seller != null
				&& seller.length() > 0;
	}

	/**
	 * Each value is wrapped in double quotes and pairs are joined by &, ending with a fixed
	 * notify_url pair. For example, partner P, seller S and order 7 give
	 * partner="P"&seller="S"&out_trade_no="7"&... Values are inserted as-is, and a null field
	 * becomes the text "null".
	 */
	final String buildOrderParams() {
		String orderInfo = "partner=\"";
		orderInfo = orderInfo + PaymentConstants.alixPartner;
		orderInfo = orderInfo + "\"";
		orderInfo = orderInfo + "&";
		orderInfo = orderInfo + "seller=\"";
		orderInfo = orderInfo + PaymentConstants.alixSeller;
		orderInfo = orderInfo + "\"";
		orderInfo = orderInfo + "&";
		orderInfo = orderInfo + "out_trade_no=\"";
		orderInfo = orderInfo + MMYPayMain.orderId;
		orderInfo = orderInfo + "\"";
		orderInfo = orderInfo + "&";
		orderInfo = orderInfo + "subject=\"";
		orderInfo = orderInfo + MMYPayMain.productName;
		orderInfo = orderInfo + "\"";
		orderInfo = orderInfo + "&";
		orderInfo = orderInfo + "body=\"";
		orderInfo = orderInfo + MMYPayMain.productDesc;
		orderInfo = orderInfo + "\"";
		orderInfo = orderInfo + "&";
		orderInfo = orderInfo + "total_fee=\"";
		orderInfo = orderInfo + MMYPayMain.productPrice;
		orderInfo = orderInfo + "\"";
		orderInfo = orderInfo + "&";
		orderInfo += "notify_url=\"http://pay.example/payment/alipay/notify_url.php\"";
		return orderInfo;
	}

	/**
	 * Uses the same key="value" form as buildOrderParams.
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	// only the second argument is signed, always with the configured private key
	String signContent(String extra, String content) {
		return RsaSigner.sign(content, PaymentConstants.RSAPrivate);
	}

	/**
	 * Nulling the field makes repeat calls do nothing; any exception from dismiss is logged rather
	 * than thrown.
	 */
	final void dismissProgress() {
		try {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		} catch (Exception e) {
			LogUtil.getInstance().log("AlipayLayout", e);
		}
	}
}
