/*
 * Loads hot categories page by page into a grid and depends on a Fragment1 that owns the
 * pull-to-refresh scroll view. Every response ends that view's refresh and sets whether pulling
 * from the end may load more. refresh stores the page before sending, and refreshComplete uses the
 * stored page to either replace the list with a fresh adapter or append to it. Tapping a category
 * opens its goods list for a result, and a cancelled return scrolls the grid back to the tapped
 * cell.
 */
package com.callatro.jyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.CateGoodListActivity;
import com.callatro.jyoo.adapter.HotAdapter;
import com.callatro.jyoo.base.BaseFragment;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ICategory;
import com.callatro.jyoo.networks.data.ListHot;
import com.callatro.jyoo.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class HotFragment extends BaseFragment {

    public static final int REQUEST_CATE_GOOD = 1;
    GridView gridView;

    /**
     * Page size sent with every request.
     */
    int count = 24;

    /**
     * Page of the most recent request; START_PAGE marks the first page, whose result replaces the
     * list rather than appending to it.
     */
    int page = START_PAGE;

    List<ListHot.ListHotResponse> list = new ArrayList<>();

    HotAdapter adapter;

    /**
     * Grid position of the last tap, used to scroll back when the opened screen is cancelled.
     */
    int selectPosition;

    Fragment1 fragment1;

    ICategory iCategory;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_hot, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iCategory = RetrofitUtils.getRestAdapterInstance(getActivity())
                .create(ICategory.class);
        gridView = (GridView) findViewById(R.id.gridview1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id
            ) {
                int index = position / gridView.getNumColumns();
                selectPosition = position;
                // The ID extra is the adapter's item id narrowed from long to int, sent together
                // with HotCategoryflag 1 and the NAME label.
                startActivityForResult(
                        new Intent(getActivity(),
                                   CateGoodListActivity.class)
                                .putExtra("NAME", "商品分类")
                                .putExtra(
                                        "HotCategoryflag",
                                        1
                                )
                                .putExtra("ID", (int) id),
                        REQUEST_CATE_GOOD
                );
            }
        });
        // Loads the first page as soon as the service exists.
        refresh(page);
    }

    public void refresh(int page) {
        // Stored before the call so the callback and refreshComplete can tell which page the
        // response belongs to.
        this.page = page;
        iCategory.listHotCategory(
                new ListHot.ListHotRequest(
                        page,
                        count
                ),
                cb
        );
    }

    public void setFragment1(Fragment1 fragment1) {
        this.fragment1 = fragment1;
    }

    /**
     * Every branch touches fragment1, so setFragment1 must have been called before the first
     * response arrives.
     */
    Callback<Response<List<ListHot.ListHotResponse>>> cb = new Callback<Response<List<ListHot.ListHotResponse>>>() {
        @Override
        public void success(
                Response<List<ListHot.ListHotResponse>> listResponse,
                retrofit.client.Response response
        ) {
            if (listResponse != null) {
                // Only a SUCCESS flag with data updates the grid. The grid height is recomputed
                // after the items change.
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    refreshComplete(listResponse.data);
                    Utils.setGridViewHeightBasedOnChildren(
                            gridView,
                            3
                    );
                } else {
                    // Any other flag stops the spinner and disables pulling before the message is
                    // shown. Its retry callback turns the spinner back on and asks again for the
                    // same stored page.
                    fragment1.mPullRefreshScrollView.onRefreshComplete();
                    fragment1.mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    showMessage(
                            listResponse.flag,
                            listResponse.message,
                            new Callback() {
                                @Override
                                public void success(
                                        Object o,
                                        retrofit.client.Response response
                                ) {
                                    fragment1.mPullRefreshScrollView.setRefreshing();
                                    refresh(page);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                }
                            }
                    );
                }
            } else {
                // A null body ends the refresh and disables further loading without showing any
                // message.
                fragment1.mPullRefreshScrollView.onRefreshComplete();
                fragment1.mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            showError(error);
            fragment1.mPullRefreshScrollView.onRefreshComplete();
            // A later page that failed is asked for again by the next pull up.
            if (page > START_PAGE) fragment1.page--;
        }
    };

    /**
     * A null temp only stops the spinner. On the first page, list becomes the response list itself
     * and gets a new adapter; later pages append to it and notify the adapter made then, so a
     * later page must follow a first page. Example: page one returns 24 items and the mode becomes
     * PULL_FROM_END; page two returns none, so the toast appears and pulling is disabled.
     */
    protected void refreshComplete(List temp) {
        fragment1.mPullRefreshScrollView.onRefreshComplete();
        if (temp != null) {
            if (page == START_PAGE) {
                list = temp;
                adapter = new HotAdapter(
                        getActivity(),
                        0,
                        list
                );
                gridView.setAdapter(adapter);
            } else {
                list.addAll(temp);
                adapter.notifyDataSetChanged();
            }

            // An empty first page disables pulling silently; only an empty later page shows the
            // toast.
            if (temp.size() == 0) {
                if (page != START_PAGE) {
                    showToast("没有数据了");
                }
                fragment1.mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                fragment1.mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK does nothing; only a cancelled return from the goods list request scrolls
        // back.
        if (resultCode != getActivity().RESULT_OK) {
            if (resultCode == getActivity().RESULT_CANCELED && requestCode == REQUEST_CATE_GOOD) {
                gridView.smoothScrollToPosition(selectPosition);
            }
        }
    }
}
