/*
 * Thin wrapper over one private SharedPreferences file chosen by name at construction. Every write
 * opens its own editor and commits synchronously, so the value is persisted by the time the put
 * method returns.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的读写
 */
public class PreferenceHelper {

	private final SharedPreferences preferences;

	/**
	 * @param context 上下文对象
	 * @param name 配置文件名
	 */
	public PreferenceHelper(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public void putString(String key, String value) {
		// commit blocks the calling thread until the write finishes, and its boolean result is
		// discarded.
		preferences.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * defValue is returned when the key is absent; a key stored with a different type makes the
	 * platform throw ClassCastException.
	 */
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
}
