/*
 * Runs only when the shared download service exists; otherwise the click does nothing. It builds a
 * DownBean for the update package from the owner's update_url, registers the owner's download
 * listener, and starts the download. It then swaps the hint text for a progress bar reset to 0.
 */
package com.pelvodex.paymentcenter.ui;

import android.view.View;

import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.util.Constants;

/**
 * 升级对话框的“立即更新”：通过下载服务下载新版本，显示进度条
 */
class DownloadClickListener implements View.OnClickListener {

	/** 支付中心实例 */
	final PaymentCenterInstance owner;

	DownloadClickListener(PaymentCenterInstance paymentCenterInstance) {

		owner = paymentCenterInstance;

	}

	@Override
	public void onClick(View v) {

		if (PaymentCenterInstance.downService != null) {

			owner.downBean = new DownBean();
			owner.downBean.setId(PaymentConstants.MMY_APPKEY);
			owner.downBean.setDataType("1");
			owner.downBean.setTitle(PaymentConstants.MMY_APP_NAME);
			owner.downBean.setLink(owner.update_url);
			owner.downBean.setPostfix(".apk");
			owner.downBean.setSavePath(Constants.FILE_DOWNLOAD_PATH);
			// The file name is id, underscore, title and postfix. For example, app key "abc" and
			// title "Demo" give "abc_Demo.apk".
			owner.downBean.setSaveFileName(owner.downBean.getId() + "_"
					+ owner.downBean.getTitle() + owner.downBean.getPostfix());

			owner.setDownListener();
			PaymentCenterInstance.downService.down(owner.downBean);

			owner.tv_remond.setVisibility(View.GONE);
			owner.pb.setProgress(0);
			owner.pb.setVisibility(View.VISIBLE);

		}

	}

}
