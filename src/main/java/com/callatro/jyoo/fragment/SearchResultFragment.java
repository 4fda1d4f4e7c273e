/*
 * Shows product search results in the pull-to-refresh list supplied by the base class, taking the
 * search name, code and barcode from the hosting activity's intent. refresh sends these with the
 * user id and the base class's page and count. The callback then hands the data to the base
 * refreshComplete, sets the empty view on failure, or offers a retry of the failed page.
 * initAdapter picks the list adapter from the logged-in user type, and tapping a result opens its
 * detail screen unless its Graspflag is 1.
 */
package com.callatro.jyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.GoodDetailActivity;
import com.callatro.jyoo.adapter.BusinessGoodAdapter;
import com.callatro.jyoo.adapter.CustomerGoodAdapter;
import com.callatro.jyoo.base.PulltoRefreshAbsListFragment;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IGood;
import com.callatro.jyoo.networks.data.GoodList;
import com.callatro.jyoo.networks.data.GoodSearch;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class SearchResultFragment extends PulltoRefreshAbsListFragment {

    IGood iGood;

    /**
     * These defaults are replaced in onActivityCreated. getStringExtra returns null for a missing
     * extra, so any of the three terms can be sent as null.
     */
    private String searchString = "";
    private String searchCode = "";
    private String barcode = "";

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Kept in the inherited view field as well as returned.
        view = inflater.inflate(R.layout.fragment_good_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a host activity, nothing is set up and no search is sent.
        if (getActivity() != null) {
            searchString = getActivity().getIntent().getStringExtra("NAME");

            iGood = RetrofitUtils.getRestAdapterInstance(getActivity()).create(IGood.class);

            searchString = getActivity().getIntent().getStringExtra("NAME");
            searchCode = getActivity().getIntent().getStringExtra("CODE");
            barcode = getActivity().getIntent().getStringExtra("barcode");

            absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> adapterView,
                        View view,
                        int i,
                        long l
                ) {
                    // The item is read back through the adapter view and cast to the goods list
                    // item type. A null item or one with Graspflag 1 opens nothing; any other item
                    // passes its Gdscode as EXTRA_STRING_ID.
                    GoodList.GoodListResponse item = (GoodList.GoodListResponse) adapterView
                            .getItemAtPosition(i);

                    if (item != null && item.Graspflag != 1) {
                        startActivity(new Intent(
                                getActivity(),
                                GoodDetailActivity.class
                        ).putExtra(
                                "EXTRA_STRING_ID",
                                item.Gdscode
                        ));
                    }
                }
            });
            // Runs the first search once the terms and the service are set.
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Redraws the existing rows before the request goes out; only the callback changes the
        // list itself.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        LoadingView.showMyLoadingDialog(
                getActivity(),
                "正在搜索，等待结果….",
                null
        );
        // Page and count come from the base class, and the reply always returns to cb, retries
        // included.
        iGood.getProductListByshortcode(
                new GoodSearch.GoodSearchRequest(
                        MyApplication.getInstance().getUserId(),
                        searchCode,
                        searchString,
                        barcode,
                        page,
                        count
                ),
                cb
        );
    }

    Callback<Response<List<GoodSearch.GoodSearchResponse>>> cb = new Callback<Response<List<GoodSearch.GoodSearchResponse>>>() {
        @Override
        public void success(
                Response<List<GoodSearch.GoodSearchResponse>> listResponse,
                retrofit.client.Response response
        ) {
            LoadingView.closeLoadingDialog();
            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    refreshComplete(listResponse.data);
                } else {
                    // For any other flag the refresh is ended first, which steps a later page
                    // back. The retry callback re-sends the same request with the page that failed
                    // and the count, and the result returns to this callback.
                    final int failed = page;
                    refreshComplete();
                    showMessage(
                            listResponse.flag,
                            "",
                            new Callback() {
                                @Override
                                public void success(
                                        Object o,
                                        retrofit.client.Response response
                                ) {
                                    page = failed;
                                    LoadingView.showMyLoadingDialog(
                                            getActivity(),
                                            "正在搜索，等待结果….",
                                            null
                                    );
                                    iGood.getProductListByshortcode(
                                            new GoodSearch.GoodSearchRequest(
                                                    MyApplication.getInstance().getUserId(),
                                                    searchCode,
                                                    searchString,
                                                    barcode,
                                                    page,
                                                    count
                                            ),
                                            cb
                                    );
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                }
                            }
                    );
                }
            } else {
                // A null body or a network failure ends the refresh without a message. These are
                // the only two paths that set the empty view.
                absListView.setEmptyView(findViewById(R.id.empty));
                refreshComplete();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            absListView.setEmptyView(findViewById(R.id.empty));
            refreshComplete();
        }
    };

    @Override
    protected void initAdapter() {
        if (getActivity() != null) {
            if (Login.USERTYPE_BUSINESS == MyApplication.getInstance().getUserType()) {
                adapter = new BusinessGoodAdapter(
                        list,
                        getActivity()
                );
            } else if (Login.USERTYPE_CUSTOMER == MyApplication.getInstance().getUserType()) {
                adapter = new CustomerGoodAdapter(
                        list,
                        getActivity()
                );
            }
        }
    }
}
