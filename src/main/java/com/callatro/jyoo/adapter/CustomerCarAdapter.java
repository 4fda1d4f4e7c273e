/*
 * Binds shopping-cart rows for Fragment2's list and sends quantity changes to the cart service.
 * getView switches each row between a read-only count and an editable stepper with a checkbox,
 * according to fragment.isEditing, and then fills the row from its cart entry. A stepper tap
 * either opens ScatteredWeighActivity for weighed goods (scaleflag 1) or posts the new quantity at
 * once through changeNum. The fields gdscode, inputbarcode, num and maddDownView carry the pending
 * update from the tap or changeNum call into updateCarCallback, which updates the stepper and asks
 * the fragment to recompute totals and refresh.
 */
package com.callatro.jyoo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.firupdate.DigitalUtil;
import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.ScatteredWeighActivity;
import com.callatro.jyoo.fragment.Fragment2;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IShoppingcar;
import com.callatro.jyoo.networks.data.ListMyCar;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.networks.data.UpdateCar;
import com.callatro.jyoo.utils.PicassoUtils;
import com.callatro.jyoo.views.AddDownView;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class CustomerCarAdapter extends CarAdapter {
    private List<ListMyCar.CarListEntity> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Activity activity;
    private IShoppingcar iShoppingcar;
    /**
     * Goods code and barcode of the item being updated. A weighed-item tap or the four-argument
     * changeNum writes them; the single-argument changeNum and the retry in updateCarCallback read
     * them back.
     */
    String gdscode;
    String inputbarcode;
    Fragment2 fragment;
    /**
     * objects should hold ListMyCar.CarListEntity items, because getItem returns them through the
     * typed field. The Retrofit cart service is created once per adapter.
     */
    public CustomerCarAdapter(Fragment2 fragment, Activity activity , List objects) {
        this.fragment = fragment;
        this.activity = activity;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(activity);
        iShoppingcar = RetrofitUtils.getRestAdapterInstance(activity).create(IShoppingcar.class);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public ListMyCar.CarListEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Stepper whose number updateCarCallback sets after a successful update. It is kept from the
     * last tap so that the weighed-item result, which arrives later, still reaches it.
     */
    AddDownView maddDownView;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_customer_car, parent, false);
        }
        // Reuses the holder stored on a recycled row, so the findViewById lookups run only once
        // per inflated view.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.count = (TextView) convertView.findViewById(R.id.count);
            viewHolder.addDownView = (AddDownView) convertView.findViewById(R.id.adddown_1);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);
            viewHolder.packing = (TextView) convertView.findViewById(R.id.packing);
            viewHolder.orignalprice = (TextView) convertView.findViewById(R.id.orignalprice);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.type_container);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        // Edit mode shows the stepper and checkbox and hides the plain count; view mode does the
        // reverse. Toggling isEditing and redrawing the list therefore switches every row.
        if(fragment.isEditing){
            viewHolder.count.setVisibility(View.GONE);
            viewHolder.addDownView.setVisibility(View.VISIBLE);

            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.count.setVisibility(View.VISIBLE);
            viewHolder.addDownView.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // Weighed goods (scaleflag 1) get setIsTan(false); all other goods get true.
        if (getItem(position).scaleflag == 1){
            viewHolder.addDownView.setIsTan(false);
        }
        else {
            viewHolder.addDownView.setIsTan(true);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        viewHolder.addDownView.setOnMyClickListener(new AddDownView.OnMyClickListener() {
            @Override
            public void onMyClick(AddDownView addDownView, float beforeNum , float afterNum) {
                // For weighed goods the identifiers are saved before the weigh screen opens,
                // because its result comes back later through the fragment and the single-argument
                // changeNum needs them. The screen receives the name, the current quantity
                // beforeNum and the unit price.
                if (getItem(position).scaleflag == 1){
                    maddDownView = addDownView;
                    ListMyCar.CarListEntity carListEntity = CustomerCarAdapter.this.getItem(position);
                    gdscode = carListEntity.Gdscode;
                    inputbarcode = carListEntity.inputbarcode;
                    Intent intent = new Intent(activity, ScatteredWeighActivity.class).putExtra("goodsName", CustomerCarAdapter
                            .this.getItem(position).Pname).putExtra("num", beforeNum).putExtra("uiitPrice",
                            getItem(position).actualprice);
                    fragment.startActivityForResult(intent , Fragment2.EDIT_NUM_REQUEST);
                }
                else {
                    // Other goods send afterNum straight to the server; the stepper is set to it
                    // only when the call succeeds.
                    ListMyCar.CarListEntity carListEntity = getItem(position);
                    changeNum(carListEntity.Gdscode , afterNum , carListEntity.inputbarcode, addDownView);
                }
            }
        });
        // The tag is set before setChecked, so a listener still attached from a recycled row
        // writes to this row's entry instead of the previous one.
        viewHolder.checkBox.setTag(getItem(position));
        viewHolder.checkBox.setChecked(getItem(position).ischeck);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the entry from the tag rather than from position, and stores the
                    // selection on the entry so it survives row recycling.
                    ListMyCar.CarListEntity carListEntity = (ListMyCar.CarListEntity) buttonView.getTag();
                carListEntity.ischeck = isChecked;
            }
        });
        return convertView;
    }
    /**
     * Quantity of the pending update, shown on the stepper once the server accepts it.
     */
    float num;
    /**
     * Shows a loading dialog, saves every argument into the shared fields for the callback and any
     * retry, and then posts the update.
     */
    public void changeNum(String gdscode , float num , String inputbarcode , AddDownView addDownView){
        LoadingView.showMyLoadingDialog(activity , "" ,null);
        this.maddDownView = addDownView;
        this.num = num;
        this.gdscode = gdscode;
        this.inputbarcode = inputbarcode;
        iShoppingcar.updateIntoCar(new UpdateCar.UpdateCarRequest(gdscode ,num , inputbarcode), updateCarCallback);
    }
    /**
     * Shared callback for every cart update. When the response has the SUCCESS flag and data, it
     * sets the stepper to num, opens a loading dialog again, passes total money, actual money and
     * SKU count to the fragment, and refreshes the fragment. Any other flag lets the fragment show
     * the message, and the success path of that message callback resends the same request from the
     * saved fields.
     */
    Callback<Response<com.callatro.jyoo.networks.data.UpdateCar.UpdateCarResponse>> updateCarCallback = new Callback<Response<com.callatro.jyoo.networks.data.UpdateCar.UpdateCarResponse>>() {
        @Override
        public void success(Response<UpdateCar.UpdateCarResponse> updateCarResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (updateCarResponse != null) {
                if (updateCarResponse.flag == Response.SUCCESS && updateCarResponse.data != null) {
                    if(maddDownView != null){
                        maddDownView.setNum(num);
                    }
                    LoadingView.showMyLoadingDialog(activity,"" ,null);
                    fragment.updateTotal(updateCarResponse.data.totalmoney, updateCarResponse.data.actmoney, updateCarResponse.data.Skucount);
                    fragment.refresh();
                } else {
                    fragment.showMessage(updateCarResponse.flag, updateCarResponse.message,new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(activity,"" ,null);
                            iShoppingcar.updateIntoCar(new UpdateCar.UpdateCarRequest(gdscode ,num , inputbarcode), updateCarCallback);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        // A transport failure only closes the loading dialog, so the stepper keeps its previous
        // number.
        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
        }
    };
    /**
     * Posts num for the goods saved by the last weighed-item tap or the last four-argument call.
     */
    public void changeNum(float num ){
        LoadingView.showMyLoadingDialog(activity , "" , null);
        this.num = num;
        iShoppingcar.updateIntoCar(new UpdateCar.UpdateCarRequest(gdscode ,num, inputbarcode ), updateCarCallback);
    }

    private void initializeViews(final ListMyCar.CarListEntity object, final ViewHolder holder) {
        PicassoUtils.load(activity, holder.image, object.Pimg);
        holder.title.setText(object.Pname);
        // The price shows actualprice with two decimals through keepTwo.
        holder.price.setText("￥" + DigitalUtil.keepTwo(object.actualprice));

        // The struck-through original price appears only when saleprice differs from Actprice.
        if (object.saleprice != object.Actprice) {
            holder.orignalprice.setText("￥" + DigitalUtil.keepTwo(object.saleprice));
            holder.orignalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.orignalprice.setVisibility(View.VISIBLE);
        } else {
            holder.orignalprice.setVisibility(View.GONE);
        }

        // A whole packing count drops its fraction: 12.0 shows 包装：12, while 2.5 stays 包装：2.5.
        int packingnumber = Float.valueOf(object.packingnumber).intValue();
        if (object.packingnumber - packingnumber == 0) {
            holder.packing.setText("包装：" + packingnumber);
        } else {
            holder.packing.setText("包装：" + object.packingnumber);
        }

        // The same rule applies to the bought amount: 3.0 shows x3 and sets the stepper to 3,
        // while 1.5 shows x1.5.
        Float buyAMT = object.buyAMT;
        int buyAMT_int = buyAMT.intValue();
        if (object.buyAMT - buyAMT_int == 0) {
            holder.count.setText("x" + buyAMT_int);
            holder.addDownView.setNum(buyAMT_int);
        } else {
            holder.count.setText("x" + object.buyAMT);
            holder.addDownView.setNum(object.buyAMT);
        }

        // The delivery-type row is hidden for business users and for type 1. Otherwise type 2 is
        // labelled 总库送 and type 3 商家送.
        if (MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS || object.Sendtype == 1) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            if (object.Sendtype == 1) {
                holder.type.setText("门店送");
            } else if (object.Sendtype == 2) {
                holder.type.setText("总库送");
            } else if (object.Sendtype == 3) {
                holder.type.setText("商家送");
            }
        }

    }

    /**
     * Per-row view references, stored as the row's tag.
     */
    protected static class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView price;
        /**
         * 购物车中商品的数量
         */
        private TextView count;
        private AddDownView addDownView;
        private TextView type;
        private TextView packing;
        private TextView orignalprice;
        private LinearLayout container;
        private CheckBox checkBox;
    }

}
