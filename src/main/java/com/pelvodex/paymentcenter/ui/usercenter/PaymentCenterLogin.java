/*
 * Shows the login screen. onCreate creates the static mainHandler first, then inflates the layout
 * found by name, registers the screen with ActivityStack and runs initViews. That method binds the
 * views, colours them by the configured skin index and attaches LoginClickListener and
 * LoginEditorActionListener instances. onResume fills the title and, when a user is recorded in
 * PaymentConstants.NOW_LOGIN_USER, the name and password fields. validateLogin checks the userName
 * and password fields and reports each failure through showToast, which posts to mainHandler with
 * what 101.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.util.AccountAdapter;
import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.ChannelUtil;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PaymentCenterLogin extends Activity implements
		View.OnLongClickListener {
	/**
	 * Static, so it outlives this activity and is replaced each time onCreate runs; showToast
	 * relies on it being set.
	 */
	public static LoginHandler mainHandler = null;
	Button loginButton = null, exitButton = null;
	TextView autoRegisterText = null, registerText;
	private TextView helpEmailText = null;
	EditText userNameEdit = null, passwordEdit = null;
	ImageView showPasswordIcon, userListIcon = null;
	WebView findPasswordWebView = null;
	PopupWindow userPopupWindow = null;

	private TextView welcomeText = null, titleText;
	TextView findPasswordText;
	private RelativeLayout titleLayout = null;// 标题布局
	private LinearLayout welcomeDivider = null, titleDivider = null,
			registerDivider = null;
	String selectedUserName = null;
	/**
	 * Validation reads these fields, not the text boxes, so they must hold the current input
	 * before validateLogin is called; refreshLoginInfo also writes them.
	 */
	String userName = "", password = "";// 登录时传递的用户名和密码

	public static List tempList = new ArrayList();
	AccountAdapter accountAdapter = null;
	ListView userListView = null;
	LoadingDialog progressDialog = null;
	boolean passwordShown = false;
	boolean userListShown = false;

	/*
	 * 获取资源ID
	 */
	int getResourceId(String type, String resourceName) {
		return ResourceUtil.getInstance().getResourceId(this, type, resourceName);
	}

	private void initHandler() {
		mainHandler = new LoginHandler(this);
	}

	/**
	 * 利用handler来发送toast
	 */
	void showToast(int what, String content) {
		// Puts the text under the key "toast" and sends it with the given what code, leaving the
		// handler to decide how to show it.
		Bundle b = new Bundle();
		b.putString("toast", content);
		Message msg = Message.obtain();
		msg.what = what;
		msg.setData(b);
		mainHandler.sendMessage(msg);
	}

	private void initViews() {
		// 初始化控件
		try {
			autoRegisterText = findViewById(getResourceId("id",
					"tv_login_autoregist"));
			loginButton = findViewById(getResourceId("id",
					"btn_login_login"));
			exitButton = findViewById(getResourceId("id",
					"btn_login_exit"));
			registerText = findViewById(getResourceId("id",
					"tv_login_regist"));
			showPasswordIcon = findViewById(getResourceId("id",
					"iv_login_display_pass"));
			userListIcon = findViewById(getResourceId("id",
					"iv_login_user_show_popwindow"));
			userNameEdit = findViewById(getResourceId("id",
					"et_login_user_name"));
			passwordEdit = findViewById(getResourceId("id",
					"et_login_password"));

			welcomeText = findViewById(getResourceId("id",
					"tv_login_welcome"));
			titleText = findViewById(getResourceId("id",
					"tv_login_title"));
			findPasswordText = findViewById(getResourceId("id",
					"tv_login_find_password"));
			helpEmailText = findViewById(getResourceId("id",
					"tv_login_help_email"));

			registerDivider = findViewById(getResourceId("id",
					"la_login_divider_regist"));
			titleDivider = findViewById(getResourceId("id",
					"la_login_divider_title"));
			welcomeDivider = findViewById(getResourceId("id",
					"la_login_divider_welcome"));
			titleLayout = findViewById(getResourceId("id",
					"ra_login_title"));

			findPasswordWebView = findViewById(getResourceId("id",
					"wv_findpass"));

			// Picks five colour resources per skin: indexes 0 to 5 map to green, blue, red,
			// orange, coffee and black, and any other value falls back to the blue set used by
			// index 1.
			switch (PaymentConstants.MMY_USERCENTER_SKIN_INDEX) {// 设置背景样式
			case 0:
				welcomeText.setBackgroundResource(getResourceId("color",
						"paycenter_skin_green_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_green_2"));
				titleLayout.setBackgroundResource(getResourceId("color",
						"paycenter_skin_green_3"));
				titleDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_green_4"));
				registerDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_green_5"));
				break;
			case 1:
				welcomeText.setBackgroundResource(getResourceId("color",
						"paycenter_skin_blue_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_blue_2"));
				titleLayout.setBackgroundResource(getResourceId("color",
						"paycenter_skin_blue_3"));
				titleDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_blue_4"));
				registerDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_blue_5"));
				break;
			case 2:
				welcomeText.setBackgroundResource(getResourceId("color",
						"paycenter_skin_red_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_red_2"));
				titleLayout.setBackgroundResource(getResourceId("color",
						"paycenter_skin_red_3"));
				titleDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_red_4"));
				registerDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_red_5"));
				break;
			case 3:
				welcomeText.setBackgroundResource(getResourceId("color",
						"paycenter_skin_orange_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_orange_2"));
				titleLayout.setBackgroundResource(getResourceId("color",
						"paycenter_skin_orange_3"));
				titleDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_orange_4"));
				registerDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_orange_5"));
				break;
			case 4:
				welcomeText.setBackgroundResource(getResourceId("color",
						"paycenter_skin_coffee_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_coffee_2"));
				titleLayout.setBackgroundResource(getResourceId("color",
						"paycenter_skin_coffee_3"));
				titleDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_coffee_4"));
				registerDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_coffee_5"));
				break;
			case 5:
				welcomeText.setBackgroundResource(getResourceId("color",
						"paycenter_skin_black_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_black_2"));
				titleLayout.setBackgroundResource(getResourceId("color",
						"paycenter_skin_black_3"));
				titleDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_black_4"));
				registerDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_black_5"));
				break;
			default:
				welcomeText.setBackgroundResource(getResourceId("color",
						"paycenter_skin_blue_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_blue_2"));
				titleLayout.setBackgroundResource(getResourceId("color",
						"paycenter_skin_blue_3"));
				titleDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_blue_4"));
				registerDivider.setBackgroundResource(getResourceId("color",
						"paycenter_skin_blue_5"));
				break;
			}
		} catch (Exception e) {
			// Failures while binding or colouring are logged rather than thrown, and setup
			// continues below.
			LogUtil.getInstance().logError("PaymentCenterLogin", e);
		}

		// Visibility follows PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE when initViews runs
		// from onCreate, so changing the flag affects only screens created afterwards.
		if (!PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE) {
			findPasswordText.setVisibility(View.GONE);
		} else {
			findPasswordText.setVisibility(View.VISIBLE);
		}

		// 注册监听器
		showPasswordIcon.setOnClickListener(new LoginClickListener(this));
		// Each view gets its own LoginClickListener bound to this activity; the help text uses
		// this class's onLongClick instead, and the password field's editor action goes to
		// LoginEditorActionListener.
		userListIcon.setOnClickListener(new LoginClickListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
		exitButton.setOnClickListener(new LoginClickListener(this));
		registerText.setOnClickListener(new LoginClickListener(this));
		autoRegisterText.setOnClickListener(new LoginClickListener(this));
		findPasswordText.setOnClickListener(new LoginClickListener(this));
		helpEmailText.setOnLongClickListener(this);
		passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(
				this));
	}

	/**
	 * 刷新UI 显示上次登录的用户
	 */
	private void refreshLoginInfo() {
		// The title becomes "登录", a tab and the app name only when that name is non-blank;
		// otherwise the layout's own title stays.
		if (PaymentConstants.MMY_APP_NAME != null
				&& PaymentConstants.MMY_APP_NAME.trim().length() > 0) {
			titleText.setText("登录" + "\t" + PaymentConstants.MMY_APP_NAME);
		}
		// When a user is recorded, both the fields and the text boxes take its name and password,
		// so the last account appears ready to log in; the name is also logged.
		if (PaymentConstants.NOW_LOGIN_USER != null) {
			userName = PaymentConstants.NOW_LOGIN_USER.getName();
			password = PaymentConstants.NOW_LOGIN_USER.getPassword();
			userNameEdit.setText(userName);
			passwordEdit.setText(password);

			LogUtil.getInstance().log("帐号: " + userName);
		}
	}

	/**
	 * 校验输入
	 */
	final boolean validateLogin() throws UnsupportedEncodingException {
		// Returns true only when the name is 2 to 16 GBK bytes and the password has at least six
		// characters. For example, "a" (1 byte) fails the name check, "ab" passes it, and a
		// 5-character password fails. Each failure posts one toast with what 101. The checked
		// exception comes from getBytes when GBK is unsupported.
		boolean flag = false;
		byte[] buff = userName.getBytes("GBK");
		if (buff.length == 0) { // 判断用户名是否为空
			showToast(101, "用户名不能为空");
		} else if ((buff.length >= 2 && buff.length <= 16)) {
			if (password.length() == 0) { // 判断密码是否为空
				showToast(101, "你忘了填写密码");
			} else if (password.length() < 6) {
				showToast(101, "密码长度应为6-13位");
			} else { // 输入全部合法
				flag = true;
			}
		} else { // 用户名长度不在2-16个字节之间
			showToast(101, "用户名长度应为3-15个字节");
		}
		return flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Creates the handler before setContentView, so showToast works even if inflating or
		// binding fails inside the try below.
		initHandler();
		try {
			setContentView(getResourceId("layout",
					"paycenter_activity_pay_center_login"));
			ActivityStack.getInstance().addActivity(this);
			initViews();
		} catch (Exception e) {
			// Layout or binding failures are logged and onCreate returns normally.
			LogUtil.getInstance().logError("PaymentCenterLogin", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 关闭当前界面
			// Removes the screen from ActivityStack before super handles the key; returning
			// super's result keeps the default back behaviour.
			ActivityStack.getInstance().removeActivity(this);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {

		// A long press on the help text shows a toast of the form "code:<version> 1:<channel>
		// 2:<channel>  3:<ad channel>". The first channel is read through ChannelUtil and the
		// others come from PaymentConstants.
		if (v == helpEmailText) {
			String channelStr = ChannelUtil.getInstance().getChannel(PaymentCenterLogin.this);

			StringBuffer sb = new StringBuffer();
			sb.append("code:" + PaymentConstants.SDK_VERSIONCODE
					+ " 1:" + channelStr + "  2:"
					+ PaymentConstants.MMY_CHANNEL + "  3:"
					+ PaymentConstants.MMY_AD_CHANNEL);
			Toast.makeText(PaymentCenterLogin.this, sb.toString(),
					Toast.LENGTH_LONG).show();
		}
		// Returning false leaves the long click unconsumed, so the view's own long-press handling
		// still runs.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The fields are refilled before super.onResume, so every return to this screen shows the
		// recorded user again, overwriting any text typed earlier.
		refreshLoginInfo();
		super.onResume();
	}

}
