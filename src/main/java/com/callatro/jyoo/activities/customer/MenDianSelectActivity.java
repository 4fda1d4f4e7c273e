/*
 * Lets the user pick a nearby store and switch to it. setData first makes sure a longitude exists,
 * then requests the store list with the value 1; cb fills the list. A tap stores the chosen row
 * and sends changeDept with the current user id and that store's deptcode. On SUCCESS,
 * changeDeptCallback calls MyApplication.login, returns the store name to the caller with
 * RESULT_OK and closes the screen. Both callbacks pass a retry callback to showMessage when the
 * flag is not SUCCESS.
 */
package com.callatro.jyoo.activities.customer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.MenDianSelectAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IDept;
import com.callatro.jyoo.networks.data.ChangeDept;
import com.callatro.jyoo.networks.data.ListDeptInfo;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class MenDianSelectActivity extends BaseActivity {
    ListView listView;
    MenDianSelectAdapter adapter;
    IDept iDept;
    /**
     * item and chooseDept both hold the last tapped store. changeDeptCallback reads chooseDept for
     * the result and item for retries, so a second tap before the reply changes what both use.
     */
    ListDeptInfo.DeptInfo item;
    ListDeptInfo.DeptInfo chooseDept;

    @Override
    public void setView() {
        setContentView(R.layout.activity_mendian_select);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        setTitleName("选择门店");
        listView = (ListView) findViewById(R.id.list);
        iDept = RetrofitUtils.getRestAdapterInstance(this).create(IDept.class);
    }

    @Override
    public void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // getItemAtPosition returns the adapter's row object, which is a DeptInfo because
                // the adapter is built from the DeptInfo list in cb.
                item = (ListDeptInfo.DeptInfo) parent.getItemAtPosition(position);
                chooseDept = item;
                // The dialog shown here is closed by changeDeptCallback on every outcome except a
                // success call with a null body.
                LoadingView.showLoadingDialog(MenDianSelectActivity.this, "切换门店中");
                iDept.changeDept(new ChangeDept.ChangeDeptRequest(MyApplication.getInstance().getUserId(), item.deptcode), changeDeptCallback);
            }
        });
    }

    @Override
    public void setData() {
        super.setData();
        // A longitude of -1 marks that no position is known. If it is -1, requestLocation is
        // called and the value is checked again.
        if(MyApplication.getInstance().getLon() == -1) {
            MyApplication.getInstance().requestLocation();
        }
        // This second check sees a position only if requestLocation set it before returning.
        // Otherwise the toast shows and no list request is sent during this call of setData.
        if (MyApplication.getInstance().getLon() == -1) {
            showToast("请打开位置服务");
        } else {
            LoadingView.showMyLoadingDialog(this, "门店获取中", null);
            iDept.listDeptInfo(new ListDeptInfo.ListDeptInfoRequest(MyApplication.getInstance().getLon(), MyApplication.getInstance().getLat(), 1),
                    cb);
        }
    }

    /**
     * cb is a field so the retry passed to showMessage can reissue the same request with the same
     * callback.
     */
    Callback<Response<List<ListDeptInfo.DeptInfo>>> cb = new Callback<Response<List<ListDeptInfo.DeptInfo>>>() {
        @Override
        public void success(Response<List<ListDeptInfo.DeptInfo>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            // A null body closes the dialog and leaves the list as it was.
            if (listResponse != null) {
                if (Response.SUCCESS == listResponse.flag && listResponse.data != null) {
                    adapter = new MenDianSelectAdapter(MenDianSelectActivity.this, 0, listResponse.data);
                    listView.setAdapter(adapter);
                } else {
                    showMessage(listResponse.flag, listResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(MenDianSelectActivity.this, "门店获取中", null);
                            iDept.listDeptInfo(new ListDeptInfo.ListDeptInfoRequest(MyApplication.getInstance().getLon(), MyApplication.getInstance().getLat(), 1),
                                    cb);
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
            showError(error);
        }
    };

    /**
     * Handles the reply to the store switch. It reads chooseDept on success and item on retry, so
     * it depends on the tap handler having set both fields.
     */
    Callback<Response<ChangeDept.ChangeDeptResponse>> changeDeptCallback = new Callback<Response<ChangeDept.ChangeDeptResponse>>() {
        @Override
        public void success(Response<ChangeDept.ChangeDeptResponse> changeDeptResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            // A null body sets no result and keeps the screen open after the dialog closes.
            if (changeDeptResponseResponse != null) {
                if (Response.SUCCESS == changeDeptResponseResponse.flag) {
                    // The caller receives the new store's deptname under "name" with RESULT_OK.
                    // login runs first, and this screen then finishes.
                    MyApplication.getInstance().login();
                    Intent i = new Intent();
                    i.putExtra("name", chooseDept.deptname);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    showMessage(changeDeptResponseResponse.flag, changeDeptResponseResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showLoadingDialog(MenDianSelectActivity.this, "切换门店中");
                            // The retry builds a new request from item and the current user id
                            // instead of reusing the first request.
                            iDept.changeDept(new ChangeDept.ChangeDeptRequest(MyApplication.getInstance().getUserId(), item.deptcode), changeDeptCallback);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        // Transport errors close the dialog and show the error. No result is set, so the user can
        // tap another store.
        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showError(error);
        }
    };
}
