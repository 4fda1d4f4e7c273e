/*
 * Shows the stores near the device's current position in a list. initView creates the IDept
 * service, and setData later uses it to send the longitude and latitude from MyApplication with
 * the value 3. The response comes back to cb, which fills the list through an AroundAdapter when
 * the flag is SUCCESS and the data is present. Otherwise showMessage receives a callback whose
 * success branch sends the same request again through cb. Tapping a row has no effect.
 */
package com.callatro.jyoo.activities.customer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.AroundAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IDept;
import com.callatro.jyoo.networks.data.ListDeptInfo;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class AroundActivity extends BaseActivity {
    ListView listView;
    AroundAdapter adapter;
    IDept iDept;

    @Override
    public void setView() {
        setContentView(R.layout.activity_around);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        setTitleName("周边店铺");
        listView = (ListView) findViewById(R.id.list);
        // setData and the retry inside cb both call iDept, so initView must run before either of
        // them.
        iDept = RetrofitUtils.getRestAdapterInstance(this).create(IDept.class);
    }

    @Override
    public void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });
    }

    @Override
    public void setData() {
        super.setData();
        LoadingView.showMyLoadingDialog(this, "门店获取中", null);
        // The position is read from MyApplication at the moment of each call, so a retry uses
        // whatever coordinates are current then, not the ones from the first attempt.
        iDept.listDeptInfo(new ListDeptInfo.ListDeptInfoRequest(MyApplication.getInstance().getLon(), MyApplication.getInstance().getLat(), 3),
                cb);
    }

    /**
     * cb is a field so that the retry callback below can pass this same object again; each reply
     * that lacks a SUCCESS flag can start another round.
     */
    Callback<Response<List<ListDeptInfo.DeptInfo>>> cb = new Callback<Response<List<ListDeptInfo.DeptInfo>>>() {
        @Override
        public void success(Response<List<ListDeptInfo.DeptInfo>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            // A null body only closes the dialog: the list stays empty and no message is shown.
            if (listResponse != null) {
                if (Response.SUCCESS == listResponse.flag && listResponse.data != null) {
                    // Each successful reply builds a new adapter, replacing any list already on
                    // screen.
                    adapter = new AroundAdapter(AroundActivity.this, 0, listResponse.data);
                    listView.setAdapter(adapter);
                } else {
                    showMessage(listResponse.flag, listResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(AroundActivity.this, "门店获取中", null);
                            iDept.listDeptInfo(new ListDeptInfo.ListDeptInfoRequest(MyApplication.getInstance().getLon(), MyApplication.getInstance().getLat(), 3),
                                    cb);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        // Transport errors go to showError, and no retry is offered here.
        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showError(error);
        }
    };
}
