/*
 * Shows the user center screen, painted in one of several color skins: the account name and UID, a
 * welcome line, an avatar and three buttons. It also reports the outcome of payments that return
 * to it. onCreate inflates a layout found by name, then initViews looks up the views, applies the
 * skin and wires the buttons. initHandler creates the message handler and registers the trade
 * listener, and the activity then joins ActivityStack. User info is read in onResume, after the
 * views exist, so it is refreshed on every return to the screen; payment results arrive in
 * onActivityResult and are shown as toasts.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentcenter.business.dao.onTradeListener;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.ui.pay.MMYInstance;
import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentUserInfoUtil;
import com.pelvodex.paymentcenter.util.ResourceUtil;

/**
 * onTradeFinish is empty, so trade results reported through the listener cause no action here.
 */
public class PaymentCenter extends Activity implements onTradeListener {
	private TextView userNameText = null;
	private TextView titleText = null;
	private TextView uidText = null;

	private TextView welcomeText = null;
	private TextView dividerWelcomeText = null;

	private RelativeLayout titleLayout = null;
	// “用户中心” 标题颜色
	private TextView dividerTitleText = null;

	// 内容与标题之间的颜色分割区域
	private TextView dividerContentText = null;

	Button changeAccountButton = null;
	Button completeInfoButton = null;
	Button backButton = null;

	ImageView logoImage = null;
	LoadingDialog loadingDialog = null;

	/**
	 * Created in initHandler during onCreate; postMessage needs it to be set.
	 */
	PaymentCenterHandler handler = null;

	PaymentUserInfoUtil userInfoUtil = null;

	/**
	 * 获取资源文件id
	 * 
	 * @param resourceType
	 * @param key
	 * @return
	 */
	private int getResourceId(String resourceType, String key) {
		// Resolves an id by resource type and name through ResourceUtil against this activity, for
		// example ("id", "tv_usercenter_uid").
		return ResourceUtil.getInstance()
				.getIdentifier(PaymentCenter.this, resourceType, key);
	}

	@Override
	public void onTradeFinish(String productIndex, int result, Intent intent) {
	}

	/**
	 * 设置控件
	 */
	private void initViews() {

		// Must run after setContentView, since findViewById only searches the inflated layout.
		welcomeText = findViewById(getResourceId(
				"id",
				"tv_usercenter_welcome"));

		// 内容与标题之间的颜色分割区域
		dividerContentText = findViewById(getResourceId(
				"id",
				"tv_usercenter_divider_centent"));
		// “用户中心”标题
		dividerTitleText = findViewById(getResourceId(
				"id",
				"tv_usercenter_divider_title"));
		// 欢迎用户 标题颜色
		dividerWelcomeText = findViewById(getResourceId(
				"id",
				"tv_usercenter_divider_welcome"));
		// 用户中心标题

		titleLayout = findViewById(getResourceId(
				"id",
				"ra_usercenter_title"));


		// Each skin index paints the same five views with that palette's colors 1 to 5, in this
		// order: welcome text, welcome divider, title bar, title divider and content divider. Any
		// index outside 0 to 5, such as 7, falls back to the blue palette that case 1 uses.
		switch (PaymentConstants.MMY_USERCENTER_SKIN_INDEX) {
                /**
                 * 墨绿色皮肤
                 */
                case 0:

                    welcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_green_1"));

                    dividerWelcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_green_2"));

                    titleLayout
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_green_3"));

                    dividerTitleText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_green_4"));

                    dividerContentText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_green_5"));
                    break;
                // 浅蓝色皮肤
                case 1:
                    welcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_blue_1"));

                    dividerWelcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_blue_2"));

                    titleLayout
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_blue_3"));

                    dividerTitleText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_blue_4"));

                    dividerContentText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_blue_5"));
                    break;
                // 红色皮肤
                case 2:
                    welcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_red_1"));

                    dividerWelcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_red_2"));

                    titleLayout
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_red_3"));

                    dividerTitleText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_red_4"));

                    dividerContentText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_red_5"));
                    break;
                // 橙色皮肤
                case 3:
                    welcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_orange_1"));

                    dividerWelcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_orange_2"));

                    titleLayout
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_orange_3"));

                    dividerTitleText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_orange_4"));

                    dividerContentText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_orange_5"));
                    break;
                // 咖啡色皮肤
                case 4:
                    welcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_coffee_1"));

                    dividerWelcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_coffee_2"));

                    titleLayout
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_coffee_3"));

                    dividerTitleText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_coffee_4"));

                    dividerContentText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_coffee_5"));
                    break;
                // 黑色皮肤
                case 5:
                    welcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_black_1"));

                    dividerWelcomeText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_black_2"));

                    titleLayout
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_black_3"));

                    dividerTitleText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_black_4"));

                    dividerContentText
                    .setBackgroundResource(getResourceId(
                            "color",
                            "paycenter_skin_black_5"));
                    break;
		default:
			welcomeText
			.setBackgroundResource(getResourceId(
					"color",
					"paycenter_skin_blue_1"));

			dividerWelcomeText
			.setBackgroundResource(getResourceId(
					"color",
					"paycenter_skin_blue_2"));

			titleLayout
			.setBackgroundResource(getResourceId(
					"color",
					"paycenter_skin_blue_3"));

			dividerTitleText
			.setBackgroundResource(getResourceId(
					"color",
					"paycenter_skin_blue_4"));

			dividerContentText
			.setBackgroundResource(getResourceId(
					"color",
					"paycenter_skin_blue_5"));
		break;
		}
		// The skin does not touch these views.
		userNameText = findViewById(getResourceId(
				"id", "tv_usercenter_name"));
		uidText = findViewById(getResourceId(
				"id", "tv_usercenter_uid"));
		changeAccountButton = findViewById(getResourceId(
				"id", "btn_usercenter_changeaccount"));
		completeInfoButton = findViewById(getResourceId(
				"id", "btn_usercenter_completeinfo"));
		backButton = findViewById(getResourceId(
				"id", "btn_usercenter_back"));
		logoImage = findViewById(getResourceId(
				"id", "iv_usercenter_logo"));

		// 设置按钮监听
		changeAccountButton.setOnClickListener(new PaymentCenterClickListener(
				this));
		completeInfoButton.setOnClickListener(new PaymentCenterClickListener(
				this));
		backButton.setOnClickListener(new PaymentCenterClickListener(this));
	}

	/**
	 * 发送消息
	 * 
	 * @param command
	 * @param msg
	 */
	void postMessage(int command, String msg) {
		// The text travels in the message's data Bundle under the key "mess", not in obj, so the
		// receiver reads it from getData().
		Bundle bundle = new Bundle();
		bundle.putString("mess", msg);
		// Message.obtain takes a message from the platform's pool instead of allocating a new one.
		Message message = Message.obtain();
		message.what = command;
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		// Also registers this activity as the trade listener on the object returned by
		// PaymentCenterInstance.getInstance.
		handler = new PaymentCenterHandler(this);
		PaymentCenterInstance.getInstance(this).setTradeListener(this);
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		// Runs from onResume, so the name, UID and welcome text are read again each time the
		// screen comes back to the front.
		userInfoUtil = PaymentUserInfoUtil.getInstance(this);
		LogUtil.getInstance().log(
				"uname:" + userInfoUtil.getUserName() + "   uid:"
						+ userInfoUtil.getUserUid());
		/**
		 * 设置用户信息
		 */
		userNameText.setText(userInfoUtil.getUserName());
		// A UID of 123 shows as "(UID:123)".
		uidText.setText("(UID:" + userInfoUtil.getUserUid() + ")");

		/**
		 * 设置欢迎用户
		 */
		welcomeText.setTextColor(Color.argb(100, 255, 251, 240));
		welcomeText.setText("欢迎 " + userInfoUtil.getUserName() + " 来到用户中心");

		// 下载用户头像
		new Thread(new AvatarDownloadTask(this)).start();
	}

	/**
	 * 处理返回
	 */
	private void handleBack() {
		// 从控制器移除当前Activity
		ActivityStack.getInstance().removeActivity(this);
	}

	/**
	 * 返回到对应的activity
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the payment request code is handled, and a null Intent shows nothing.
		switch (requestCode) {
		// 充值返回
		case MMYInstance.PAY_RESULT_REQUEST:
			if (null != data) {
				Bundle bundle = data.getExtras();
				String productName = "";
				String productPrice = "";
				String payType = "";
				// If getExtras returns null, the exception is caught and the three strings stay
				// empty.
				try {
					 payType = bundle.getString("payType");
					 bundle.getString("orderId");
					 productName = bundle.getString("productName");
					 productPrice = bundle.getString("productPrice");
					 bundle.getString("productDesc");
				}catch (Exception e){
					e.printStackTrace();
				}
				// Success is PAY_RESULT_SUCCESS or the result code 10, and the toast text then
				// depends on payType.
				if (resultCode == MMYInstance.PAY_RESULT_SUCCESS || resultCode == 10) {
					LogUtil.getInstance().log("支付成功");
					// payType "3" shows the price as given, followed by 元.
					if (payType.equals("3")){
						Toast.makeText(PaymentCenter.this,
								productName + " 支付成功,支付金额："
										+ productPrice + "元", Toast.LENGTH_SHORT)
								.show();
					}else if (payType.equals("2")){
						// For payType "2" the amount shown is twice the credited value: a
						// productPrice of "5" shows 10.0 元 paid and 5 credited. Without a price
						// the amount is left empty.
						String price = TextUtils.isEmpty(productPrice) ? "" : String.valueOf(Double.valueOf(productPrice) * 2);
						Toast.makeText(PaymentCenter.this,
								productName + " 支付成功,支付金额："
										+ price + "元，实际充值为"+ productPrice,Toast.LENGTH_SHORT)
								.show();
					}else {
						// Any other payType shows the price with no unit.
						Toast.makeText(PaymentCenter.this,
								productName + " 支付成功,支付金额："
										+ productPrice, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (resultCode == MMYInstance.PAY_RESULT_FAILED) {
					LogUtil.getInstance().log("支付失败");
					Toast.makeText(PaymentCenter.this,
							productName + " 支付失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getInstance().getIdentifier(
				PaymentCenter.this, "layout",
				"paycenter_activity_pay_center_usercenter"));
		// initViews runs first so the skin and listeners have views to work on, and loadUserInfo
		// in the later onResume finds the text views already set.
		initViews();
		initHandler();
		// Paired with removeActivity in handleBack, which runs when the back key is pressed.
		ActivityStack.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The activity leaves the stack on key down, before the default handling runs.
			handleBack();
			break;
		}
		// Returning the super result keeps the platform's default back-key handling.
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloads user info before super.onResume on every resume, including the first one after
		// onCreate.
		loadUserInfo();
		super.onResume();
	}
}
