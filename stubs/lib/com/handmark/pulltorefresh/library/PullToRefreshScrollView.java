// Replaces com.handmark.pulltorefresh.library.PullToRefreshScrollView (PullToRefresh library): the pull
// view around a ScrollView whose content is given as the XML children.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// A plain ScrollView, unlike the library, which builds its own ScrollView subclass and
		// sets an id on it.
		return new ScrollView(context, attrs);
	}
}
