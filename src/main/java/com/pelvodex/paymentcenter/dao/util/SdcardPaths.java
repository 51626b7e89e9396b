package com.pelvodex.paymentcenter.dao.util;

import android.os.Environment;

/**
 * sdcard上的存放路径
 */
public class SdcardPaths {

	/** 帐号文件夹，其下按应用包名分目录，每个帐号一个.payaccount文件 */
	public static final String ACCOUNT_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/paycenter/account/";
}
