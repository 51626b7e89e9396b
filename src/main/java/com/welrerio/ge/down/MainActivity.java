/*
 * Screen that starts and binds DownService when created, then uses one button to begin a download
 * and another to cancel it. Downloads start only once downService is set; until then the start
 * button does nothing. Updates reach handler through sendMessage, which carries only a type code,
 * and round turns byte counts into short K or M text for display.
 */
package com.welrerio.ge.down;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.service.DownService;
import com.welrerio.ge.util.MMYLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.cocos2dx.ntxz49you.pelvodex.R;

public class MainActivity extends Activity {

	private Button button;

	private final int UPDATE_DOWN_MESS = 1;

	private Button cancel = null;
	EditText edit = null;
	EditText title = null;
	DownService downService = null;

	//声明下载信息，下载速度，下载进度条
	TextView tv_down_mess = null; 
	TextView tv_downSpeed = null;
	ProgressBar pb_downloadbar = null;

	private void logMessage(String msg) {
		MMYLog.i(this.getClass().toString(), msg);
	}

	private void logError(Throwable ex) {
		MMYLog.e(this.getClass().toString(), ex);
	}

	StringBuilder sb = new StringBuilder();

	/**
	 * Starting the service before binding keeps it running apart from the binding, and
	 * BIND_AUTO_CREATE creates it if it is not yet running.
	 */
	private void binService() {
		final Intent intent = new Intent(this, DownService.class);
		startService(intent);
		bindService(intent, new DownServiceConnection(this),
				Context.BIND_AUTO_CREATE);
	}

	DownBean downBean = null;

	/**
	 * Divides by 1024 once for kilobytes and again above 1024 K for megabytes: 1536 gives "1.5K",
	 * 2097152 gives k = 2048, then m = 2 and "2.00M". Zero or negative input returns an empty
	 * string.
	 */
	public static String round(double value) {
		String r = "";
		if (value > 0) {
			//XXX 关于数字的处理要完善
			DecimalFormat df = new DecimalFormat("#.0");
			double k = value / 1024;
			if (k > 1024) {
				df = new DecimalFormat("#.00");
				double m = k / 1024;
				r = df.format(new BigDecimal(m)) + "M";
			} else {
				r = df.format(new BigDecimal(k)) + "K";
			}
		}
		return r;
	}

	/**
	 * Takes a Message from handler's pool and sets only what, so the receiving side acts on the
	 * type code alone.
	 */
	final void sendMessage(int type) {
		Message msgObj = handler.obtainMessage();
		msgObj.what = type;
		handler.sendMessage(msgObj);
	}

	/**
	 * Needs downService to be set first; each call installs a new DownloadListener built on this
	 * activity.
	 */
	final void setDownListener() {
		downService
		.setOnDownListener(new DownloadListener(this));
	}

	Handler handler = new UpdateHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		button = findViewById(R.style.paycenter_tab_button_normal_style);
		title = findViewById(R.style.paycenter_dialogstyle);
		edit = findViewById(R.style.paycenter_notitle_dialog_style);
		button = findViewById(R.style.paycenter_tab_button_normal_style);
		cancel = findViewById(R.style.paycenter_tab_button_pressed_style);

		pb_downloadbar=findViewById(R.style.paycenter_top_tab_style);
		tv_down_mess=findViewById(R.style.paycenter_text_12_light_black);
		tv_downSpeed=findViewById(R.style.paycenter_ck_style);

		binService();
		cancel.setOnClickListener(new CancelClickListener(this));
		// 绑定下载
		button.setOnClickListener(new StartDownloadListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
