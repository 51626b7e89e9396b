/*
 * Stand-in for the UnionPay (Payeco) payment plug-in's entry screen, a billing component that is
 * not available here. It takes the request XML from the "upPay.Req" extra and closes without
 * paying.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PayecoPluginLoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String request = getIntent().getStringExtra("upPay.Req");
		Log.i("PayecoPlugin", "stand-in plug-in, not paid: " + request);
		setResult(RESULT_CANCELED);
		finish();
	}
}
