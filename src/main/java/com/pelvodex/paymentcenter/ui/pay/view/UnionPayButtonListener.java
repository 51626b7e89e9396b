/*
 * Click listener that forwards every tap to its UnionPayLayout's startOrderRequest and holds no
 * state of its own.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.view.View;

class UnionPayButtonListener implements View.OnClickListener {
	final UnionPayLayout layout;

	UnionPayButtonListener(UnionPayLayout unionpaylayout) {
		super();
		layout = unionpaylayout;
	}
	public void onClick(View view) {
    	layout.startOrderRequest();
    }
}
