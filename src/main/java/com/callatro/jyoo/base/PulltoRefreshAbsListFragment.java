/*
 * Base for fragments that show a paged list inside a pull-to-refresh view. initView, run from
 * onActivityCreated, binds the view with id pullview and sets the footer labels. It applies the
 * subclass's mode and uses reaching the last item as the trigger to load the next page through the
 * subclass's refresh(). The subclass reports each fetch back through a refreshComplete overload,
 * which replaces or extends the list and turns pulling off after an empty page. setHeader then
 * updates the optional header text.
 */
package com.callatro.jyoo.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public abstract class PulltoRefreshAbsListFragment<T> extends BaseFragment {

    protected PullToRefreshAdapterViewBase<AbsListView> mPullRefreshView;
    protected AbsListView absListView;
    /**
     * Number of the first page; page goes back to this value for a fresh load and never drops
     * below it.
     */
    public static int START_PAGE = 1;
    protected int page = START_PAGE;
    /**
     * Page size: a full page holds this many items.
     */
    protected int count = 10;
    protected TextView header;

    /**
     * Shared with the adapter: initAdapter builds the adapter over this list, so later pages
     * appended here show after notifyDataSetChanged.
     */
    protected List<T> list = new ArrayList<T>();

    protected BaseAdapter adapter;
    /**
     * Defaults to DISABLED, so pulling stays off unless a subclass assigns another mode before
     * initView runs.
     */
    protected PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.DISABLED;
    /**
     * Header texts for the empty and non-empty cases; an empty string leaves the header text
     * unchanged.
     */
    protected String nodata="";
    protected String havedata="";

    public void initView() {
        mPullRefreshView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(R.id.pullview);
        mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshView.getLoadingLayoutProxy(false, true)
                .setLoadingDrawable(null);
        mPullRefreshView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载");
        mPullRefreshView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载");
        mPullRefreshView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("放开以加载");

        // The subclass's mode replaces the BOTH set just above once the footer labels are
        // configured.
        mPullRefreshView.setMode(mode);
        absListView = mPullRefreshView.getRefreshableView();
        mPullRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {


                // Asks for another page only when every page so far came back full. With count 10
                // and page 1, 10 items move to page 2, but 7 items stop paging.
                if (list != null && list.size() >= page * count) {
                    page++;
                    refresh();
                }
            }
        });
    }

    protected abstract void initAdapter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public abstract void refresh();

    /**
     * The overloads without a list end a page that brought nothing: a later page is stepped back
     * so the next scroll to the end asks for it again.
     */
    protected void refreshComplete() {

        mPullRefreshView.onRefreshComplete();
        if (page > START_PAGE) page--;
        setHeader();
    }

    protected void refreshComplete(String code) {

        mPullRefreshView.onRefreshComplete();
        if (page > START_PAGE) page--;
        setHeader();
    }

    /**
     * Requires the refreshable view to be a ListView, because the first page sets the adapter
     * through that cast.
     */
    protected void refreshComplete(List temp) {
        mPullRefreshView.onRefreshComplete();
        if (temp != null) {
            // The first page replaces the list and rebuilds the adapter, while later pages append
            // to the same list.
            if (page == START_PAGE) {
                list = temp;
                initAdapter();
                ((ListView) absListView).setAdapter(adapter);
            } else {
                list.addAll(temp);
                adapter.notifyDataSetChanged();
            }
            // An empty page turns pulling off, and only a later page gets the no-more-data toast;
            // a non-empty page restores the configured mode.
            if (temp.size() == 0) {
                if (page != START_PAGE) {
                    showToast("没有数据了");
                }
                mPullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

            } else {
                mPullRefreshView.setMode(mode);
            }

        }
        setHeader();

    }

    /**
     * Does nothing unless a subclass assigns header.
     */
    private void setHeader() {
        if (header != null) {
            if (list != null && list.size() > 0) {
                if (!TextUtils.isEmpty(havedata)) {
                    header.setText(havedata);
                }
            } else {
                if (!TextUtils.isEmpty(nodata)) {
                    header.setText(nodata);
                }
            }
        }
    }


}
