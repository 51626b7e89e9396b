/*
 * On a worker thread, sends the user name, the old and new password and the old and new phone
 * through the account layer, then parses the JSON reply. It reports the outcome through showToast,
 * with code 103 on success and 102 otherwise.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.util.LogUtil;

import org.json.JSONObject;

/**
 * 完善资料任务类
 * 在异步线程中提交用户完善资料数据并处理返回JSON结果
 */
class CompleteInfoTask implements Runnable{
	
	final PaymentCenterCompleteInfo info;
	
	CompleteInfoTask(PaymentCenterCompleteInfo info){
		this.info = info;
	}

	@Override
	public void run() {
		try{
			// 获取用户输入的数据
			String userName = info.userNameEdit.getText().toString();
			// 将数据提交到网络访问层，并获取返回结果JSON
			String returnJSON = AccountFactory.createFactory(info).completeInfo(userName, info.password, info.newPassword, info.userPhone, info.newPhone);
			// 创建JSONObject对象
			JSONObject jsonObject = new JSONObject(returnJSON);
			// 判断返回Code提醒用户
			if(jsonObject.getString("completeCode").equals("success")){
				info.showToast(103, "完善资料成功");
			}
			else{
				String message = jsonObject.getString("message");
				info.showToast(102, message);
			}
		}catch(Exception e){
			LogUtil.getInstance().logError("PaymentCenterCompeleteInfo",e);
			// Any exception, including a missing completeCode or message key, ends here; the
			// exception message, which can be null, becomes the failure text.
			info.showToast(102, e.getMessage());
		}
	}

}
