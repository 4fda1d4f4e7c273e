/*
 * Shows a paged, pull-to-refresh list of goods for the id passed in the host activity's intent.
 * onActivityCreated builds the IGood client, reads the id and calls refresh(). refresh() sends one
 * request with the user's id, type and price level and the base class's page and count. The shared
 * callback cb hands the data to refreshComplete, or shows the server message with a retry.
 * initAdapter picks the adapter by user type, and tapping a row opens the detail screen with that
 * item's Gdscode.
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
import com.callatro.jyoo.networks.data.TypeGoodList;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class GoodListFragment extends PulltoRefreshAbsListFragment {


    /**
     * Created in onActivityCreated, which must happen before any refresh() call.
     */
    IGood iGood;
    int id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_good_list, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iGood = RetrofitUtils.getRestAdapterInstance(getActivity()).create(IGood.class);

        // Defaults to 0 when the intent has no "ID" extra; HomeMenuFragment_B sends 3, 1 or 4.
        id = getActivity().getIntent().getIntExtra("ID", 0);
        refresh();

        absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose item is null are ignored.
                GoodList.GoodListResponse g = (GoodList.GoodListResponse) parent.getItemAtPosition(position);
                if (g != null) {
                    startActivity(new Intent(getActivity(), GoodDetailActivity.class).putExtra("EXTRA_STRING_ID", g.Gdscode));
                }

            }
        });

    }

    /**
     * Kept in a field, so every refresh, including the retry from showMessage, reuses the same
     * callback.
     */
    Callback<Response<List<TypeGoodList.TypeGoodListResponse>>> cb = new Callback<Response<List<TypeGoodList.TypeGoodListResponse>>>() {
        @Override
        public void success(final Response<List<TypeGoodList.TypeGoodListResponse>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (listResponse != null) {
                // Only a SUCCESS flag together with non-null data fills the list; a null
                // listResponse just closes the dialog and leaves the list as it was.
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    refreshComplete(listResponse.data);
                } else {
                    // Any other flag or missing data goes to showMessage, and its success callback
                    // triggers refresh() again.
                    showMessage(listResponse.flag, listResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            refresh();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                        }
                    });
                }

            }

        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showError(error);
            // Unlike the success path, this calls the refreshComplete overload that takes no data.
            refreshComplete();
        }
    };


    @Override
    public void refresh() {
        // The loading dialog opened here is closed in both branches of cb.
        LoadingView.showMyLoadingDialog(getActivity(), "", null);
        iGood.getProductList(new TypeGoodList.TypeGoodListRequest(MyApplication.getInstance().getUserId(), id, MyApplication.getInstance().getUserType(), MyApplication.getInstance().getPriceLevel(), page, count), cb);

    }

    @Override
    protected void initAdapter() {
        // The adapter is left unset when there is no host or when the user type matches neither
        // constant.
        if (getActivity() != null) {
            if (Login.USERTYPE_BUSINESS == MyApplication.getInstance().getUserType()) {
                adapter = new BusinessGoodAdapter(list, getActivity());
            } else if (Login.USERTYPE_CUSTOMER == MyApplication.getInstance().getUserType()) {
                adapter = new CustomerGoodAdapter(list, getActivity());
            }
        }


    }


}
