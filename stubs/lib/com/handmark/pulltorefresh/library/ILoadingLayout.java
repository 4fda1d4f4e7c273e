// Replaces com.handmark.pulltorefresh.library.ILoadingLayout (PullToRefresh library): the labels and
// icon of a loading view shown while pulling and refreshing.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);
}
