/*
 * Row cache for list adapters. A new holder inflates the row and stores itself in the row's tag,
 * so later calls with that row return the same holder. setText remembers each view it looks up by
 * id, so findViewById runs once per id per row.
 */
package com.selrovik.managerhome.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 一行的布局和它查找过的控件，存放在行布局的 tag 中
 */
public class ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/**
	 * A non-null convertView must be a row made by this class, because its tag is cast back to
	 * ViewHolder.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public ViewHolder setText(int viewId, String text) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		((TextView) view).setText(text);
		return this;
	}
}
