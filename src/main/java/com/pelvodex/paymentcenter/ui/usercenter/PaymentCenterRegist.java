/*
 * Drives the registration screen. onCreate inflates the layout, then creates the account access
 * object and RegistHandler and registers the activity with ActivityStack. It then finds the views,
 * colours them by skin index and sets the title. A user name is checked when its field loses focus
 * and again in validateInput; failures are reported as code-101 toasts through the handler.
 * showBindPhoneDialog builds a phone-binding dialog, and startBinding runs BindPhoneTask on a new
 * thread.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.business.dao.IAccountDao;
import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.AccountChecker;
import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceUtil;
import com.pelvodex.paymentcenter.util.ScreenHelper;

import java.io.UnsupportedEncodingException;

public class PaymentCenterRegist extends Activity implements
		View.OnFocusChangeListener {

	Button exitButton; // 退出按钮
	Button registButton; // 注册按钮
	EditText usernameInput;
	EditText passwordInput;

	/**
	 * These two fields are never filled by this class; RegistTask reads them, so whoever starts
	 * that task must set them first.
	 */
	String username;
	String password;
	
	/**
	 * Created in initDependencies; RegistTask calls regist on it from its worker thread.
	 */
	IAccountDao accountDao = null; 	// 网络访问层对象
	private TextView titleText = null;
	private TextView welcomeText = null;
	private RelativeLayout titleLayout = null;
	private LinearLayout welcomeDivider = null;
	private LinearLayout titleDivider = null;

	/**
	 * Created in initDependencies, before bindViews attaches listeners, so sendToastMessage and
	 * sendBundleMessage always have a target after onCreate.
	 */
	RegistHandler handler = null; // 注册窗体消息处理对象
	/**
	 * startBinding replaces it with a new dialog on each binding attempt.
	 */
	LoadingDialog progressDialog = null; // 注册过程动画提示框
	
	/**
	 * 通过资源名称找ID
	 * 
	 * @param type
	 *            :资源类型
	 * @param resourceName
	 *            :资源名称
	 * @return 资源ID
	 */
	private int getResourceId(String type, String resourceName) {
		// Resolves resources by name through ResourceUtil rather than compile-time R fields, so
		// every lookup depends on the names used here matching the packaged resources.
		return ResourceUtil.getInstance().getResourceId(this, type, resourceName);
	}
	
	/**
	 * 设置顶部title
	 */
	private void applyAppTitle() {
		// A null or blank app name leaves the title the layout defines.
		if (PaymentConstants.MMY_APP_NAME != null
				&& PaymentConstants.MMY_APP_NAME.trim().length() > 0) {
			// Example: with the app name set to Demo, the title reads the registration label, a
			// tab, then Demo.
			titleText.setText("注册\t" + PaymentConstants.MMY_APP_NAME);
		}
	}

	/**
	 * 通过messag向handler发送消息
	 * 
	 * @param msgNumber
	 * @param bundle
	 */
	void sendBundleMessage(int msgNumber, Bundle bundle) {
		// Message.obtain takes a pooled message. The bundle keys are whatever the caller chose;
		// RegistTask, for example, sends uid, username, token and session with code 102.
		Message msg = Message.obtain();
		msg.what = msgNumber;
		msg.setData(bundle);
		this.handler.sendMessage(msg);
	}

	/**
	 * 发送消息进行Toast提示
	 * 
	 * @param what
	 * @param promptInfo
	 */
	void sendToastMessage(int what, String promptInfo) {
		// The text goes under the toast key so the handler can read it back from the message data.
		// validateInput and onFocusChange pass 101 for input errors, and RegistTask passes 103 for
		// a failed registration.
		Bundle bundle = new Bundle();
		bundle.putString("toast", promptInfo);
		Message message = Message.obtain();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	/**
	 * 开始绑定手机
	 * 
	 * @param context
	 * @param bundle
	 * @param alertDialog
	 * @param editTextUserPhone
	 */
	final void startBinding(Context context, Bundle bundle, Dialog alertDialog,
			EditText editTextUserPhone) {
		// The task receives the phone field, the bundle, the context and the binding dialog; the
		// network work happens on the new thread, not here.
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage("正在绑定。。");
		new Thread(new BindPhoneTask(this,
				editTextUserPhone, bundle, context, alertDialog)).start();
	}
	
	/**
	 * 初始化各位对象
	 */
	private void initDependencies() {
		// The handler must exist before bindViews attaches listeners that send messages. The
		// activity is registered with ActivityStack, which removeActivity later uses.
		accountDao = AccountFactory.createFactory(this);
		handler = new RegistHandler(this);
		ActivityStack.getInstance().addActivity(this);
	}

	/**
	 * 查找节点
	 */
	private void bindViews() {
		// This must run after setContentView; before that, findViewById finds nothing and the
		// fields below are set to null.
		exitButton = this.findViewById(this.getResourceId("id", "btn_regist_exit"));
		registButton = this.findViewById(this.getResourceId("id", "btn_regist_regist"));
		usernameInput = this.findViewById(this.getResourceId("id", "et_regist_user_name"));
		passwordInput = this.findViewById(this.getResourceId("id", "et_regist_password"));
		welcomeText = this.findViewById(this.getResourceId("id", "tv_regist_welcome"));
		titleDivider = this.findViewById(this.getResourceId("id", "la_regist_divider_title"));
		welcomeDivider = this.findViewById(this.getResourceId("id", "la_regist_divider_welcome"));
		titleLayout = this.findViewById(this.getResourceId("id", "ra_regist_title"));
		titleText = this.findViewById(this.getResourceId("id", "tv_regist_title"));
		// 应用皮肤
		switch(PaymentConstants.MMY_USERCENTER_SKIN_INDEX){
			// Indices 0 to 5 each select a colour set, applied to the welcome text, the welcome
			// divider, the title bar and the title divider with suffixes 1 to 4 in that order. Any
			// other index, including a negative one, falls back to the same set as index 1.
			case 0:
				welcomeText.setBackgroundResource(getResourceId("color", "paycenter_skin_green_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_green_2"));
				titleLayout.setBackgroundResource(getResourceId("color", "paycenter_skin_green_3"));
				titleDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_green_4"));
				break;
			case 1:
				welcomeText.setBackgroundResource(getResourceId("color", "paycenter_skin_blue_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_blue_2"));
				titleLayout.setBackgroundResource(getResourceId("color", "paycenter_skin_blue_3"));
				titleDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_blue_4"));
				break;
			case 2:
				welcomeText.setBackgroundResource(getResourceId("color", "paycenter_skin_red_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_red_2"));
				titleLayout.setBackgroundResource(getResourceId("color", "paycenter_skin_red_3"));
				titleDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_red_4"));
				break;
			case 3:
				welcomeText.setBackgroundResource(getResourceId("color", "paycenter_skin_orange_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_orange_2"));
				titleLayout.setBackgroundResource(getResourceId("color", "paycenter_skin_orange_3"));
				titleDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_orange_4"));
				break;
			case 4:
				welcomeText.setBackgroundResource(getResourceId("color", "paycenter_skin_coffee_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_coffee_2"));
				titleLayout.setBackgroundResource(getResourceId("color", "paycenter_skin_coffee_3"));
				titleDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_coffee_4"));
				break;
			case 5:
				welcomeText.setBackgroundResource(getResourceId("color", "paycenter_skin_black_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_black_2"));
				titleLayout.setBackgroundResource(getResourceId("color", "paycenter_skin_black_3"));
				titleDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_black_4"));
				break;
			default :
				welcomeText.setBackgroundResource(getResourceId("color", "paycenter_skin_blue_1"));
				welcomeDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_blue_2"));
				titleLayout.setBackgroundResource(getResourceId("color", "paycenter_skin_blue_3"));
				titleDivider.setBackgroundResource(getResourceId("color", "paycenter_skin_blue_4"));
				break;
		}
		// 退出按钮监听器
		exitButton.setOnClickListener(new RegistClickListener(this));
		// 注册按钮监听器
		registButton.setOnClickListener(new RegistClickListener(this));
		// 用户名输入框焦点改变监听器
		usernameInput.setOnFocusChangeListener(this);
		// 密码输入框键盘行为监听器
		passwordInput.setOnEditorActionListener(new RegistEditorActionListener(this));

	}

	/**
	 * 验证注册输入信息
	 * 
	 * @throws UnsupportedEncodingException
	 */
	final boolean validateInput() throws UnsupportedEncodingException {
		// Returns true only if every check passes; the first check that fails posts one code-101
		// toast and returns false.
		boolean res = false;

		// Values are re-read from the fields into locals that shadow the username and password
		// fields without changing them.
		String password = this.passwordInput.getText().toString().trim();
		String username = this.usernameInput.getText().toString().trim();
		// Length is counted in GBK bytes, not characters, and a Chinese character takes two bytes.
		// A five-character Chinese name is 10 bytes and passes; an eight-character one is 16 bytes
		// and is rejected.
		byte[] userNameArray = username.getBytes("GBK");

		// 进行各项注册验证
		if (userNameArray.length == 0) {
			this.sendToastMessage(101,
					"用户名不能为空");
		} else if (userNameArray.length < 3 || userNameArray.length > 15) {
			this.sendToastMessage(101,
					"用户名长度应为3-15个字节");
		} else if (username.indexOf("星河") == 0) {
			// indexOf returning 0 means the name begins with the reserved prefix; a name that
			// contains it anywhere else passes.
			this.sendToastMessage(101,
					"以星河开头的用户名已被系统保留,请选用其它用户名");
		} else if (password.length() == 0) {
			this.sendToastMessage(101,
					"你忘了填写密码");
		} else if (password.length() < 6) {
			this.sendToastMessage(101,
					"密码长度应为6-13位");
		} else {
			// The format rule itself lives in AccountChecker; only passwords of six or more
			// characters reach it.
			if (!AccountChecker.getInstance().isValidPassword(password)) {
				this.sendToastMessage(101,
						"密码格式不对，必须包含小写字母和数字,不能包含中文");
			} else {
				res = true;
			}
		}

		return res;
	}
	
	/**
	 * 从activity栈中删除当前activity
	 */
	private void removeActivity(){
		// Called by onKeyDown for the back key.
		ActivityStack.getInstance().removeActivity(this);
	}

	/**
	 * 弹出绑定手机对话框，以便提高账号安全性
	 * 
	 * @param context
	 * @param bundle
	 */
	public void showBindPhoneDialog(final Context context, final Bundle bundle) {
		if (context == null) {
			return;
		}
		// 获取Dialog
		Dialog alertDialog = new Dialog(context,
				ResourceUtil.getInstance().getResourceId(context, "style", "paycenter_dialogstyle"));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引用Dialog界面
		LinearLayout bindphoneDialogLayout = (LinearLayout) inflater.inflate(
				ResourceUtil.getInstance().getResourceId(context, "layout",
						"paycenter_dialog_bindphone"), null);
		// 获取Dialog里控件
		LinearLayout bindPhoneLayout = bindphoneDialogLayout
				.findViewById(ResourceUtil.getInstance().getResourceId(context, "id",
						"la_bindphone"));
		// The buttons and the phone field are looked up inside the la_bindphone container, not in
		// the whole inflated layout.
		Button buttonSubmit = bindPhoneLayout
				.findViewById(ResourceUtil.getInstance().getResourceId(context, "id",
						"btn_bindphone_submit"));
		Button buttonCancel = bindPhoneLayout
				.findViewById(ResourceUtil.getInstance().getResourceId(context, "id",
						"btn_bindphone_cancel"));
		EditText editTextBindphone = bindPhoneLayout
				.findViewById(ResourceUtil.getInstance().getResourceId(context, "id",
						"et_paycenter_bindphone_phone"));
		// 取消按钮监听器
		buttonCancel
				.setOnClickListener(new RegistSuccessClickListener(this, bundle, alertDialog));
		// 提交按钮监听器
		buttonSubmit.setOnClickListener(new PhoneBindClickListener(this,
				context, bundle, alertDialog, editTextBindphone));
		// Screen size is read first so the dialog window can be sized as a fixed fraction of it.
		int screenHeight = ScreenHelper.getInstance().getScreenHeight(context);
		int screenWidth = ScreenHelper.getInstance().getScreenWidth(context);
		// 将布局设置给Dialog
		alertDialog.setContentView(bindphoneDialogLayout);
		// 获取当前Activity所在的窗体
		Window dialogWindow = alertDialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// For a 720x1280 screen this gives a width of 576 and a height of 1024, centred (y offset 0).
		layoutParams.y = 0;
		layoutParams.width = (int) (screenWidth * 0.8);
		layoutParams.height = (int) (screenHeight * 0.8);
		// setAttributes must follow the edits to layoutParams for them to take effect on the
		// window.
		dialogWindow.setAttributes(layoutParams);
		// Touches outside the dialog are ignored, which leaves the buttons and the back key as the
		// ways to leave it.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 通过配置文件注入布局
		this.setContentView(this.getResourceId("layout",
				"paycenter_activity_pay_center_regist"));
		this.initDependencies();
		this.bindViews();
		// applyAppTitle needs titleText, which bindViews assigns.
		this.applyAppTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Checks the name when its field loses focus, repeating the first three checks of
		// validateInput so the user learns of a bad name before submitting; the password is not
		// checked here.
		if (view == this.usernameInput) {
			if (!hasFocus) {
				String username = this.usernameInput.getText().toString()
						.trim();
				byte[] userNameArray = null;
				try {
					// Uses the same GBK byte count as validateInput, so both give the same verdict
					// on a name.
					userNameArray = username.getBytes("GBK");
				} catch (Exception e) {
					
					LogUtil.getInstance().logError("PaymentCenterRegist",e);
				}
				// 进行各项注册验证
				if (userNameArray.length == 0) {
					this.sendToastMessage(
							101, "用户名不能为空");
				} else if (userNameArray.length < 3
						|| userNameArray.length > 15) {
					this.sendToastMessage(
							101, "用户名长度应为3-15个字节");
				} else if (username.indexOf("星河") == 0) {
					this.sendToastMessage(
							101,
							"以星河开头的用户名已被系统保留,请选用其它用户名");
				}
			}
		}
	}

	/**
	 * 按键监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key also removes this activity from ActivityStack.
			PaymentCenterRegist.this.removeActivity();
			break;
		default:
			break;
		}

		// Every key, back included, still goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
