/*
 * Base activity for paged lists shown in a pull-to-refresh list or grid. Subclasses set mode,
 * build adapter over list in initAdapter, and load page number page in refresh. When a reply
 * arrives they call one of the refreshComplete overloads. Reaching the last item asks for the next
 * page only when every page so far came back full. The optional header shows havedata or nodata
 * depending on whether list has items.
 */
package com.callatro.jyoo.base;

import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public abstract class PulltoRefreshAbsListActivity<T> extends BaseActivity {

	protected TextView header;

	protected PullToRefreshAdapterViewBase<AbsListView> mPullRefreshView;

	protected AbsListView absListView;

	protected BaseAdapter adapter;

	public static int START_PAGE = 1;

	/**
	 * Pages are numbered from START_PAGE, with count items expected per page.
	 */
	protected int page = START_PAGE;

	protected int count = 10;

	protected List<T> list = new ArrayList<T>();

	protected PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.DISABLED;
	
	protected String nodata = "";
	
	protected String havedata = "";

	protected abstract void initAdapter();

	/**
	 * 加载当前页的数据
	 */
	public abstract void refresh();

	public void initView() {
		mPullRefreshView = (PullToRefreshAdapterViewBase<AbsListView>) findViewById(R.id.pullview);
		mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		
		ILoadingLayout endLabels = mPullRefreshView
				.getLoadingLayoutProxy(false, true);
		endLabels.setLoadingDrawable(null);
		endLabels.setPullLabel("上拉加载");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("放开以加载");
		// mode defaults to DISABLED, so a subclass that wants pulling must set it before this
		// initView runs.
		mPullRefreshView.setMode(mode);
		absListView = mPullRefreshView.getRefreshableView();
		mPullRefreshView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						/**
						 * 
						 * 判断是否是第一次上拉加载 如果从第二次开始
						 * 
						 * list.size()>=page*count
						 * 
						 * count表示每页显示的数量 即，如果小于page*count
						 * 表示没有下一页了，就无需加载下一页
						 */
						if (list != null
								&& list.size() >= page * count) {
							page++;
							refresh();
						}
					}
				});
	}

	/**
	 * The overloads without a list end a page that brought nothing: a later page is stepped back so
	 * the next scroll to the end asks for it again.
	 */
	protected void refreshComplete() {
		mPullRefreshView.onRefreshComplete();
		if (page > START_PAGE) page--;
		setHeader();
	}

	protected void refreshComplete(int flag) {
		mPullRefreshView.onRefreshComplete();
		if (page > START_PAGE) page--;
		setHeader();
	}

	protected void refreshComplete(int flag, String message) {
		mPullRefreshView.onRefreshComplete();
		if (page > START_PAGE) page--;
		showMessage(flag,message);
		setHeader();
	}

	protected void refreshComplete(List temp) {
		mPullRefreshView.onRefreshComplete();
		if (temp != null) {
			// The first page replaces the list and builds a fresh adapter over it, so a pull-down
			// refresh drops the old rows; later pages append and only notify the adapter.
			if (page == START_PAGE) {
				list = temp;
				initAdapter();
				if (absListView instanceof ListView) {
					((ListView) absListView).setAdapter(adapter);
				} else if (absListView instanceof GridView) {
					((GridView) absListView).setAdapter(adapter);
				}
			} else {
				list.addAll(temp);
				adapter.notifyDataSetChanged();
			}

			// An empty page turns pulling off; the no-more-data toast is shown only for pages
			// after the first.
			if (temp.size() == 0) {
				if (page != START_PAGE)
					showToast(DATA_NULL);
				mPullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				mPullRefreshView.setMode(mode);
			}
		}
		setHeader();
	}
	
	/**
	 * An empty havedata or nodata leaves the header text unchanged.
	 */
	private void setHeader(){
		if(header != null){
			if(list != null && list.size() > 0){
				if(!TextUtils.isEmpty(havedata)){
					header.setText(havedata);
				}
			}else{
				if(!TextUtils.isEmpty(nodata))header.setText(nodata);
			}
		}
	}

}
