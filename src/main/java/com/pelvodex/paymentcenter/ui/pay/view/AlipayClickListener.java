/*
 * Forwards every click on the view it is registered to straight to startPay on the AlipayLayout
 * given at construction.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.view.View;

class AlipayClickListener implements View.OnClickListener{
    final AlipayLayout alipayLayout;	

    AlipayClickListener(AlipayLayout alipayLayout){
		this.alipayLayout=alipayLayout;	
    }
    @Override
    public void onClick(View view) {
			alipayLayout.startPay();
    }
}
