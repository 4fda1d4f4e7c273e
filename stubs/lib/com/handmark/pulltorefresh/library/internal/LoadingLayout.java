// Replaces com.handmark.pulltorefresh.library.internal.LoadingLayout (PullToRefresh library): the
// header or footer line of a pull view, a TextView showing the pull, release or refreshing label.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * A plain TextView that only swaps its label, unlike the library's LoadingLayout, an abstract
 * FrameLayout that holds an image, a progress spinner and text views.
 */
public class LoadingLayout extends TextView implements ILoadingLayout {

	public static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

	private final CharSequence[] labels;
	private int state = PULL;

	public LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
		super(context);
		labels = new CharSequence[] { pull, release, refreshing };
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setGravity(Gravity.CENTER);
		reset();
	}

	/** Shows the label of state (PULL, RELEASE or REFRESHING). */
	public void show(int state) {
		this.state = state;
		setText(labels[state]);
		setVisibility(VISIBLE);
	}

	public void reset() {
		show(PULL);
		setVisibility(GONE);
	}

	public void setLoadingDrawable(Drawable drawable) {
		setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public void setPullLabel(CharSequence label) {
		setLabel(PULL, label);
	}

	public void setReleaseLabel(CharSequence label) {
		setLabel(RELEASE, label);
	}

	public void setRefreshingLabel(CharSequence label) {
		setLabel(REFRESHING, label);
	}

	private void setLabel(int which, CharSequence label) {
		labels[which] = label;
		if (state == which) {
			setText(label);
		}
	}
}
