/*
 * Supplies exactly three year cells to a grid. The constructor builds them from the available
 * years, and adds years after the last available one when fewer than three are given. Cells whose
 * year is not among the available years are disabled and shown grey. setSelectedYearIndex stores
 * which position gets the visible selector and asks the grid to redraw, and getView applies both
 * states to each cell.
 */
package com.callarix.travelapp.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.travelapp.Consts;
import com.callarix.travelapp.R;

import java.util.ArrayList;

public class YearsAdapter extends BaseAdapter {
	private int selectedIndex;
	private Context context;
	private ArrayList<String> differentYears;
	private ArrayList<String> allYears;

	public YearsAdapter(Context context, ArrayList<String> differentYears,
			int selectedIndex) {
		this.context = context;
		this.differentYears = differentYears;
		// The last entry must parse as an integer, and an empty list throws at get(-1).
		int allyear = Integer.valueOf(differentYears
				.get(differentYears.size() - 1));
		allYears = new ArrayList<String>();
		// Always show three years, padding with the years after the last available one
		for (int i = 0; i < 3; i++) {
			// With more than three available years only the first three appear. With ["2014"], the
			// cells are 2014, 2015 and 2016.
			if (differentYears.size() > i) {
				allYears.add(differentYears.get(i));
			} else {
				allyear++;
				allYears.add(Integer.toString(allyear));
			}
		}
	}

	@Override
	public int getCount() {
		return allYears.size();
	}

	@Override
	public Object getItem(int position) {
		return allYears.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false makes the list view ask isEnabled for each position instead of treating
	 * every cell as clickable.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Compares strings, so only years taken from differentYears are enabled. Padded years such as
	 * 2015 in the example above are disabled.
	 */
	public boolean isEnabled(int position) {
		if (differentYears.contains(allYears.get(position)))
			return true;
		else
			return false;
	}

	public void setSelectedYearIndex(int yearIndex) {
		this.selectedIndex = yearIndex;
		// Makes the grid call getView again so the selector moves to the new position.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View inflateView = convertView;

		// Recycled cells are reused. A new one is inflated with attachToRoot false because the
		// grid adds it to the parent itself.
		if (inflateView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflateView = inflater.inflate(R.layout.calendar_years_grid_cell,
					parent, false);
		}
		LinearLayout yearCellBg = (LinearLayout) inflateView
				.findViewById(R.id.yearCellBg);
		TextView yearLabel = (TextView) inflateView
				.findViewById(R.id.yearLabel);
		View cellSelector = inflateView.findViewById(R.id.cellSelector);
		// Both branches set colours because a recycled cell keeps the colours of the year it
		// showed before.
		if (isEnabled(position)) {
			yearCellBg.setBackgroundColor(Color.WHITE);
			yearLabel.setTextColor(Color.BLACK);
		} else {
			yearCellBg.setBackgroundColor(Consts.DISABLED_CELL_BG);
			yearLabel.setTextColor(Color.LTGRAY);
		}
		// Visibility is set either way for the same reason: a reused cell may still show an old
		// selector.
		if (position == selectedIndex)
			cellSelector.setVisibility(View.VISIBLE);
		else
			cellSelector.setVisibility(View.INVISIBLE);
		yearLabel.setText(allYears.get(position));
		return inflateView;
	}
}
