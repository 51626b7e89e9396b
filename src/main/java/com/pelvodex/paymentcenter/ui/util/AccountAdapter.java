/*
 * Backs a dropdown of saved accounts: each row is a TextView showing a UserBean's name, with that
 * UserBean stored as the row's tag. The adapter itself is the click listener of every row, and a
 * click posts message 111 carrying the tag to PaymentCenterLogin.mainHandler.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterLogin;
import com.pelvodex.paymentcenter.util.ResourceUtil;

import java.util.List;

/**
 * 登录界面已保存帐号的下拉列表，点击一行后通知登录界面（消息111）
 */
public class AccountAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context context;

	/** UserBean列表 */
	private final List users;

	public AccountAdapter(Context context, List users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its padding, color and listener, so only its text and tag change
		// per position; convertView must be a TextView this adapter made.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setPadding(20, 20, 20, 20);
			row.setTextColor(context.getResources().getColor(ResourceUtil.getInstance()
					.getResourceId(context, "color", "paycenter_big_black")));
			row.setOnClickListener(this);
		}
		UserBean user = (UserBean) users.get(position);
		row.setText(user.getName());
		row.setTag(user);
		return row;
	}

	@Override
	public void onClick(View v) {
		Message msg = Message.obtain();
		msg.what = 111;
		// getView resets the tag on every bind, so this is the user the clicked row shows right
		// now.
		msg.obj = v.getTag();
		PaymentCenterLogin.mainHandler.sendMessage(msg);
	}

}
