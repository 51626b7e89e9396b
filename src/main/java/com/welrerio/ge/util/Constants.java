package com.welrerio.ge.util;

import android.os.Environment;

/**
 * 下载模块常量
 */
public class Constants {

	/** 下载文件的存储文件夹（外部存储上） */
	public static final String FILE_DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/welrerio/download/";
}
