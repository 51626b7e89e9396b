/*
 * Builds one cell per bank with its icon above its name, pairing names and drawableNames by index.
 * getView reads selectedPosition when it builds a cell, so a change takes effect only when cells
 * are rebuilt, for example after notifyDataSetChanged.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceUtil;

/**
 * 银联支付支持的银行列表：图标和名称，选中的银行加底色
 */
public class BankAdapter extends BaseAdapter {

	private final Context context;

	/** 银行名称 */
	private final String[] names;

	/** 银行图标的资源名 */
	private final String[] drawableNames;

	/** 选中的银行，-1表示未选银行 */
	public int selectedPosition = -1;

	public BankAdapter(Context context, String[] names, String[] drawableNames) {
		this.context = context;
		this.names = names;
		this.drawableNames = drawableNames;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceUtil ru = ResourceUtil.getInstance();
		// Every call builds a fresh cell and ignores convertView, so no icon, text or highlight
		// carries over between positions.
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER);
		item.setPadding(8, 8, 8, 8);
		ImageView icon = new ImageView(context);
		icon.setImageResource(ru.getId(context, "drawable", drawableNames[position]));
		item.addView(icon);
		TextView name = new TextView(context);
		name.setText(names[position]);
		name.setTextColor(context.getResources().getColor(
				ru.getId(context, "color", "paycenter_big_black")));
		item.addView(name);
		// Only the cell at selectedPosition gets the highlight color; -1 matches no position, so
		// nothing is highlighted.
		item.setBackgroundResource(ru.getId(context, "color",
				position == selectedPosition ? "paycenter_skin_blue_5" : "paycenter_white"));
		return item;
	}
}
