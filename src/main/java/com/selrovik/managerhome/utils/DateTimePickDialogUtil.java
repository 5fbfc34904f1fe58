/*
 * Opens a DatePickerDialog with this object as its listener. datePicKDialog remembers the target
 * view, and the dialog's onDateSet callback formats the chosen day into it. One instance therefore
 * serves one view at a time: a second call retargets the result.
 */
package com.selrovik.managerhome.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框，选中的日期以 yyyy年MM月dd日 写入 TextView
 */
public class DateTimePickDialogUtil implements DatePickerDialog.OnDateSetListener {
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
	private final Activity activity;
	private final String initDateTime;
	private TextView inputDate;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void datePicKDialog(TextView inputDate) {
		this.inputDate = inputDate;
		Calendar calendar = Calendar.getInstance();
		try {
			// initDateTime must follow the same pattern. An unparsable string throws
			// ParseException and leaves the calendar on today's date.
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			// 初始日期无法解析时从今天开始
		}
		new DatePickerDialog(activity, this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// The picker's month is 0-based, as Calendar.set expects, so it is passed through
		// unchanged.
		calendar.set(year, month, dayOfMonth);
		inputDate.setText(format.format(calendar.getTime()));
	}
}
