/*
 * Builds a home menu of eight fixed grid entries and maps each tap, by position, to a screen or an
 * action. The three goods-list entries open GoodListActivity with an "ID" extra, which
 * GoodListFragment reads into its product request. The scan entry opens no screen itself; it sets
 * MyApplication's location-request fields and asks for a location. checkDept sends the current
 * longitude, latitude and dept code to IDept. Based on the returned notDealtype, it opens the
 * scanner, asks for confirmation first, or only shows the returned text.
 */
package com.callatro.jyoo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.GoodListActivity;
import com.callatro.jyoo.activities.NoticeListActivity;
import com.callatro.jyoo.activities.XiaoFeiListActivity;
import com.callatro.jyoo.activities.business.DirectInputActivity;
import com.callatro.jyoo.activities.customer.CategoryActivity;
import com.callatro.jyoo.adapter.HomeGridAdapter;
import com.callatro.jyoo.base.BaseFragment;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IDept;
import com.callatro.jyoo.networks.api.IGood;
import com.callatro.jyoo.networks.data.IsCurrentDept;
import com.callatro.jyoo.utils.zxing.MipcaActivityCapture;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;

public class HomeMenuFragment_B extends BaseFragment {
    IGood iGood;

    IDept iDept;

    GridView gridView;

    private final static int REQUEST_ZXING = 123;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homemenu_b, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // view and instance come from BaseFragment; if either is null all setup is skipped,
        // leaving the clients and gridView null.
        if (view == null || instance == null) {
            return;
        }


        // Both API clients come from the same RetrofitUtils adapter built for instance.
        iGood = RetrofitUtils.getRestAdapterInstance(instance).create(IGood.class);
        iDept = RetrofitUtils.getRestAdapterInstance(instance).create(IDept.class);

        gridView = (GridView) view.findViewById(R.id.gridview);

        // The order of this list sets the positions used by the click switch below, so inserting
        // an entry shifts every later case.
        ArrayList<HomeGridAdapter.HomeGrid> list = new ArrayList<>();
        list.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_05, "推荐商品"));
        list.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_03, "特价商品"));
        list.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_06, "扫码购"));
        list.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_11, "常购商品"));
        list.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_10, "分类选品"));
        list.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_11, "直接录入"));
        list.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_09, "公告通知"));
        list.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_08, "购买记录"));

        HomeGridAdapter adapter = new HomeGridAdapter(instance, 0, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list above, so position 1 is the second entry added and
                // opens the list with ID 1.
                switch (position) {
                    case 0:
                        // The ID value is passed unchanged to GoodListFragment, which sends it as
                        // the id in its product request.
                        startActivity(new Intent(instance, GoodListActivity.class).putExtra("ID", 3));
                        break;
                    case 1:
                        startActivity(new Intent(instance, GoodListActivity.class).putExtra("ID", 1));
                        break;
                    case 2:
                        // Both fields are set before requestLocation() is called, so they are
                        // already in place when it runs.
                        MyApplication.getInstance().requestLoc = true;
                        MyApplication.getInstance().requestLocType = 1;
                        MyApplication.getInstance().requestLocation();
                        break;
                    case 3:
                        startActivity(new Intent(instance, GoodListActivity.class).putExtra("ID", 4));
                        break;
                    case 4:
                        startActivity(new Intent(instance, CategoryActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(instance, DirectInputActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(instance, NoticeListActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(instance, XiaoFeiListActivity.class));
                        break;
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows a loading dialog and checks the current position against the stored dept code; each
     * callback closes the dialog first.
     */
    public void checkDept() {
        LoadingView.showLoadingDialog(instance, "");
        // Longitude and latitude are turned into strings by concatenation with "", so 121.5
        // becomes "121.5".
        iDept.isCurrentDept(new IsCurrentDept.IsCurrentDeptRequest("" + MyApplication.getInstance().getLon(), "" + MyApplication.getInstance().getLat(), MyApplication.getInstance().getDeptCode()), new Callback<Response<IsCurrentDept.IsCurrentDeptResponse>>() {
            @Override
            public void success(Response<IsCurrentDept.IsCurrentDeptResponse> isCurrentDeptResponse, retrofit.client.Response response) {
                LoadingView.closeLoadingDialog();
                // A null response or null data closes the dialog and shows nothing else.
                if (isCurrentDeptResponse != null && isCurrentDeptResponse.data != null) {
                    // Type 1 opens the scanner at once, with no dialog.
                    if (isCurrentDeptResponse.data.notDealtype == 1) {
                        startActivity(new Intent(instance, MipcaActivityCapture.class));
                    } else if (isCurrentDeptResponse.data.notDealtype == 2) {
                        // Type 2 shows infoText as a title; the positive button opens the scanner
                        // and the negative button only dismisses.
                        AlertDialog.Builder b = new AlertDialog.Builder(instance);
                        b.setTitle(isCurrentDeptResponse.data.infoText);
                        b.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(instance, MipcaActivityCapture.class));
                            }
                        });
                        b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        b.create().show();
                    } else if (isCurrentDeptResponse.data.notDealtype == 3) {
                        // Type 3 only shows infoText with a single dismiss button; any other type
                        // does nothing.
                        AlertDialog.Builder b = new AlertDialog.Builder(instance);
                        b.setTitle(isCurrentDeptResponse.data.infoText);
                        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        b.create().show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only closes the dialog, with no message to the user.
                LoadingView.closeLoadingDialog();
            }
        });

    }
}
