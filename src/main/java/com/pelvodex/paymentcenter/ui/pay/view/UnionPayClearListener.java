/*
 * Click listener that sets the bank adapter's selectedPosition to -1, refreshes the list through
 * notifyDataSetChanged, and makes creditCardSelectedLayout visible.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.view.View;

class UnionPayClearListener implements View.OnClickListener {
	final UnionPayLayout layout;

	UnionPayClearListener(UnionPayLayout unionpaylayout) {
		super();
		layout = unionpaylayout;
	}
	public void onClick(View view) {
		layout.bankAdapter.selectedPosition = -1;
        layout.bankAdapter.notifyDataSetChanged();
        layout.creditCardSelectedLayout.setVisibility(View.VISIBLE);
    }
}
