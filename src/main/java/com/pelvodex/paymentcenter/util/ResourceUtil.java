/*
 * Looks up resource ids by type and name at runtime in the package of the given Context, so code
 * can reach layouts, ids and strings without compile-time references. getIdentifier and getId are
 * aliases of getResourceId.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class ResourceUtil {

	private static ResourceUtil instance = null;

	private ResourceUtil() {
	}

	public static synchronized ResourceUtil getInstance() {
		if (instance == null) {
			instance = new ResourceUtil();
		}
		return instance;
	}

	/**
	 * @param type 资源类型，如layout、id、string
	 * @param name 资源名
	 * @return 资源id，找不到时为0
	 */
	public int getResourceId(Context context, String type, String name) {
		// Resources must exist in the package returned by context.getPackageName(). getIdentifier
		// returns 0 when nothing matches, and 0 is never a valid resource id.
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	/** 同getResourceId */
	public int getIdentifier(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}

	/** 同getResourceId */
	public int getId(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}
}
