/*
 * Measures and places children in two fixed-width columns, filling each row from left to right.
 * GONE children are skipped in both passes, so the cells line up between measuring and layout.
 */
package com.callatro.jyoo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its visible children out in two equal columns, row by row; each row is as tall as its
 * tallest child.
 */
public class GridLayout extends ViewGroup {

	private static final int COLUMNS = 2;

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		// Integer division drops an odd pixel; the max with 0 keeps padding wider than the view
		// from giving a negative size.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(columnWidth, 0), MeasureSpec.EXACTLY);
		int height = 0, rowHeight = 0, column = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children get the exact column width but choose their own height.
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (++column == COLUMNS) {
				height += rowHeight;
				rowHeight = 0;
				column = 0;
			}
		}
		// Adds the last, unfinished row: heights 100, 140 and 80 give rows of 140 and 80, so 220
		// plus padding.
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize caps the height under AT_MOST and takes the parent's size under EXACTLY.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The column width is worked out again from the real bounds, which may differ from the
		// measured width.
		int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int top = getPaddingTop(), rowHeight = 0, column = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int left = getPaddingLeft() + column * columnWidth;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (++column == COLUMNS) {
				top += rowHeight;
				rowHeight = 0;
				column = 0;
			}
		}
	}
}
