/*
 * Builds the bank-card payment screen, with a credit-card option and a grid of supported
 * savings-card banks, and hands payment off to PayecoPluginLoadingActivity. startOrderRequest sets
 * the shared pay type, shows a progress dialog and runs UnionPayOrderRunnable on a new thread.
 * fetchOrderNumber builds the order as JSON, posts it wrapped in mobileinfo and returns the raw
 * reply. startPluginPayment then copies orderInfo, which must already be set, into a
 * UnionPayRequest and starts the plugin activity with it. Clicks go to separate listener classes
 * attached in bindListeners, and results are posted to UnionPayHandler through sendMessage.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.ui.util.BankAdapter;
import com.pelvodex.paymentcenter.util.ChannelUtil;
import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceUtil;
import com.pelvodex.paymentcenter.util.ScreenHelper;
import com.pelvodex.paymentcenter.util.payutil.unionpay.OrderNumberGenerator;
import com.pelvodex.paymentcenter.util.payutil.unionpay.UnionPayParser;
import com.pelvodex.paymentcenter.util.payutil.unionpay.model.UnionPayOrder;
import com.pelvodex.paymentcenter.util.payutil.unionpay.model.UnionPayRequest;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayLayout extends FrameLayout { 
	Context context = null;
	ProgressDialog progressDialog = null;
	private RelativeLayout rootView = null;
	private RelativeLayout creditCardLayout = null;// 信用卡布局
	/**
	 * This view is looked up separately from creditCardLayout; only creditCardLayout gets a click
	 * listener here.
	 */
	RelativeLayout creditCardSelectedLayout = null;// 信用卡选中布局
	private RelativeLayout savingsCardLayout = null;// 储蓄卡布局
	private Button payButton = null;
	private GridView bankGrid = null;
	BankAdapter bankAdapter = null;

	// 用于储存订单的信息
	UnionPayOrder orderInfo = null;
	// 用于储存向插件传值的信息
	private UnionPayRequest upPayRequest = null;

	private Handler handler = null;
	private ResourceUtil resourceHelper = null;

	/**
	 * 构造一个UnionPayLayout实例
	 * 
	 * @param context
	 *            安卓使用的上下文环境
	 */
	public UnionPayLayout(Context context) {
		super(context);
		this.context = context;
		// The handler exists before initViews, which also binds the listeners that receive this
		// layout.
		this.handler = new UnionPayHandler(this);
		resourceHelper = ResourceUtil.getInstance();
		// This clears the same static MMYPayMain flag that PrepaidCardLayout clears.
		MMYPayMain.layoutFlag = false;
		initViews();
		// setupBankGrid needs bankGrid, so it must follow initViews.
		setupBankGrid();
	}

	/**
	 * 将金额格式化为整数部分9位、两位小数，不足补0，如34.30显示为000000034.30
	 * 
	 * @return 格式化后的金额，金额为空时返回null
	 */
	private String formatAmount(String amount) {
		// Null or empty input returns null; a non-numeric amount throws NumberFormatException from
		// parseDouble, which is not caught here.
		if (!TextUtils.isEmpty(amount)) {
			double tmpAmt = Double.parseDouble(amount);
			// 对金额整数部分格式化为9位，不足补0
			DecimalFormat df = new DecimalFormat();
			// The zeros force at least nine integer digits and exactly two decimals, so "34.3"
			// becomes "000000034.30"; more than nine integer digits all print, e.g. 1234567890
			// gives "1234567890.00".
			String style = "000000000.00";// 定义要显示的数字的格式
			df.applyPattern(style);// 将格式应用于格式化器
			return df.format(tmpAmt);
		} else {
			return null;
		}

	}

	private String requestWithMobileInfo(String url, String param) {
		// The caller's param, here the order JSON, is passed as the extra argument to
		// buildMobileInfo, so it travels inside the single mobileinfo field.
		String mobileinfo = ChannelUtil.getInstance().buildMobileInfo(context, MMYPayMain.orderId,
				PaymentConstants.MMY_PAY_TYPE, MMYPayMain.productName, MMYPayMain.productPrice,
				MMYPayMain.productDesc, param);
		String[] cardNameTmp = { "mobileinfo" };
		String[] cardValueTmp = { mobileinfo };
		HttpRequest requestHelper = HttpRequest.getInstance();
		return requestHelper.request(context, url,
				cardNameTmp, cardValueTmp, 0);
	}

	private void initViews() {
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(
				resourceHelper.getId(context, "layout", "paycenter_layout_unionpay"),
				null);
		addView(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		creditCardLayout = rootView.findViewById(resourceHelper
				.getId(context, "id", "ra_pay_support_creadit_card"));
		creditCardSelectedLayout = rootView
				.findViewById(resourceHelper.getId(context, "id",
						"ra_pay_support_creadit_card_selected"));
		savingsCardLayout = rootView.findViewById(resourceHelper
				.getId(context, "id", "ra_pay_savings_card"));
		// The bank grid lives inside the savings-card section, so it is looked up from that view
		// rather than from the root.
		bankGrid = savingsCardLayout.findViewById(resourceHelper.getId(
				context, "id", "gv_pay_savings_card_support_bank"));
		payButton = rootView.findViewById(resourceHelper.getId(context, "id",
				"btn_goto_pay_union"));
		// Listeners are bound only after every view is found, because bindListeners dereferences
		// them.
		bindListeners();
	}

	void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * 设置银行卡
	 */
	private void setupBankGrid() {
		int ws = ScreenHelper.getInstance().getScreenWidth(context);
		// names and banks are parallel arrays of 13 entries; index i of one must describe the same
		// bank as index i of the other.
		String[] names = { "工商银行", "建设银行", "农业银行", "招商银行", "交通银行", "光大银行",
				"华夏银行", "广发银行", "兴业银行", "广州银行", "中信银行", "广州农商", "广东农信" };
		String[] banks = { "pay_gongshang_bank", "pay_jianshe_bank",
				"pay_nongye_bank", "pay_zhaoshang_bank", "pay_jiaotong_bank",
				"pay_guangda_bank", "pay_huaxia_bank", "pay_guangfa_bank",
				"pay_xingye_bank", "pay_guangzhou_bank", "pay_zhongxin_bank",
				"pay_guangzhou_nongshang_bank", "pay_guangdong_nongxin_bank" };
		bankAdapter = new BankAdapter(context, names, banks);
		bankGrid.setAdapter(bankAdapter);
		// The grid uses three columns by default and four when the screen is wider than 480 px, so
		// 480 stays at 3 and 720 gets 4.
		bankGrid.setNumColumns(3);
		if (ws > 480)
			bankGrid.setNumColumns(4);
		// A transparent selector hides the default highlight on tapped cells.
		bankGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	/**
	 * bind listeners
	 */
	private void bindListeners() {
		payButton.setOnClickListener(new UnionPayButtonListener(this));
		// The credit-card row and the grid items each get their own listener class, and each
		// listener holds this layout.
		creditCardLayout.setOnClickListener(new UnionPayClearListener(this));
		bankGrid.setOnItemClickListener(new UnionPayItemClickListener(this));
	}

	final void startOrderRequest() {
		// The shared pay type "5" is set before the worker starts, because requestWithMobileInfo
		// reads it when building mobileinfo.
		PaymentConstants.MMY_PAY_TYPE = "5";
		progressDialog = ProgressDialog.show(context, "请稍候", "正在请求订单号...");
		Runnable r = new UnionPayOrderRunnable(this);
		Thread t = new Thread(r);
		t.start();
	}

	/**
	 * 向服务器请求订单
	 * 
	 * @return 服务器返回的数据
	 */
	final String fetchOrderNumber() {
		String merchantOrderTime = OrderNumberGenerator.getInstance()
				.generate();
		// The order id and the order time are the same generated value, which is also reused for
		// the timeout field.
		String orderId = merchantOrderTime;
		JSONObject json = new JSONObject();
		try {
			json.put("merchantName", "示例商户");
			json.put("merchantId", "");
			json.put("merchantOrderId", orderId);// 网单号
			json.put("merchantOrderTime", merchantOrderTime);
			// If productPrice is empty, formatAmount returns null and org.json put with a null
			// value removes the key, so the amount is left out.
			json.put("merchantOrderAmt", formatAmount(MMYPayMain.productPrice));// 金额，格式化为000000034.30形式
			json.put("merchantOrderDesc", MMYPayMain.productDesc);// 商品描述
			json.put("merchanttransTimeout", merchantOrderTime);
			json.put("merchantapplication", "SubmitOrder.Req");
			json.put("merchantversion", "1.1.0");
			json.put("merchantbackEndUrl",
					"http://pay.paycenter.example/payment/payeco/notify_url.php");// 后台通知地址
			json.put("merchantsign", "");
			json.put("merchantPublicCert", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String mobileinfo = json.toString();
		LogUtil.getInstance().info("======请求订单   请求报文=====" + mobileinfo);
		// 向服务器请求报文
		return requestWithMobileInfo("http://pay.paycenter.example/payment/payeco/get_order.php", mobileinfo);
	}

	/**
	 * 向插件传值
	 */
	final void startPluginPayment() {
		// orderInfo must be non-null here, since every getter call below dereferences it.
		upPayRequest = new UnionPayRequest();
		upPayRequest.setApplication("upPay.Req");// 请求类型
		upPayRequest.setOrderId(orderInfo.getOrderId());
		upPayRequest.setMerchantName(orderInfo.getMerchantName());
		upPayRequest.setMerchantOrderDesc(orderInfo.getMerchantOrderDesc());
		upPayRequest.setMerchantOrderId(orderInfo.getMerchantOrderId());
		upPayRequest.setMerchantOrderTime(orderInfo.getMerchantOrderTime());
		upPayRequest.setMerchantOrderAmt(orderInfo.getMerchantOrderAmt());
		upPayRequest.setMerchantSignMsg(orderInfo.getMerchantSignMsg());
		upPayRequest.setPrivateField(orderInfo.getPrivateField());
		upPayRequest.setAppId("YOUR_PAYECO_APP_ID");
		upPayRequest.setTransactionId(orderInfo.getTransactionId());
		upPayRequest.setNotifyUrl(orderInfo.getNotifyUrl());
		// The request string goes under the extra key upPay.Req, which matches the application
		// name set above.
		Intent intent = new Intent(context, PayecoPluginLoadingActivity.class);
		if (upPayRequest != null) {
			String strData = UnionPayParser.toRequestString(upPayRequest);
			LogUtil.getInstance().debug("调用插件报文：" + strData);
			intent.putExtra("upPay.Req", strData);

			context.startActivity(intent);// 启动插件入口页面

		} else {
			Toast.makeText(context, "请重新获取订单", Toast.LENGTH_LONG).show();
		}
	}

}
