/*
 * Lets a stored user complete or change account details. onCreate inflates the layout found by
 * name, registers the screen with ActivityStack and calls initViews, which binds the views,
 * attaches the click and editor listeners and fills the fields from PaymentUserInfoUtil.
 * validateInput checks the current field contents and reports each failure through showToast,
 * which posts to the handler created in onResume. A stored name starting with 示例 gets its old
 * password prefilled and locked, while any other account gets the name field locked instead.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.pelvodex.paymentcenter.util.AccountChecker;
import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.PaymentUserInfoUtil;
import com.pelvodex.paymentcenter.util.ResourceUtil;
import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;

import java.io.UnsupportedEncodingException;

/**
 * 完善用户信息
 */
public class PaymentCenterCompleteInfo extends Activity{
	EditText userNameEdit , oldPasswordEdit , newPasswordEdit , phoneEdit = null;
	Button submitButton , exitButton = null;
	private String userName;
	String userPhone = "" , password , newPassword , newPhone;
	/**
	 * Created anew in every onResume, so showToast depends on onResume having run at least once.
	 */
	private CompleteInfoHandler messageHandler = null;
	private PaymentUserInfoUtil userInfoUtil = null;
	LoadingDialog progressDialog = null;
	/**
	 * 记录UI控件
	 */
	private void initViews() {
		userNameEdit = findViewById(ResourceUtil.getInstance().getResourceId(this, "id","et_completeinfo_user_name"));
		oldPasswordEdit = findViewById(ResourceUtil.getInstance().getResourceId(this, "id","et_completeinfo_old_password"));
		newPasswordEdit = findViewById(ResourceUtil.getInstance().getResourceId(this, "id","et_completeinfo_new_password"));
		phoneEdit = findViewById(ResourceUtil.getInstance().getResourceId(this, "id","et_completeinfo_phone"));
		submitButton = findViewById(ResourceUtil.getInstance().getResourceId(this, "id","btn_completeinfo_submit"));
		exitButton = findViewById(ResourceUtil.getInstance().getResourceId(this, "id","btn_completeinfo_exit"));
		exitButton.setOnClickListener(new CompleteInfoClickListener(this));// 注册事件
		submitButton.setOnClickListener(new CompleteInfoClickListener(this));
		phoneEdit.setOnEditorActionListener(new CompleteInfoEditorListener(this));
		loadUserInfo();
	}
	/**
	 * Packs the text under the key "toast" and sends it with the given what code, so the handler
	 * decides how to show it; validateInput always passes 101.
	 */
	final void showToast(int what , String text) {
		Bundle bundle = new Bundle();bundle.putString("toast", text);
		Message message = Message.obtain();
		message.what = what;
		message.setData(bundle);
		messageHandler.sendMessage(message);
	}
	/*
	 * 加载存储的用户信息 
	 */
	private void loadUserInfo() {
		// Values come from the PaymentUserInfoUtil singleton; userName must be non-null for the
		// prefix test below.
		userInfoUtil = PaymentUserInfoUtil.getInstance(this);
		userName = userInfoUtil.getUserName();
		userPhone = userInfoUtil.getUserPhone();
		password = userInfoUtil.getPass();
		userNameEdit.setText(userName);
		phoneEdit.setText(userPhone);
		// indexOf(...)==0 is a starts-with test: for such names the old password comes prefilled
		// and locked, otherwise the name is locked.
		if(userName.indexOf("示例")==0){
			oldPasswordEdit.setText(password);
			oldPasswordEdit.setEnabled(false);
		}else{
			userNameEdit.setEnabled(false);
		}
	}
	// 校验输入,返回一个布尔值
		final boolean validateInput() throws UnsupportedEncodingException {
			boolean flag = false;
			String oldPwd = this.oldPasswordEdit.getText().toString().trim();
			String newPwd = this.newPasswordEdit.getText().toString().trim();
			String user = this.userNameEdit.getText().toString().trim();
			String phone = this.phoneEdit.getText().toString().trim();
			byte[] buff = user.getBytes("GBK");
			if(phone.length() != 0&&!phone.trim().equals("")){
				// A typed phone must be exactly 11 characters; a 10-character entry is rejected
				// before any password check.
				if(phone.length()!=11){
					showToast(101,"手机号码好像不对哦，请重新输入");
				}else{
					if(user.indexOf("示例")==0){
						// An empty new password returns true at once, skipping the name and
						// old-password checks.
						if(user.indexOf("示例")==0&&newPwd.trim().equals(""))
							return true;
						if(user.indexOf("示例")==0&&!newPwd.equals("")&&!newPwd.equals(oldPwd))
							showToast(101, "以示例开头的帐号已被系统保留，请换个帐号");
						else{
							if(buff.length == 0)
								showToast(101, "用户名不能为空");
							else if(buff.length < 3 || buff.length > 15)
								showToast(101, "用户名长度应为3-15个字节");
							else if (oldPwd.length()==0)//判断旧密码是否为空
								showToast(101, "你没有填写旧密码");//旧密码为空，提示用户填写旧密码
							else if(oldPwd.length()<6)//判断旧密码长度是否小于6
								showToast(101, "密码长度至少六位");//密码长度小于6，提示用户修改密码
							else if(user.indexOf("示例")==0&&!user.equals(userName)&&newPwd.equals(oldPwd))
								showToast(101, "您还没有修改密码。");
							else if(user.indexOf("示例")==0&&!newPwd.equals(oldPwd))
								showToast(101, "含有示例的帐号已被系统保留，请换个帐号。");
							else if (newPwd.length()==0)//判断新密码是否为空
								showToast(101, "你没有填写新密码");//新密码为空，提示用户填写新密码
							else if(newPwd.length()<6)//判断新密码长度是否小于6
								showToast(101, "密码长度至少六位");//密码长度小于6，提示用户修改密码
							else if(oldPwd.equals(newPwd))
								showToast(101, "新密码和旧密码一样，请重新输入");//新旧密码相同
							else if(newPwd!=null&&!newPwd.trim().equals("")&& !AccountChecker.getInstance().isValidPassword(newPwd)){
								showToast(101, "新的密码密码格式不对，必须包含小写字母和数字,不能包含中文");
							}else
								flag = true;
						}
					}else if(!oldPwd.trim().equals("")||!newPwd.trim().equals("")){//旧密码或新密码不为空
						if(buff.length == 0)//判断用户名是否为空
							showToast(101, "用户名不能为空");//用户名为空，提示用户填写用户名
						else if(buff.length < 3 || buff.length > 15)//判断用户名长度是否为3-15
							showToast(101, "用户名长度应为3-15个字节");
						else if (newPwd.equals("")||newPwd.length()<6)//判断新密码是否为空或过短
							showToast(101, "新的密码长度至少六位");
						else if(oldPwd.equals("")||oldPwd.length()<6)//判断旧密码是否为空或过短
							showToast(101, "旧的密码长度至少六位");
						else if(newPwd.length() != 0 && oldPwd.length() != 0 && oldPwd.equals(newPwd))//新旧密码相同
							showToast(101, "新密码和旧密码一样，请重新输入");//新旧密码相同
						else if(newPwd!=null&&!newPwd.trim().equals("")&& !AccountChecker.getInstance().isValidPassword(newPwd)){
							showToast(101, "新的密码格式不对，必须包含小写字母和数字,不能包含中文");
						}else if(userName.indexOf("示例")!=0&&oldPwd!=null&&!oldPwd.trim().equals("")&& !AccountChecker.getInstance().isValidPassword(oldPwd)){
							showToast(101, "旧的密码格式不对，必须包含小写字母和数字,不能包含中文");
						}else
							flag = true;           //都通过
					}else
						flag = true;           //新旧密码都为空,不修改密码
				}
			}else{
				// Without a phone both passwords are required: a name of 3 to 15 GBK bytes, a 示例
				// name equal to the stored one, old and new passwords of at least six characters
				// that differ, and a new one that AccountChecker accepts.
				if(buff.length == 0)
					showToast(101, "用户名不能为空");
				else if(buff.length < 3 || buff.length > 15)
					showToast(101, "用户名长度应为3-15个字节");
				else if(user.indexOf("示例")==0&&!user.equals(userName))
					showToast(101, "含有示例的帐号已被系统保留，请换个帐号");
				else if (oldPwd.length()==0)//判断旧密码是否为空
					showToast(101, "你没有填写旧密码");//旧密码为空，提示用户填写旧密码
				else if(oldPwd.length()<6)//判断旧密码长度是否小于6
					showToast(101, "密码长度至少六位");//密码长度小于6，提示用户修改密码
				else if(user.indexOf("示例")==0&&!user.equals(userName)&&newPwd.equals(oldPwd))
					showToast(101, "您还没有修改密码。");
				else if(user.indexOf("示例")==0&&!newPwd.equals(oldPwd))
					showToast(101, "含有示例的帐号已被系统保留，请换个帐号。");
				else if (newPwd.length()==0)//判断新密码是否为空
					showToast(101, "你没有填写新密码");//新密码为空，提示用户填写新密码
				else if(newPwd.length()<6)//判断新密码长度是否小于6
					showToast(101, "密码长度至少六位");//密码长度小于6，提示用户修改密码
				else if(oldPwd.equals(newPwd))
					showToast(101, "新密码和旧密码一样，请重新输入");//新旧密码相同
				else if(newPwd!=null&&!newPwd.trim().equals("")&& !AccountChecker.getInstance().isValidPassword(newPwd)){
					showToast(101, "新的密码密码格式不对，必须包含小写字母和数字,不能包含中文");
				}else
					flag = true;
			}
			return flag;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(ResourceUtil.getInstance().getResourceId(this, "layout","paycenter_activity_pay_center_complete_info"));
			ActivityStack.getInstance().addActivity(this);
			initViews();
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			// Removes the screen from ActivityStack before super handles the key, so the stack
			// stops holding it as back closes it.
			case KeyEvent.KEYCODE_BACK:// 关闭当前界面
				ActivityStack.getInstance().removeActivity(this);
				break;
			default:
				break;
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Each resume replaces the handler, so later toasts go to the newest instance.
			messageHandler = new CompleteInfoHandler(this);// 实例化handler
		}
}
