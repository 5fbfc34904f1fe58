/*
 * One static helper. A view can have only one parent, so callers detach it here before adding it
 * to another ViewGroup.
 */
package com.selrovik.managerhome.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

	// 把 view 从它的父布局中移除，以便重新添加
	public static void removeParent(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
