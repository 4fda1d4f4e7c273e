/*
 * Claims each touch gesture for the pager at its first touch, and hands it back to the parent once
 * the finger has moved further vertically than horizontally.
 */
package com.callatro.jyoo.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager inside a scrolling parent: a gesture starting on it belongs to the pager, so
 * sideways swipes turn pages, until it moves more up or down than sideways; then the parent may
 * scroll.
 */
public class MyViewPager extends ViewPager {

	private float downX, downY;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
				// The request is made on every down, because a parent clears it when a new gesture
				// starts.
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
					&& Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				// Example: a move of 30 down and 10 across releases the gesture to the parent; an
				// equal move keeps it with the pager.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
