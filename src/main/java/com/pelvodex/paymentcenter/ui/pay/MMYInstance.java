/*
 * Process-wide entry point for starting a payment. initialMayiPay must run first to store the
 * context and create the PayHandler. pay then shows a progress dialog, builds the MMYPayMain
 * intent and runs PayTypeTask on the TaskExecutor. That task reads the channel through getPayType,
 * which caches the server reply in preferences under a per-day stamp. The context, handler and
 * dialog fields are shared with PayTypeTask, PayHandler and the close-dialog tasks.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PreferenceHelper;
import com.pelvodex.paymentcenter.util.TaskExecutor;

import java.util.Calendar;

/**
 * 支付实例 0：支付失败 | 1：支付成功
 */
public class MMYInstance {

	// 支付失败
	public static final int PAY_RESULT_FAILED = 0;

	// 支付成功
	public static final int PAY_RESULT_SUCCESS = 1;

	// 支付请求码
	public static final int PAY_RESULT_REQUEST = 100;

	// 开始下载
	public static final int START_DOWNLOAD = 201;

	// 更新进度
	public static final int UPDATE_DOWNLOAD = 202;

	// 更新支付
	public static final int UPDATE_PAYMNET = 200;

	/** 支付实例 */
	private static MMYInstance mayiPayInstance = null;

	/** 皮肤输入框 */
	@SuppressWarnings("unused")
	private EditText skinEdit = null;

	/** 上下文环境 */
	Context context = null;

	/** 支付消息处理 */
	PayHandler mHandler = null;

	/** 支付进度对话框 */
	ProgressDialog dialog = null;

	/**
	 * 单例模式的实例化方法
	 */
	public static MMYInstance getMMYInstance() {
		if (mayiPayInstance == null)
			mayiPayInstance = new MMYInstance();
		return mayiPayInstance;
	}

	private MMYInstance() {
	}

	/** 获取支付类型，每天最多向网络请求一次 */
	final String getPayType() {
		// 如果当前的日期和isTodayFirst相等，说明当天已经访问过网络了
		Calendar calendar = Calendar.getInstance();

		// 年份加上当年第几天，隔月同一日也算新的一天
		int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

		PreferenceHelper ph = new PreferenceHelper(context, "payTypeRequestTime");

		String payType = null;

		int isTodayFirst = ph.getInt("isTodayFirst", 0);

		// 0 is the default for a never-saved stamp, so the first run always requests; after that,
		// any stored day that differs from today also triggers a request.
		if (isTodayFirst == 0 || today != isTodayFirst) {
			payType = requestAllPayType("isTodayFirst", "payType", today,
					ph);
		} else {
			payType = ph.getString("payType", "");
			// 如果某次请求失败了，没有请求到数据也是一个大麻烦啊
			if (payType == null || payType.trim().equals("")) {
				payType = requestAllPayType("isTodayFirst", "payType",
						today, ph);
			}
		}

		return payType;
	}

	/** 从网络上获取可用的支付类型 */
	private String requestAllPayType(String isTodayFirstId, String payTypeId,
			int today, PreferenceHelper ph) {
		// 向服务器发送请求
		String[] params = new String[] { "pay_channel" };
		String[] values = new String[] { "pay_channel" };
		// 获取支付方式
		String payType = HttpRequest.getInstance().request(context,
				"http://pay.payment-center.example/payment/common/paytype.php", params,
				values, 0);
		// The stamp is saved even when the reply is null or empty; getPayType's empty check then
		// forces another request on the next call that same day.
		ph.putInt(isTodayFirstId, today);
		ph.putString(payTypeId, payType);
		return payType;
	}

	/*
	 * 初始化支付
	 */
	public void initialMayiPay(Context context) {
		this.context = context;
		// PayTypeTask reports errors through mHandler, so this must be called before pay.
		mHandler = new PayHandler(this, this.context);
	}

	public void pay(Context context, String payTitle, String _price,
			String remark, String apkTitle) {
		// 与用户交互
		LogUtil.getInstance().log("支付");
		dialog = new ProgressDialog(context);
		dialog.setTitle("提示");
		dialog.setMessage("正在加载支付插件..");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Reset so that a leftover true from an earlier payment cannot carry over.
		MMYPayMain.paySucceeded = false;
		Intent intent = new Intent();

		intent.setClass(context, MMYPayMain.class);

		intent.putExtra("productName", PaymentConstants.MMY_APP_NAME + "-"
				+ payTitle);
		intent.putExtra("productPrice", _price);
		intent.putExtra("productDesc", remark);
		intent.putExtra("skin", apkTitle);

		// The task runs apart from this call; the dialog stays up until a close task or PayHandler
		// dismisses it.
		PayTypeTask paytask = new PayTypeTask(this, intent, context);

		TaskExecutor.getInstance().execute(paytask);

	}
}
