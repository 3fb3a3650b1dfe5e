/*
 * Both methods write the computed height into the view's existing layout params; the list measures
 * every row, while the grid takes one fixed row height.
 */
package com.norrovel.photoup12.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a list or grid inside a scroll view to the full height of its rows.
 */
public class ListViewHelper {

	public static void getListViewSize(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// AT_MOST lets each row wrap its content as it would at the list's own width.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += row.getMeasuredHeight();
		}
		// Dividers sit only between rows: three rows of 40 with a divider of 2 give 124.
		setHeight(listView, height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
	}

	public static void getListViewSize(GridView gridView, int rowHeight) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// A column count not yet known (zero or less) counts as one.
		int columns = Math.max(1, gridView.getNumColumns());
		// Rounds the row count up: 7 items in 3 columns make 3 rows.
		setHeight(gridView, (adapter.getCount() + columns - 1) / columns * rowHeight);
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
