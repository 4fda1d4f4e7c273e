/*
 * Shows the user's shopping bags and submits the checked ones before opening the checkout screen.
 * cb stores the loaded items in list, and the jiesuan button reads isChecked and count from those
 * same objects to build requestData. buyBagCallback opens JieSuanActivity for a result.
 * onActivityResult passes RESULT_OK back to this screen's caller and closes it. requestData is
 * kept in a field so a retry after an unsuccessful flag resends exactly the same request.
 */
package com.callatro.jyoo.activities.customer;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.JieSuanActivity;
import com.callatro.jyoo.adapter.ShopBagAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IShoppingcar;
import com.callatro.jyoo.networks.data.BuyBag;
import com.callatro.jyoo.networks.data.ShopBag;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class ShopBagActivity extends BaseActivity implements View.OnClickListener{
    ListView listView;
    ShopBagAdapter adapter;
    IShoppingcar iShoppingcar;
    List<ShopBag.ShopBagItem> list;
    BuyBag.BuyBagRequest requestData;
    /**
     * Request code for JieSuanActivity; onActivityResult matches results against it.
     */
    public static final int JIESUAN_REQUEST = 1;

    @Override
    public void setView() {
        setContentView(R.layout.activity_shopbag);
        // The service is created in setView rather than initView, so it exists before setData and
        // any click.
        iShoppingcar = RetrofitUtils.getRestAdapterInstance(this).create(IShoppingcar.class);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("选择购物袋");
        // The back control is hidden, so the gwc button, which calls finish, is the way back from
        // this screen.
        back.setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.list);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }

    @Override
    public void setListener() {
        super.setListener();
        findView(R.id.gwc).setOnClickListener(this);
        findView(R.id.jiesuan).setOnClickListener(this);
    }

    @Override
    public void setData() {
        super.setData();
        LoadingView.showMyLoadingDialog(this, "", null);
        iShoppingcar.getShoppingBagList(new ShopBag.ShopBagRequest(), cb);
    }

    Callback<Response<ShopBag.ShopBagResponse>> cb = new Callback<Response<ShopBag.ShopBagResponse>>() {
        @Override
        public void success(Response<ShopBag.ShopBagResponse> shopBagResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (shopBagResponse != null) {
                // All three checks must pass. Otherwise list stays null, and the jiesuan button
                // then does nothing.
                if (Response.SUCCESS == shopBagResponse.flag && shopBagResponse.data != null && shopBagResponse.data.shoppingbaglist != null) {
                    // The adapter receives this same list, so checkout reads isChecked and count
                    // from the very item objects the adapter was built with.
                    list = shopBagResponse.data.shoppingbaglist;
                    adapter = new ShopBagAdapter(ShopBagActivity.this, shopBagResponse.data.shoppingbaglist);
                    listView.setAdapter(adapter);
                } else {
                    showMessage(shopBagResponse.flag, shopBagResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(ShopBagActivity.this, "", null);
                            iShoppingcar.getShoppingBagList(new ShopBag.ShopBagRequest(), cb);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        // Transport errors only close the dialog. No message is shown and list stays as it was.
        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiesuan:
                if(list != null) {
                    LoadingView.showMyLoadingDialog(this, "", null);
                    List<BuyBag.BuyBagItem> buys = new ArrayList<BuyBag.BuyBagItem>();
                    // Only checked items are copied. For example, three items where the first is
                    // checked with count 2 and the third with count 1 give a buybaglist of two
                    // entries with amounts 2 and 1. If nothing is checked, the request is still
                    // sent with an empty list.
                    for(ShopBag.ShopBagItem bagItem : list) {
                        if(bagItem.isChecked) {
                            BuyBag.BuyBagItem item = new BuyBag.BuyBagItem();
                            item.gdscode = bagItem.gdscode;
                            item.amount = bagItem.count;
                            buys.add(item);
                        }
                    }
                    requestData = new BuyBag.BuyBagRequest();
                    // addAll relies on the BuyBagRequest constructor having created buybaglist.
                    requestData.buybaglist.addAll(buys);
                    iShoppingcar.buyShoppingBag(requestData, buyBagCallback);
                }

                break;
            case R.id.gwc:
                finish();
                break;
        }
    }

    Callback<Response<BuyBag.BuyBagResponse>> buyBagCallback = new Callback<Response<BuyBag.BuyBagResponse>>() {
        @Override
        public void success(Response<BuyBag.BuyBagResponse> buyBagResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (buyBagResponseResponse != null) {
                if (Response.SUCCESS == buyBagResponseResponse.flag) {
                    // Success does not finish this screen; it waits for the checkout result in
                    // onActivityResult.
                    startActivityForResult(new Intent(ShopBagActivity.this, JieSuanActivity.class), JIESUAN_REQUEST);
                } else {
                    showMessage(buyBagResponseResponse.flag, buyBagResponseResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(ShopBagActivity.this, "", null);
                            iShoppingcar.buyShoppingBag(requestData, buyBagCallback);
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
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK from checkout leaves the user on this screen with the
        // same list.
        if(requestCode == JIESUAN_REQUEST) {
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
