/*
 * Reads a string from the private config preferences file and returns defaultValue when the key is
 * absent.
 */
package com.selrovik.managerhome.utils;

import android.content.Context;

/**
 * 读取登录时保存在 SharedPreferences "config" 中的信息
 */
public class PrefUtils {
	public static final String PREF_NAME = "config";

	public static String getString(Context ctx, String key, String defaultValue) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
