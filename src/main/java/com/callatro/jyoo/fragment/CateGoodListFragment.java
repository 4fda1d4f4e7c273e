/*
 * Lists the goods of one category for the current user, a page at a time. The category id and the
 * hot-category flag come from the host activity's intent. refresh() sends both with the user id,
 * user type, price level and the base class's page and count. Callback cb passes a successful page
 * to refreshComplete, which fills the list and adapter. Tapping a row opens the goods detail
 * screen for that item's Gdscode.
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
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class CateGoodListFragment extends PulltoRefreshAbsListFragment {
    IGood iGood;
    /**
     * Category id from the intent extra ID; 0 when the extra is absent.
     */
    int id = 0;
    public int HotCategoryflag = 0;
    /**
     * Every reply first closes the loading dialog opened by refresh(). A success flag with data
     * feeds the page into the base class. Any other flag goes to showMessage, whose success
     * callback re-sends the same request.
     */
    Callback<Response<List<GoodList.GoodListResponse>>> cb = new Callback<Response<List<GoodList.GoodListResponse>>>() {
        @Override
        public void success(Response<List<GoodList.GoodListResponse>> goodListResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (goodListResponseResponse != null) {

                if (goodListResponseResponse.flag == Response.SUCCESS && goodListResponseResponse.data != null) {
                    refreshComplete(goodListResponseResponse.data);
                } else {
                    showMessage(goodListResponseResponse.flag, goodListResponseResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            refresh();
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            // refreshComplete() without a list steps a later page back, so the next scroll to the
            // end asks for it again.
            showError(error);
            refreshComplete();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_good_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs initView, so absListView exists before the click listener is attached below.
        super.onActivityCreated(savedInstanceState);
        // iGood must exist before refresh() on the next lines uses it.
        iGood = RetrofitUtils.getRestAdapterInstance(getActivity()).create(IGood.class);
        id = getActivity().getIntent().getIntExtra("ID", 0);
        HotCategoryflag = getActivity().getIntent().getIntExtra("HotCategoryflag", 0);
        refresh();
        absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes from the adapter and must be a GoodListResponse.
                GoodList.GoodListResponse goodlist = (GoodList.GoodListResponse) parent.getItemAtPosition(position);
                if (goodlist != null) {
                    startActivity(new Intent(getActivity(), GoodDetailActivity.class).putExtra("EXTRA_STRING_ID", goodlist.Gdscode));
                }

            }
        });

    }

    @Override
    public void refresh() {
        LoadingView.showMyLoadingDialog(getActivity(), "", null);
        // Reads page and count at call time, so the last-item listener's page++ takes effect
        // before this request is sent.
        iGood.getProductListByCate(new GoodList.GoodListRequest(MyApplication.getInstance().getUserId(), id, MyApplication.getInstance().getUserType(), MyApplication.getInstance().getPriceLevel(), page, count, HotCategoryflag), cb);

    }

    @Override
    protected void initAdapter() {
        // The adapter type follows the user type. For any other type the adapter is left as it
        // was.
        if (Login.USERTYPE_BUSINESS == MyApplication.getInstance().getUserType()) {
            adapter = new BusinessGoodAdapter(list, getActivity());
        } else if (Login.USERTYPE_CUSTOMER == MyApplication.getInstance().getUserType()) {
            adapter = new CustomerGoodAdapter(list, getActivity());
        }
    }
}
