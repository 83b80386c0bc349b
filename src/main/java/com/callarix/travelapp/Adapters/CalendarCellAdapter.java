package com.callarix.travelapp.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callarix.travelapp.Consts;
import com.callarix.travelapp.R;

import java.util.Calendar;
import java.util.HashMap;

/**
 * One month as a Sunday-first grid: blank cells up to the weekday of the 1st, then one cell per
 * day. Only the days listed in daysOfDates under the month's "yyyyMM" key are enabled.
 */
public class CalendarCellAdapter extends BaseAdapter {
	private Context context;
	private int leadingBlanks;
	private int daysInMonth;
	private int[] availableDays;

	/**
	 * month is 1-based. daysOfDates may be null, which leaves every day disabled.
	 */
	public CalendarCellAdapter(Context context, int month, int year,
			HashMap<String, int[]> daysOfDates) {
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		leadingBlanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String key = Integer.toString(year) + (month < 10 ? "0" : "") + Integer.toString(month);
		if (daysOfDates != null)
			availableDays = daysOfDates.get(key);
	}

	@Override
	public int getCount() {
		return leadingBlanks + daysInMonth;
	}

	/**
	 * The day of month at the position, 0 for a blank cell.
	 */
	@Override
	public Object getItem(int position) {
		return position < leadingBlanks ? 0 : position - leadingBlanks + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEnabled(int position) {
		int day = (Integer) getItem(position);
		if (day > 0 && availableDays != null)
			for (int availableDay : availableDays)
				if (availableDay == day)
					return true;
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View inflateView = convertView;

		if (inflateView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflateView = inflater.inflate(R.layout.calendar_cell, parent, false);
		}
		FrameLayout bg = (FrameLayout) inflateView.findViewById(R.id.daynum_bg);
		TextView dayNum = (TextView) inflateView.findViewById(R.id.daynum);
		int day = (Integer) getItem(position);
		if (day == 0) {
			bg.setBackgroundColor(Consts.OFFLINE_CELL_BG);
			dayNum.setText("");
		} else if (isEnabled(position)) {
			bg.setBackgroundColor(Consts.AVAILABLE_CELL_BG);
			dayNum.setTextColor(Color.WHITE);
			dayNum.setText(Integer.toString(day));
		} else {
			bg.setBackgroundColor(Consts.DISABLED_CELL_BG);
			dayNum.setTextColor(Color.LTGRAY);
			dayNum.setText(Integer.toString(day));
		}
		return inflateView;
	}
}
