/*
 * Lets the user choose a store and returns its dept code to the caller. setData shows a loading
 * dialog and calls listShop, and deptCallback fills the ListView through MenDianSelectAdapter. On
 * a non-SUCCESS flag, confirming the message calls listDeptInfo with the app's longitude and
 * latitude, using the same callback. Tapping a row returns that item's deptcode as EXTRA_MD_CODE
 * with RESULT_OK.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.MenDianSelectAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Request;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IDept;
import com.callatro.jyoo.networks.data.ListDeptInfo;
import com.callatro.jyoo.networks.data.ListDeptInfo.DeptInfo;
import com.callatro.jyoo.networks.data.ListDeptInfo.ListDeptInfoRequest;
import com.callatro.jyoo.networks.data.ListShop;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class ChooseMenDianActivity extends BaseActivity {

    ListView list;
    IDept iDept;
    List<ListShop.ShopInfo> dataList;
    MenDianSelectAdapter adapter;

    @Override
    public void setView() {
        setContentView(R.layout.activity_choose_mendian);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("选择门店");

        // The proxy is created here and used both by setData and by the retry inside deptCallback.
        iDept = RetrofitUtils.getRestAdapterInstance(this).create(IDept.class);
        this.list = (ListView) findViewById(R.id.list);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }

    @Override
    public void setData() {
        super.setData();
        LoadingView.showLoadingDialog(this, "获取门店");
        iDept.listShop(new Request(), deptCallback);
    }

    @Override
    public void setListener() {
        super.setListener();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object is cast to DeptInfo, the element type that deptCallback hands to
                // the adapter.
                ListDeptInfo.DeptInfo item = (ListDeptInfo.DeptInfo) parent.getItemAtPosition(position);
                Intent i = new Intent();
                i.putExtra("EXTRA_MD_CODE", item.deptcode);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    Callback<Response<List<DeptInfo>>> deptCallback = new Callback<Response<List<DeptInfo>>>() {
        @Override
        public void success(Response<List<DeptInfo>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    // The adapter is replaced on each successful response, so a retry shows only
                    // the newest list.
                    adapter = new MenDianSelectAdapter(ChooseMenDianActivity.this, 0, listResponse.data);
                    list.setAdapter(adapter);
                } else {
                    showMessage(listResponse.flag, listResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(ChooseMenDianActivity.this, "门店获取中", null);
                            // The retry reopens the loading dialog and sends the current longitude
                            // and latitude from MyApplication, with 1 as the third argument.
                            iDept.listDeptInfo(new ListDeptInfoRequest(MyApplication.getInstance().getLon(), MyApplication.getInstance().getLat(), 1), deptCallback);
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
            // A network failure closes the dialog and shows the error; the list stays empty and no
            // result is set.
            LoadingView.closeLoadingDialog();
            showError(error);
        }
    };
}
