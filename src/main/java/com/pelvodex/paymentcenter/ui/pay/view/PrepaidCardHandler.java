/*
 * Main-thread handler for the prepaid card payment screen that turns numbered messages into
 * dialog, text and toast updates on PrepaidCardLayout. Codes 102 and 103 carry the user's card
 * type and face value picks. For a type pick, setCardType writes the type index, input lengths,
 * channel ids and value list that the submitter reads later. The remaining codes are results from
 * the order request and the card submission: most close the progress dialog and show a toast, and
 * 2003 opens the success screen. Each branch logs through LogUtil, and any exception is logged
 * rather than thrown.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.ui.pay.MMYPaySuccess;
import com.pelvodex.paymentcenter.util.LogUtil;

import java.util.ArrayList;

class PrepaidCardHandler extends Handler {
	final PrepaidCardLayout layout;

	PrepaidCardHandler(PrepaidCardLayout prepaidcardlayout) {
		super();
		this.layout = prepaidcardlayout;
	}
	
	/**
	 * Maps a card type label to its settings on the layout, so labels must match the dialog's text
	 * exactly. An unknown label leaves typeIndex, the lengths and the channel ids unchanged, while
	 * the value list is still rebuilt from the current typeIndex.
	 */
	private void setCardType(String cardType){
		if (cardType.equals("全国移动充值卡")) {
			// Each branch sets the same five fields together; typeIndex selects the value list in
			// the switch below, while payModeId and payChannelId become pm_id and pc_id in the
			// submitter's signed request.
			layout.typeIndex = 0;
			layout.cardNumberMinLength = 17;
			layout.passwordMinLength = 18;
			
			layout.payChannelId="CMJFK00010001";
			layout.payModeId="CMJFK";	//充值卡类型
			
		}else if (cardType.equals("全国联通一卡充")) {
			layout.typeIndex = 1;
			layout.cardNumberMinLength = 15;
			layout.passwordMinLength = 19;
			
			layout.payChannelId="LTJFK00020000";
			layout.payModeId="LTJFK";	//充值卡类型
			
		}else if (cardType.equals("全国电信卡")) {
			layout.typeIndex = 2;
			layout.cardNumberMinLength = 19;
			layout.passwordMinLength = 18;
			
			layout.payChannelId="DXJFK00010001";
			layout.payModeId="DXJFK";	//充值卡类型
			
		}else if (cardType.equals("福建移动呱呱通充值卡")) {
			layout.typeIndex = 3;
			layout.cardNumberMinLength = 16;
			layout.passwordMinLength = 17;
			
			layout.payChannelId="CMJFK00010014";
			// Several types share payModeId CMJFK and differ only in payChannelId.
			layout.payModeId="CMJFK";	//充值卡类型
			
		}else if (cardType.equals("江苏移动充值卡")) {
			layout.typeIndex = 4;
			layout.cardNumberMinLength = 16;
			layout.passwordMinLength = 17;
			
			layout.payChannelId="CMJFK00010111";
			layout.payModeId="CMJFK";	//充值卡类型
			
		}else if (cardType.equals("辽宁移动电话缴费卡")) {
			layout.typeIndex = 5;
			layout.cardNumberMinLength = 16;
			layout.passwordMinLength = 21;
			
			layout.payChannelId="CMJFK00010102";
			layout.payModeId="CMJFK";	//充值卡类型
			
		}else if (cardType.equals("浙江移动缴费券")) {
			layout.typeIndex = 6;
			layout.cardNumberMinLength = 10;
			layout.passwordMinLength = 8;
			
			layout.payChannelId="CMJFK00010112";
			layout.payModeId="CMJFK";	//充值卡类型
		}
		// A fresh list replaces the old one on every call, so values from a previous card type
		// never remain.
		layout.denominations = new ArrayList<String>();
		switch (layout.typeIndex) {
		// typeIndex -1 means no type is chosen; PrepaidCardSubmitter refuses to submit in that
		// state and posts 2002 instead.
		case -1://未选择充值卡类型
			layout.denominations.add("请选择");
			break;
		case 0://全国移动充值卡
			layout.denominations.add("10元");
	        layout.denominations.add("20元");
	        layout.denominations.add("30元");
	        layout.denominations.add("50元");
	        layout.denominations.add("100元");
	        layout.denominations.add("200元");
	        layout.denominations.add("300元");
	        layout.denominations.add("500元");
			break;
		case 1://全国联通一卡充
			layout.denominations.add("20元");
	        layout.denominations.add("30元");
	        layout.denominations.add("50元");
	        layout.denominations.add("100元");
	        layout.denominations.add("200元");
	        layout.denominations.add("300元");
	        layout.denominations.add("500元");
			break;
		case 2://全国电信卡
			layout.denominations.add("20元");
	        layout.denominations.add("30元");
	        layout.denominations.add("50元");
	        layout.denominations.add("100元");
			break;
		case 3://福建移动呱呱通充值卡
			layout.denominations.add("10元");
	        layout.denominations.add("20元");
	        layout.denominations.add("30元");
	        layout.denominations.add("50元");
	        layout.denominations.add("100元");
			break;
		case 4://江苏移动充值卡
			layout.denominations.add("30元");
	        layout.denominations.add("50元");
	        layout.denominations.add("100元");
			break;
		case 5://辽宁移动电话缴费卡
			layout.denominations.add("10元");
	        layout.denominations.add("20元");
	        layout.denominations.add("30元");
	        layout.denominations.add("50元");
	        layout.denominations.add("100元");
			break;
		case 6://浙江移动缴费券
			layout.denominations.add("10元");
	        layout.denominations.add("20元");
	        layout.denominations.add("30元");
	        layout.denominations.add("50元");
	        layout.denominations.add("100元");
	        layout.denominations.add("200元");
			break;
		}
		// The per-type lengths also cap the input widths through setMaxEms, for example 17 and 18
		// for typeIndex 0.
		layout.cardNumberInput.setMaxEms(layout.cardNumberMinLength);
		layout.passwordInput.setMaxEms(layout.passwordMinLength);
	}

	public void handleMessage(Message message) {
		try {

			switch (message.what) {
			case 0:
				layout.dismissProgress();
				Toast.makeText(layout.context, "网络连接失败", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "网络连接失败");
				break;

			case 100:
				layout.dismissProgress();
				Toast.makeText(layout.context, "获取订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "获取订单失败");
				break;
			case 102:
				// The showing check means a pick message that arrives after the dialog has closed
				// changes nothing.
				if (layout.cardTypeDialog != null && layout.cardTypeDialog.isShowing()) {
					layout.cardTypeDialog.dismiss();
					String cardType = message.obj.toString();
					
					layout.typeText.setText(cardType);
					// Changing the card type clears the chosen amount, since the value lists
					// differ between types.
					layout.priceText.setText("请选择");
					layout.amount = "";
					setCardType(cardType);
				}
				break;
			case 103:
				if (layout.denominationDialog != null && layout.denominationDialog.isShowing()) {
		        	layout.denominationDialog.dismiss();
		        	layout.amount = message.obj.toString();
		        	layout.priceText.setText(layout.amount);
		        	// Example: picking 50元 shows that text and leaves amount as 50.00 for the
		        	// request. Text without the 元 suffix makes lastIndexOf return -1, so substring
		        	// throws and the outer catch logs it.
		        	layout.amount = layout.amount.substring(0, layout.amount.lastIndexOf("元"))+".00";
				}
				break;
			case 200:
				Toast.makeText(layout.context, "请求成功", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "请求成功");
				break;

			case 2001:
				Toast.makeText(layout.context, "当前订单页面无效，请返回后重新支付", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "当前订单页面无效，订单号或者商品价格为空");
				break;
			case 2002:
				Toast.makeText(layout.context, "请选择充值卡类型", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "当前充值卡类型无效");
				break;
			// The success screen gets its order details from the static MMYPayMain fields, not
			// from the message.
			case 2003:
				layout.dismissProgress();
				LogUtil.getInstance().log(message.what + "支付成功");
				Intent intent = new Intent();
				intent.putExtra("orderId", MMYPayMain.orderId);
				intent.putExtra("productPrice", MMYPayMain.productPrice);
				intent.putExtra("productDesc", MMYPayMain.productDesc);
				intent.putExtra("productName", MMYPayMain.productName);
				intent.setClass(layout.context, MMYPaySuccess.class);
				layout.context.startActivity(intent);
				break;
			case 2004:
				layout.dismissProgress();
				Toast.makeText(layout.context, "支付失败", Toast.LENGTH_SHORT).show();
				// 2004 is the only failure whose reason travels with the message; it is logged
				// from message.obj but not shown in the toast.
				LogUtil.getInstance().log(message.what + "支付失败，失败原因："+message.obj);
				break;
			case 2005:
				layout.dismissProgress();
				Toast.makeText(layout.context, "支付失败", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "支付失败，失败原因：服务器无法连接或无返回数据");
				break;
			// Of the codes from here on, 10016, 10076 and 10120 close the progress dialog, while
			// 10014, 10123, 11111 and 82009 only toast and log, leaving any progress dialog open.
			case 10014:
				Toast.makeText(layout.context, "金额格式异常", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "金额格式异常");
				break;
			case 10016:
				layout.dismissProgress();
				Toast.makeText(layout.context, "该订单支付已成功，不能重复提交", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "该订单支付已成功，不能重复提交");
				break;
			case 10076:
				layout.dismissProgress();
				Toast.makeText(layout.context, "该订单支付已失败，不能重复提交", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "该订单支付已失败，不能重复提交");
				break;
			case 10120:
				layout.dismissProgress();
				Toast.makeText(layout.context, "该订单正在处理中", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "该订单正在处理中");
				break;
			case 10123:
				Toast.makeText(layout.context, "协议输入参数有误", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "协议输入参数有误");
				break;
			case 11111:
				Toast.makeText(layout.context, "MD5验证失败或订单参数有误。", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "MD5验证失败或订单参数有误。");
				break;
			case 82009:
				Toast.makeText(layout.context, "卡号密码加解密失败", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "卡号密码加解密失败");
				break;
			default:
				break;
			}
			super.handleMessage(message);
		} catch (Exception e) {
			LogUtil.getInstance().logException("PrepaidCardLayout", e);
		}
	}
}
