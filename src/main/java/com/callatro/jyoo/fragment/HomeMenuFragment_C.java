/*
 * Builds the home menu as a grid of twelve icon tiles and turns each tap into navigation. Most
 * tiles open a screen, four of them open the goods list with different ID extras, and the scan
 * tile raises a location request on the application object instead. The services and the grid are
 * set up in onActivityCreated only when the inherited view and host are both present, so checkDept
 * depends on that step having run. checkDept sends the current coordinates and dept code to the
 * server. From the returned type it then opens the barcode capture screen directly, opens it after
 * a confirmation, or only shows a notice.
 */
package com.callatro.jyoo.fragment;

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
import com.callatro.jyoo.activities.MyScoreActivity;
import com.callatro.jyoo.activities.NoticeListActivity;
import com.callatro.jyoo.activities.OrderHistoryActivity;
import com.callatro.jyoo.activities.SuggestionListActivity;
import com.callatro.jyoo.activities.XiaoFeiListActivity;
import com.callatro.jyoo.activities.customer.AroundActivity;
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

public class HomeMenuFragment_C extends BaseFragment {

    private static final int REQUEST_ZXING = 123;

    /**
     * Department service created in onActivityCreated; checkDept dereferences it, so checkDept
     * must not be called before that setup has run.
     */
    IDept iDept;

    GridView gridView;

    IGood iGood;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflates without attaching to the container; the fragment machinery adds the returned
        // root itself.
        return inflater.inflate(R.layout.fragment_homemenu_c, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both come from the base class. If either is null, nothing below runs: the grid gets no
        // adapter or click handling and iDept stays null.
        if (view != null && instance != null) {
            iDept = RetrofitUtils.getRestAdapterInstance(instance).create(IDept.class);
            gridView = (GridView) view.findViewById(R.id.gridview);
            iGood = RetrofitUtils.getRestAdapterInstance(instance).create(IGood.class);
            // Tile order matters because the click switch below maps positions 0 to 11 to this
            // order. Inserting or reordering a tile here means moving the matching case as well.
            ArrayList<HomeGridAdapter.HomeGrid> homeGrids = new ArrayList<>();
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_02, "会员特价"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_05, "推荐商品"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_03, "特价商品"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_10, "分类选品"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_09, "公告通知"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_07, "投诉建议"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_12, "周边看看"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_06, "扫码购物"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_04, "我的订单"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_01, "我的积分"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_08, "购买记录"));
            homeGrids.add(new HomeGridAdapter.HomeGrid(R.drawable.ico_11, "常购商品"));
            HomeGridAdapter adapter = new HomeGridAdapter(
                    instance,
                    0,
                    homeGrids
            );
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> adapterView,
                                                        View view,
                                                        int i,
                                                        long l
                                                ) {
                                                    // Four positions open GoodListActivity and differ
                                                    // only in the ID extra, which does not follow tile
                                                    // order: position 0 sends 2, position 1 sends 3,
                                                    // position 2 sends 1 and position 11 sends 4.
                                                    switch (i) {
                                                        case 0:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    GoodListActivity.class
                                                            ).putExtra("ID", 2));
                                                            break;
                                                        case 1:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    GoodListActivity.class
                                                            ).putExtra("ID", 3));
                                                            break;
                                                        case 2:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    GoodListActivity.class
                                                            ).putExtra("ID", 1));
                                                            break;
                                                        case 3:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    CategoryActivity.class
                                                            ));
                                                            break;
                                                        case 4:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    NoticeListActivity.class
                                                            ));
                                                            break;
                                                        case 5:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    SuggestionListActivity.class
                                                            ));
                                                            break;
                                                        case 6:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    AroundActivity.class
                                                            ));
                                                            break;
                                                        case 7:
                                                            // The scan tile starts no screen here. It sets both
                                                            // request fields on the application singleton before
                                                            // calling requestLocation, so they are already in
                                                            // place when that call runs.
                                                            MyApplication.getInstance().requestLoc = true;
                                                            MyApplication.getInstance().requestLocType = 1;
                                                            MyApplication.getInstance().requestLocation();
                                                            break;
                                                        case 8:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    OrderHistoryActivity.class
                                                            ));
                                                            break;
                                                        case 9:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    MyScoreActivity.class
                                                            ));
                                                            break;
                                                        case 10:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    XiaoFeiListActivity.class
                                                            ));
                                                            break;
                                                        case 11:
                                                            startActivity(new Intent(
                                                                    instance,
                                                                    GoodListActivity.class
                                                            ).putExtra("ID", 4));
                                                            break;
                                                        // Any position outside 0 to 11 is ignored.
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }

            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the base class handling of results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a loading dialog that both callbacks close, then sends the longitude, latitude and
     * dept code from the application object. String concatenation turns the two coordinates into
     * text for the request.
     */
    public void checkDept() {
        LoadingView.showMyLoadingDialog(instance, "", null);
        iDept.isCurrentDept(
                new IsCurrentDept.IsCurrentDeptRequest(
                        "" + MyApplication.getInstance().getLon(),
                        "" + MyApplication.getInstance().getLat(),
                        MyApplication.getInstance().getDeptCode()
                ), new Callback<Response<IsCurrentDept.IsCurrentDeptResponse>>() {
                    @Override
                    public void success(
                            Response<IsCurrentDept.IsCurrentDeptResponse> isCurrentDeptResponseResponse,
                            retrofit.client.Response response
                    ) {
                        LoadingView.closeLoadingDialog();
                        // A null body or null data leaves the screen unchanged once the dialog is
                        // closed; so does any notDealtype other than 1, 2 or 3.
                        if (isCurrentDeptResponseResponse != null
                                && isCurrentDeptResponseResponse.data != null) {
                            // Type 1 opens the capture screen with no prompt.
                            if (isCurrentDeptResponseResponse.data.notDealtype == 1) {
                                startActivity(new Intent(
                                        instance,
                                        MipcaActivityCapture.class
                                ));
                            } else if (isCurrentDeptResponseResponse.data.notDealtype == 2) {

                                // Type 2 shows the server's infoText. The positive button
                                // dismisses the dialog and opens the capture screen, while the
                                // negative one only dismisses it.
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                        instance
                                );
                                builder.setTitle("请确认");
                                builder.setMessage(isCurrentDeptResponseResponse.data.infoText);
                                builder.setPositiveButton(
                                        "继续",
                                        new android.content.DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    android.content.DialogInterface dialog,
                                                    int which
                                            ) {
                                                dialog.dismiss();
                                                startActivity(new Intent(
                                                        instance,
                                                        MipcaActivityCapture.class
                                                ));
                                            }
                                        }
                                );
                                builder.setNegativeButton(
                                        "取消",
                                        new android.content.DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    android.content.DialogInterface dialog,
                                                    int which
                                            ) {
                                                dialog.dismiss();
                                            }
                                        }
                                );
                                builder.create().show();
                            } else if (isCurrentDeptResponseResponse.data.notDealtype == 3) {
                                // Type 3 shows infoText with a single button that only dismisses,
                                // so this path never reaches the capture screen.
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                        instance
                                );
                                builder.setTitle("请确认");
                                builder.setMessage(isCurrentDeptResponseResponse.data.infoText);
                                builder.setPositiveButton(
                                        "确定",
                                        new android.content.DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    android.content.DialogInterface dialog,
                                                    int which
                                            ) {
                                                dialog.dismiss();
                                            }
                                        }
                                );
                                builder.create().show();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network failure only closes the loading dialog; no message is shown
                        // and no screen opens.
                        LoadingView.closeLoadingDialog();
                    }
                }
        );
    }
}
