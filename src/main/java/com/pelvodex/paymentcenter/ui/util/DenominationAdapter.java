/*
 * Backs a single-choice list of any items, each shown through String.valueOf. A click sends the
 * constructor's what code to the given handler, with arg1 set to the row position and obj to the
 * item, and leaves the meaning to that handler; MMYPayMain uses code 104 for contact types.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceUtil;

import java.util.List;

/**
 * 选择列表（充值卡类型、面额等）：点击一行时向handler发送what消息，obj为该项，arg1为其位置
 */
public class DenominationAdapter extends BaseAdapter {

	private final Context context;

	/** 点击时发送的消息 */
	private final int what;

	@SuppressWarnings("rawtypes")
	private final List items;

	private final Handler handler;

	public DenominationAdapter(Context context, int what,
			@SuppressWarnings("rawtypes") List items, Handler handler) {
		this.context = context;
		this.what = what;
		this.items = items;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = new TextView(context);
		row.setPadding(30, 24, 30, 24);
		// A null element is shown as the text "null".
		row.setText(String.valueOf(items.get(position)));
		row.setTextColor(context.getResources().getColor(
				ResourceUtil.getInstance().getId(context, "color", "paycenter_big_black")));
		// A new row and listener are built on every call, so the position held by the listener
		// always matches the row shown.
		row.setOnClickListener(new RowClickListener(position));
		return row;
	}

	/** 一行的点击 */
	private class RowClickListener implements View.OnClickListener {

		private final int position;

		RowClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// arg2 is always 0; obtainMessage reuses a pooled Message and targets it at this
			// handler.
			Message msg = handler.obtainMessage(what, position, 0, items.get(position));
			handler.sendMessage(msg);
		}
	}
}
