/*
 * Click handler that fills a new DownBean from the two text fields plus fixed values, installs a
 * fresh download listener and passes the bean to DownService.
 */
package com.welrerio.ge.down;

import android.view.View;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.util.Constants;

class StartDownloadListener implements View.OnClickListener {

	final MainActivity activity;

	StartDownloadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before the service connection sets downService are ignored.
		if (activity.downService != null) {
			String msg = activity.edit.getText().toString();
			activity.downBean = new DownBean();
			activity.downBean.setId("1000");
			activity.downBean.setPackageName("com.pelvodex.market.ui");
			activity.downBean.setPostfix(".apk");
			activity.downBean.setSavePath(Constants.FILE_DOWNLOAD_PATH);
			activity.downBean.setTitle(activity.title.getText().toString()
					+ msg);
			activity.downBean
			.setLink("http://apk.appstore.example/2014/01/03/48/487128/AppMarket_V2.0.apk");

			activity.downBean.setDataType("1");
			// The file name joins id, an underscore, title and postfix: title "Game" with edit
			// text "A" gives "1000_GameA.apk".
			activity.downBean.setSaveFileName(activity.downBean.getId() + "_"
					+ activity.downBean.getTitle() + activity.downBean.getPostfix());
			// The listener is installed before down so it is in place when the new download
			// begins.
			activity.setDownListener();
			activity.downService.down(activity.downBean);
		}
	}
}
