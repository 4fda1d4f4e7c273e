/*
 * Lists products in a two-column grid with pull-to-refresh paging, so the user can check items to
 * add as frequently bought. The add button sends the codes of the checked items, then shows a
 * toast and closes on success. Both callbacks show the loading dialog again and retry the same
 * request from the success branch of the showMessage callback. The list request reuses the current
 * page and count, and the add request resends the saved temp list.
 */
package com.callatro.jyoo.activities;

import android.view.View;
import android.widget.GridView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.AlwaysBuyAdapter;
import com.callatro.jyoo.base.PulltoRefreshAbsListActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IAlwaysBuy;
import com.callatro.jyoo.networks.data.AddAlwaysBuy;
import com.callatro.jyoo.networks.data.SetAlwaysBuy;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;

public class SetAlwaysBuyActivity extends PulltoRefreshAbsListActivity implements View.OnClickListener {
    IAlwaysBuy iAlwaysBuy;
    List<Map<String, String>> temp;
    /**
     * Passes a non-null data list to refreshComplete. A null reply only closes the dialog.
     */
    Callback<Response<List<SetAlwaysBuy.Good>>> cb = new Callback<Response<List<SetAlwaysBuy.Good>>>() {
        @Override
        public void success(Response<List<SetAlwaysBuy.Good>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    refreshComplete(listResponse.data);
                } else {
                    // The retry sends the request again with this same callback, so repeated
                    // failures can prompt the user again.
                    showMessage(listResponse.flag, listResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(SetAlwaysBuyActivity.this, "", null);
                            iAlwaysBuy.getProductListByAlwaysBuy(new SetAlwaysBuy.SetAlwaysBuyRequest(page, count), cb);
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
            // Calls refreshComplete with no list so the pull-to-refresh state still ends after a
            // network error.
            showError(error);
            refreshComplete();
        }
    };
    /**
     * On success, closes the screen. A flag error offers a retry that resends temp. A network
     * failure only shows a toast and stays on the screen.
     */
    Callback<Response<Object>> addAlwaysBuyCallback = new Callback<Response<Object>>() {
        @Override
        public void success(Response<Object> objectResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (objectResponse != null) {
                if (objectResponse.flag == Response.SUCCESS) {
                    showToast("添加常购品成功");
                    finish();
                } else {
                    showMessage(objectResponse.flag, "添加常购品失败", new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(SetAlwaysBuyActivity.this, "", null);
                            iAlwaysBuy.addAlwaysBuyProduct(new AddAlwaysBuy.AddAlwaysBuyRequest(IAlwaysBuy.TYPE_ADD, temp), addAlwaysBuyCallback);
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
            showToast("添加常购品失败");
        }
    };

    @Override
    public void setView() {
        setContentView(R.layout.activity_set_alwaysbuy);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("设置常购品");
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.GONE);
        // The API is created here because refresh(), called from setData, uses it for the first
        // request.
        iAlwaysBuy = RetrofitUtils.getRestAdapterInstance(this).create(IAlwaysBuy.class);
        ((GridView) absListView).setNumColumns(2);
        ((GridView) absListView).setHorizontalSpacing(20);
    }

    @Override
    public void setData() {
        super.setData();
        refresh();
    }

    @Override
    public void refresh() {
        LoadingView.showMyLoadingDialog(this, "", null);
        iAlwaysBuy.getProductListByAlwaysBuy(new SetAlwaysBuy.SetAlwaysBuyRequest(page, count), cb);
    }

    @Override
    protected void initAdapter() {
        // setAlwaysBuy and isHaveCheck cast adapter to AlwaysBuyAdapter, so they depend on this
        // choice of adapter.
        adapter = new AlwaysBuyAdapter(list, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // Prevents sending an empty list; with nothing checked, only a toast appears.
                if (isHaveCheck()) {
                    setAlwaysBuy();
                } else {
                    showToast("请至少选择一种商品！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Collects the checked items into temp, one map with key "gdscode" per item. temp is a field
     * so that addAlwaysBuyCallback can resend it on retry.
     */
    public void setAlwaysBuy() {
        LoadingView.showMyLoadingDialog(this, "", null);
        // A new list replaces the codes from any earlier attempt.
        temp = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((AlwaysBuyAdapter) adapter).getItem(i).isCheck) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gdscode", ((AlwaysBuyAdapter) adapter).getItem(i).Gdscode);
                temp.add(map);
            }
        }
        iAlwaysBuy.addAlwaysBuyProduct(new AddAlwaysBuy.AddAlwaysBuyRequest(IAlwaysBuy.TYPE_ADD, temp), addAlwaysBuyCallback);
    }

    /**
     * Returns true at the first checked item and false for an empty list or when nothing is
     * checked.
     */
    public boolean isHaveCheck() {
        if (adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((AlwaysBuyAdapter) adapter).getItem(i).isCheck) {
                    return true;
                }
            }
        }
        return false;
    }
}
