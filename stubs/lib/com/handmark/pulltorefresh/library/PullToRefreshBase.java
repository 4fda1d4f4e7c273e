// Replaces com.handmark.pulltorefresh.library.PullToRefreshBase (PullToRefresh library): a vertical
// container of a header loading view, the refreshable view and a footer loading view. A drag past
// the top (or bottom) of the refreshable view, as far as the mode allows, shows the header (footer);
// released beyond a threshold it refreshes and calls onPullDownToRefresh (onPullUpToRefresh).
// Children given in XML go into the refreshable view (e.g. the ScrollView's content).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * Only four modes are defined here. The library's Mode also has MANUAL_REFRESH_ONLY and
		 * the older PULL_DOWN_TO_REFRESH and PULL_UP_TO_REFRESH names, which this stub lacks.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2 {
		void onPullDownToRefresh(PullToRefreshBase<?> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<?> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final T refreshableView;
	private final int touchSlop;
	/** Pull distance (after friction) that arms a refresh. */
	private final int threshold;
	private Mode mode = Mode.PULL_FROM_START;
	/** Direction of the running or last pull; setRefreshing refreshes this one. */
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener2 onRefreshListener;
	private boolean refreshing, dragging, scrollingWhileRefreshing;
	private float initialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A pull arms at a fixed 48 dp here. The library arms at the height of the header or
		// footer content, and it scrolls the view along with the finger. This stub never moves
		// anything and only switches the loading view's state.
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context, "下拉刷新", "放开以刷新", "正在刷新");
		footerLayout = new LoadingLayout(context, "上拉加载", "放开以加载", "正在加载");
		// The refreshable view reads its own attributes (divider, numColumns...) but not the id.
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(NO_ID);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == headerLayout || child == footerLayout || child == refreshableView) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) refreshableView).addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final LoadingLayout[] targets = includeStart && includeEnd ? new LoadingLayout[] { headerLayout, footerLayout }
				: includeStart ? new LoadingLayout[] { headerLayout }
				: includeEnd ? new LoadingLayout[] { footerLayout } : new LoadingLayout[0];
		return new ILoadingLayout() {
			public void setLoadingDrawable(Drawable drawable) {
				for (LoadingLayout l : targets) l.setLoadingDrawable(drawable);
			}

			public void setPullLabel(CharSequence label) {
				for (LoadingLayout l : targets) l.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				for (LoadingLayout l : targets) l.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				for (LoadingLayout l : targets) l.setReleaseLabel(label);
			}
		};
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	/**
	 * Only OnRefreshListener2 is taken here. The library also accepts its single-callback
	 * OnRefreshListener.
	 */
	public void setOnRefreshListener(OnRefreshListener2 listener) {
		onRefreshListener = listener;
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshing = enabled;
	}

	/** Refreshes in the current direction, as if pulled; DISABLED only marks it refreshing. */
	public void setRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		LoadingLayout layout = layoutFor(currentMode);
		if (layout != null) {
			layout.show(LoadingLayout.REFRESHING);
		}
		if (onRefreshListener != null) {
			if (currentMode == Mode.PULL_FROM_START) {
				onRefreshListener.onPullDownToRefresh(this);
			} else if (currentMode == Mode.PULL_FROM_END) {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * Both loading views reset at once here, whereas the library first scrolls the header or
	 * footer back out of sight.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		dragging = false;
		headerLayout.reset();
		footerLayout.reset();
	}

	private LoadingLayout layoutFor(Mode direction) {
		return direction == Mode.PULL_FROM_START ? headerLayout : direction == Mode.PULL_FROM_END ? footerLayout : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return !scrollingWhileRefreshing;
		}
		if (mode == Mode.DISABLED) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			initialY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
			startDragIfPulled(ev.getY());
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return !scrollingWhileRefreshing;
		}
		if (mode == Mode.DISABLED) {
			return false;
		}
		float distance = Math.abs(ev.getY() - initialY) / 2;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfPulled(ev.getY());
			}
			if (dragging) {
				layoutFor(currentMode).show(distance >= threshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= threshold) {
					setRefreshing();
				} else {
					layoutFor(currentMode).reset();
				}
			}
			return true;
		}
		return false;
	}

	/** Starts a pull when the drag passed the touch slop toward an end the view is already at. */
	private void startDragIfPulled(float y) {
		float dy = y - initialY;
		if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
			currentMode = Mode.PULL_FROM_START;
			dragging = true;
		} else if (dy < -touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
			currentMode = Mode.PULL_FROM_END;
			dragging = true;
		}
	}
}
