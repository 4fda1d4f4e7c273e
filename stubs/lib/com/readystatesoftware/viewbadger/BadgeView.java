// Replaces com.readystatesoftware.viewbadger.BadgeView: a small TextView badge shown over a corner
// of a target view. The target is wrapped in a FrameLayout in its parent so the badge can overlap it.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	/**
	 * A Gravity value that setBadgePosition writes straight into the layout gravity, unlike the
	 * library, whose position constants are plain codes from 1 to 5 that it maps to gravity and
	 * margins itself.
	 */
	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	private final FrameLayout.LayoutParams params =
			new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, POSITION_TOP_RIGHT);

	public BadgeView(Context context, View target) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackground(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		int pad = (int) (4 * density);
		setPadding(pad, 0, pad, 0);
		setVisibility(GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		parent.addView(frame, index, targetParams);
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(this, params);
	}

	public void setBadgePosition(int position) {
		params.gravity = position;
		setLayoutParams(params);
	}

	public void setBadgeMargin(int margin) {
		params.setMargins(margin, margin, margin, margin);
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
