// Replaces com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase (PullToRefresh library):
// a pull view around a list or grid that also tells when its last item comes into view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private OnLastItemVisibleListener onLastItemVisibleListener;
	/** Item count at which the listener was last told; -1 while the last item is out of view. */
	private int notifiedCount = -1;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// The library tells its listener when scrolling stops with the last item in view; this
			// stub tells it from onScroll, once per item count, with no idle state needed.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
					notifiedCount = -1;
				} else if (notifiedCount != totalItemCount && onLastItemVisibleListener != null) {
					notifiedCount = totalItemCount;
					// Told after the layout pass that scrolled the item in.
					post(new Runnable() {
						public void run() {
							onLastItemVisibleListener.onLastItemVisible();
						}
					});
				}
			}
		});
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}
}
